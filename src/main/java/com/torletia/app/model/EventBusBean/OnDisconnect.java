/*
 * Holds a disconnect message that is set once in the constructor; no getter is provided.
 */
package com.torletia.app.model.EventBusBean;

public class OnDisconnect {
    String message;

    public OnDisconnect(String message){
        this.message=message;
    }
}
