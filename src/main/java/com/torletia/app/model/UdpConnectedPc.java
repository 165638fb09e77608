package com.torletia.app.model;

/**
 * One multicast heartbeat of a classroom PC: machine name, IPv4, machine id, user id and name.
 */
public class UdpConnectedPc {
    private String mname;
    private String IPv4;
    private String mid;
    private String uid;
    private String uname;

    public String getMname() {
        return mname;
    }

    public String getIPv4() {
        return IPv4;
    }

    public String getMid() {
        return mid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }
}
