/*
 * One cloud device from the saved device history: its identify id and display name.
 */
package com.torletia.app.model.socketio;

public class Device {
    private String deviceId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
