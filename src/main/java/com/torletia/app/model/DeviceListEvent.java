/*
 * Event carrying the updated device list. The constructor keeps the caller's list reference, so
 * later changes to that list show through.
 */
package com.torletia.app.model;

import java.util.ArrayList;

/**
 * 用于主机告知设备列表发生了更新
 */

public class DeviceListEvent {

    public ArrayList<ConnectedPc> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ConnectedPc> datas) {
        this.datas = datas;
    }

    public ArrayList<ConnectedPc> datas;

    public DeviceListEvent(ArrayList<ConnectedPc> datas){

        this.datas = datas;
    }
}
