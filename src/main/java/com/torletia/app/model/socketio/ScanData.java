/*
 * A scanned PPT-controller code (its text contains "pptcontroller" and "staret"). c is the
 * identify id to join; the key is read as "c" or "C".
 */
package com.torletia.app.model.socketio;

import com.google.gson.annotations.SerializedName;

public class ScanData {
    @SerializedName(value = "c", alternate = {"C"})
    private String c;

    public String getC() {
        return c;
    }
}
