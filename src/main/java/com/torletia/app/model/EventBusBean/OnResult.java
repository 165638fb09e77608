/*
 * Carries one raw Socket.IO response string (a SocketResponse JSON), set in the constructor.
 */
package com.torletia.app.model.EventBusBean;

public class OnResult {
    String mesage;

    public OnResult(String mesage) {
        this.mesage = mesage;
    }

    public String getMesage() {
        return mesage;
    }
}
