/*
 * Event carrying a list of ConnectedPc entries. The constructor copies the given list, so later
 * changes to the caller's list are not seen here.
 */
package com.torletia.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备通知事件
 */

public class DeviceDataEvent {

    List<ConnectedPc> ConnectedPcs;

    public List<ConnectedPc> getConnectedPcs() {
        return ConnectedPcs;
    }

    /**
     * Unlike the constructor, this stores the caller's list reference without copying it.
     */
    public void setConnectedPcs(List<ConnectedPc> connectedPcs) {
        ConnectedPcs = connectedPcs;
    }

    /**
     * A null list throws NullPointerException at addAll.
     */
    public DeviceDataEvent(List<ConnectedPc> list){
        ConnectedPcs = new ArrayList<>();
        ConnectedPcs.addAll(list);
    }

    @Override
    public String toString() {
        return "DeviceDataEvent{" +
                "ConnectedPcs=" + ConnectedPcs +
                '}';
    }
}
