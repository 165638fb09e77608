/*
 * Mutable holder that gathers connection details (state, address, two ports, operate flag), a key
 * byte with its pressed flag, and two float coordinates, three boolean flags and an int W in one
 * object. Values are stored and returned unchanged, with no validation, no defaults beyond Java's
 * zero, false and null, and no logic linking fields.
 */
package com.pelleren.control.data;

public class DataBase {
    /**
     * Kept as a plain String; nothing here ties it to the State_Enum constants.
     */
    private String State;
    private boolean CanOperate;
    private String IPv4;
    /**
     * A signed byte, so only values from -128 to 127 fit.
     */
    private byte Key;
    private boolean Pressed;
    private float X;
    private float Y;
    private boolean L;
    private boolean M;
    private boolean R;
    private int W;
    private String Name;
    /**
     * Ports are plain ints with no range check, so values outside 0 to 65535 are kept as given.
     */
    private int CPort;
    private int VPort;

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public boolean isCanOperate() {
        return CanOperate;
    }

    public void setCanOperate(boolean canOperate) {
        CanOperate = canOperate;
    }

    public String getIPv4() {
        return IPv4;
    }

    public void setIPv4(String IPv4) {
        this.IPv4 = IPv4;
    }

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

    public float getX() {
        return X;
    }

    public void setX(float x) {
        X = x;
    }

    public float getY() {
        return Y;
    }

    public void setY(float y) {
        Y = y;
    }

    public boolean isL() {
        return L;
    }

    public void setL(boolean l) {
        L = l;
    }

    public boolean isM() {
        return M;
    }

    public void setM(boolean m) {
        M = m;
    }

    public boolean isR() {
        return R;
    }

    public void setR(boolean r) {
        R = r;
    }

    public int getW() {
        return W;
    }

    public void setW(int w) {
        W = w;
    }

    public String getName() {
        return Name;
    }

    public int getCPort() {
        return CPort;
    }

    public void setCPort(int CPort) {
        this.CPort = CPort;
    }

    public int getVPort() {
        return VPort;
    }

    public void setVPort(int VPort) {
        this.VPort = VPort;
    }
}
