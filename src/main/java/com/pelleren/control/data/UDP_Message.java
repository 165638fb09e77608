/*
 * Carries a name, operate flag, IPv4 address, two ports and a state, and getHashMap copies them
 * into a fresh map keyed by field name.
 */
package com.pelleren.control.data;

import java.util.HashMap;

public class UDP_Message {
    private String Name;
    private boolean CanOperate;
    private String IPv4;
    private int CPort;
    private int VPort;
    private String State;

    public void setCanOperate(boolean canOperate) {
        this.CanOperate = canOperate;
    }

    public boolean getCanOperate() {
        return this.CanOperate;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getName() {
        return this.Name;
    }

    public void setIPv4(String IPv4) {
        this.IPv4 = IPv4;
    }

    public String getIPv4() {
        return this.IPv4;
    }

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

    /**
     * Builds a new map on each call, so edits to it never change the message. Keys match the field
     * names; CanOperate, CPort and VPort are autoboxed to Boolean and Integer, and unset strings
     * go in as null values, which HashMap allows. Example: CPort 8000 gives the entry "CPort"
     * mapped to Integer 8000.
     */
    public HashMap<String, Object> getHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("CanOperate", CanOperate);
        map.put("Name", Name);
        map.put("IPv4", IPv4);
        map.put("CPort", CPort);
        map.put("VPort", VPort);
        map.put("State", State);
        return map;
    }
}
