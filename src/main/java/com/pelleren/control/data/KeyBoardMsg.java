/*
 * Pairs a signed byte key code with a pressed flag, the same two fields DataBase carries, without
 * the rest.
 */
package com.pelleren.control.data;

public class KeyBoardMsg {
    private byte Key;
    private boolean Pressed;

    public byte getKey() {
        return Key;
    }

    public void setKey(byte key) {
        Key = key;
    }

    public boolean isPressed() {
        return Pressed;
    }

    public void setPressed(boolean pressed) {
        Pressed = pressed;
    }
}
