/*
 * Describes one remote PC the app has connected to. It mixes fields that ConnectedPc_Table stores
 * with runtime connection state, such as isConnected, uid and eventName, that the table never
 * reads or writes. getName picks a display label, and isSingleIp decides which store call update2
 * uses. compareTo orders a list so that connected devices come first and newer connections lead
 * within each group. setConnected stamps connectTime, which both the sort and the stored record
 * use.
 */
package com.torletia.app.model;

import android.text.TextUtils;

import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.commonlib.log.Mylog;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class ConnectedPc extends BaseModel implements Serializable, Comparable<ConnectedPc> {

    /**
     * 重连的时候，有时候ip变了，但是就是同一台机器，主要依据mid进行更新，但是单ip模式的设备，没有mid可以更新，所以依据ip进行检索来判断是否已经保存有记录了
     */

    Long id;
    String ip;
    String blueToothAddress;
    int port;
    private String mid = "";
    private String uid = "";
    private String uname = "";
    private String deviceName = "";
    String hostname;
    long connectTime = 0;

    String hostVer;
    private String eventName = "";

    public String getHostVer() {
        return hostVer;
    }

    public void setHostVer(String hostVer) {
        this.hostVer = hostVer;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Holds -1 until setErrExitTime runs; the table stores the value as a plain integer.
     */
    long errExitTime = -1;

    boolean isConnecting;

    private boolean isConnected;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Falls back from deviceName to hostname to ip: with deviceName "" and hostname "pc1" it
     * returns "pc1", and with both empty it returns ip.
     */
    public String getName() {
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        if (TextUtils.isEmpty(hostname) && TextUtils.isEmpty(deviceName)) {
            return ip;
        }
        return hostname;
    }


    public long getErrExitTime() {
        return errExitTime;
    }

    public void setErrExitTime(long errExitTime) {
        this.errExitTime = errExitTime;
    }

    //既没有主机名也没有设备名时视为单IP设备
    public boolean isSingleIp() {
        return (TextUtils.isEmpty(hostname) && TextUtils.isEmpty(deviceName));
    }

    private boolean isLocalData = true;
    private boolean disconnectByself = false;

    public boolean isDisconnectByself() {
        return disconnectByself;
    }

    public void setDisconnectByself(boolean disconnectByself) {
        this.disconnectByself = disconnectByself;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        // Only true updates connectTime to the current clock; setting false keeps the last connect
        // time, so disconnected entries still sort by when they were last connected.
        if (connected) {
            setConnectTime(System.currentTimeMillis());
        }
        isConnected = connected;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean localData) {
        isLocalData = localData;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    /**
     * Single-IP devices go to saveOrUpdate2 with ip, mid and connectTime; the others go to
     * saveOrUpdate, which also gets the names and hostVer. When the store call returns false, the
     * object is logged and then saved through BaseModel.save.
     */
    public void update2() {
        boolean isOk = isSingleIp() ? ConnectPcDataStore.saveOrUpdate2(ip, mid, connectTime) :
                ConnectPcDataStore.saveOrUpdate(mid, connectTime, ip, deviceName, hostname,hostVer);
        if (!isOk) {
            Mylog.log("保存的新的设备名：" + getName() + " " + getIp());
            this.save();
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "ConnectedPc{" +
                "deviceName='" + deviceName + '\'' +
                ", isConnected=" + isConnected +
                '}';
    }

    /**
     * Sorts with the most recent connectTime first. Connected devices always come before
     * disconnected ones; within each group the time comparison decides.
     */
    @Override
    public int compareTo(ConnectedPc o) {
        // Example: a connected device with time 100 sorts before a disconnected one with time 500.
        // Two disconnected devices at 500 and 100 sort 500 first, and equal times compare as 0.
        if (o.isConnected() && !isConnected()) {
            return 1;
        } else if (isConnected() && !o.isConnected()) {
            return -1;
        } else {
            if (o.getConnectTime() > getConnectTime()) {
                return 1;
            } else if (o.getConnectTime() == getConnectTime()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
