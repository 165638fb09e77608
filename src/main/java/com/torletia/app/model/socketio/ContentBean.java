/*
 * messageBody.content of a Socket.IO Message. value is a String, a JsonObject when sending, and a
 * String, LinkedTreeMap or ArrayList when parsed, so it is declared Object. action is boxed so it
 * is left out of the JSON unless set.
 */
package com.torletia.app.model.socketio;

import java.util.List;

public class ContentBean {
    private int clientType;
    private String msgType;
    private String clientName;
    private String cloudId;
    private String userId;
    private String identifyId;
    private String cid;
    private Object value;
    private List<String> fromUserIds;
    private Integer action;
    private String grpLeaderId;
    private List<GroupBeans> groups;

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setFromUserIds(List<String> fromUserIds) {
        this.fromUserIds = fromUserIds;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setGrpLeaderId(String grpLeaderId) {
        this.grpLeaderId = grpLeaderId;
    }

    public void setGroups(List<GroupBeans> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return "ContentBean{" +
                "msgType='" + msgType + '\'' +
                ", cid='" + cid + '\'' +
                ", identifyId='" + identifyId + '\'' +
                ", value=" + value +
                '}';
    }
}
