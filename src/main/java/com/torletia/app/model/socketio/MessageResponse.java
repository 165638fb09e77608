/*
 * The message part of a SocketResponse: who joined (fromUserIds), the group leader's name, the
 * groups and the identify id.
 */
package com.torletia.app.model.socketio;

import java.util.List;

public class MessageResponse {
    private List<String> fromUserIds;
    private String grpLeaderName;
    private List<GroupBeans> groups;
    private String identifyId;

    public List<String> getFromUserIds() {
        return fromUserIds;
    }

    public String getGrpLeaderName() {
        return grpLeaderName;
    }

    public List<GroupBeans> getGroups() {
        return groups;
    }

    public String getIdentifyId() {
        return identifyId;
    }
}
