/*
 * Lists the two connection kinds that ConnectStatusEvent can report: SOCKETIO and SIGNALA.
 */
package com.torletia.app.model.socketio;

public enum ConnectType {
    SOCKETIO,
SIGNALA
}
