/*
 * A relay status reply {code, action, grpLeader, groups, message}. code 200 with action 1 joined,
 * 2 left, 3 pick a group, 4 cleared, 5 offline (built locally); code 203 no PC.
 */
package com.torletia.app.model.socketio;

import java.util.ArrayList;

public class SocketResponse {
    private int code;
    private int action;
    private String grpLeader;
    private ArrayList<GroupBeans> groups;
    private MessageResponse message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getGrpLeader() {
        return grpLeader;
    }

    public ArrayList<GroupBeans> getGroups() {
        return groups;
    }

    public MessageResponse getMessage() {
        return message;
    }
}
