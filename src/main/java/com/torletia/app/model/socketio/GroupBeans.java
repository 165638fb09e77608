/*
 * Plain data holder for one group entry with three string fields, identifyId, clientName and
 * grpLeaderId, exposed only through getters and setters. OnGroupReceiver carries a list of these,
 * and every field stays null until it is set.
 */
package com.torletia.app.model.socketio;

public class GroupBeans {

    private String identifyId;
    private String clientName;
    private String grpLeaderId;

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getGrpLeaderId() {
        return grpLeaderId;
    }

    public void setGrpLeaderId(String grpLeaderId) {
        this.grpLeaderId = grpLeaderId;
    }
}
