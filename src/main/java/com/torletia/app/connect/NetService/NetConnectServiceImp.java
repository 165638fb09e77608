/*
 * Base type for a connection backend. It holds the target PC, an address and scanned data that the
 * caller sets before connect, and it gives connect, disConnect, reConnect and send empty bodies
 * that subclasses override.
 */
package com.torletia.app.connect.NetService;

import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.ControlData;

import java.util.ArrayList;

public abstract class NetConnectServiceImp {
    public ConnectedPc connectedPc;
    public  ConnectStatus connectStatus;
    public String Bluetoothaddress;
    /**
     * Static, so every backend instance reads and replaces the same list.
     */
    public  static ArrayList<ControlData> controlDatas=new ArrayList<>();
    /**
     * Empty by default; set through setScanData when a connection starts from scanned data.
     */
    public String scanData="";
    public ConnectedPc getConnectedPc() {
        return connectedPc;
    }
    public void setConnectedPc(ConnectedPc connectedPc) {
        this.connectedPc = connectedPc;
    }
    public String getBluetoothaddress() {
        return Bluetoothaddress;
    }
    public void setBluetoothaddress(String bluetoothaddress) {
        Bluetoothaddress = bluetoothaddress;
    }

    public static ArrayList<ControlData> getControlDatas() {
        return controlDatas;
    }

    public static void setControlDatas(ArrayList<ControlData> controlDatas) {
        NetConnectServiceImp.controlDatas = controlDatas;
    }

    public String getScanData() {
        return scanData;
    }

    public void setScanData(String scanData) {
        this.scanData = scanData;
    }
    public void connect(){

    };
    public  void disConnect(){};
    public void reConnect(){};
   public void send(String methodName, Object... parameter){};
}
