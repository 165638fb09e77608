/*
 * Posted when a PC app closes; carries its contect id.
 */
package com.torletia.app.model.EventBusBean;

public class OnAppLeave {
    String message;

    public OnAppLeave(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
