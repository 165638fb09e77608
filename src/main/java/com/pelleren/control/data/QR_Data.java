/*
 * Holds a name, operate flag, IPv4 address, two ports and a state, as UDP_Message does, plus a
 * Screens string, each behind a plain get and set pair.
 */
package com.pelleren.control.data;

public class QR_Data {
    private String Name;
    private boolean CanOperate;
    private String IPv4;
    private int CPort;
    private int VPort;
    private String State;
    /**
     * Held as one String; no structure is imposed on its content here.
     */
    private String Screens;

    public void setName(String name) {
        this.Name = name;
    }

    public String getName() {
        return this.Name;
    }

    public void setCanOperate(boolean canOperate) {
        this.CanOperate = canOperate;
    }

    /**
     * Named getCanOperate, unlike isCanOperate in DataBase and Station, so code moving values
     * between these classes must call the matching name.
     */
    public boolean getCanOperate() {
        return this.CanOperate;
    }

    public void setIPv4(String IPv4) {
        this.IPv4 = IPv4;
    }

    public String getIPv4() {
        return this.IPv4;
    }

    /**
     * Port ints are not range-checked.
     */
    public void setCPort(int CPort) {
        this.CPort = CPort;
    }

    public int getCPort() {
        return this.CPort;
    }

    public void setVPort(int VPort) {
        this.VPort = VPort;
    }

    public int getVPort() {
        return this.VPort;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getState() {
        return this.State;
    }

    public void setScreens(String screens) {
        this.Screens = screens;
    }

    public String getScreens() {
        return this.Screens;
    }
}
