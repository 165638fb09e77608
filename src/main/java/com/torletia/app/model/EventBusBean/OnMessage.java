/*
 * Pairs an SMessageType with any number of string arguments in one event object.
 */
package com.torletia.app.model.EventBusBean;

import com.torletia.app.model.SMessageType;

public class OnMessage {
    SMessageType sMessageType;
    String[] Args;

    /**
     * With no extra arguments, Args becomes an empty array rather than null; passing an explicit
     * null array stores null.
     */
    public OnMessage(SMessageType type, String... args) {
        sMessageType = type;
        Args = args;
    }

    public SMessageType getsMessageType() {
        return sMessageType;
    }

    public void setsMessageType(SMessageType sMessageType) {
        this.sMessageType = sMessageType;
    }

    public String[] getArgs() {
        return Args;
    }

    public void setArgs(String[] args) {
        Args = args;
    }
}
