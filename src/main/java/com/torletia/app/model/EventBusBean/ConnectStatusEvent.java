/*
 * Carries one connection-state change as a value object: which ConnectType it concerns, the new
 * ConnectStatus and a free-text message, all set in the constructor and readable or replaceable
 * through getters and setters.
 */
package com.torletia.app.model.EventBusBean;

import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.socketio.ConnectType;

public class ConnectStatusEvent {
    ConnectStatus connectStatus;
    String message;
    ConnectType connectType;

    public ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    /**
     * The arguments come in the order type, status, message, which differs from the field order;
     * nothing is checked, so null values are stored as given.
     */
    public ConnectStatusEvent(ConnectType type,ConnectStatus status, String message) {

        this.connectType = type;
        this.connectStatus = status;
        this.message = message;
    }
}
