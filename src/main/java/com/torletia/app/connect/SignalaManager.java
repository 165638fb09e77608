/*
 * Keeps one process-wide connection backend and picks its type from connectType. Each connect call
 * first disconnects the previous backend, then creates a SocketIoService or a
 * SignlarManagerService, hands it the target and starts it. connectType must be set beforehand,
 * since a null value throws NullPointerException at equals. close disconnects but keeps the
 * backend, while disConnect also drops it.
 */
package com.torletia.app.connect;

import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.NetService.SignlarManagerService;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.commonlib.log.Mylog;

public class SignalaManager {
    /**
     * Replaced on every connect; ServerAdapter's disconnect action reaches the live connection
     * through it.
     */
    public static NetConnectServiceImp netConnectServiceImp;
    public static ConnectType connectType;
    public   static ConnectType getConnectType() {
        return connectType;
    }
    public static void setConnectType(ConnectType connectType) {
        SignalaManager.connectType = connectType;
    }

    public static NetConnectServiceImp getNetConnectServiceImp() {
        return netConnectServiceImp;
    }
    public static void close(){
        NetConnectServiceImp   netConnectServiceImp=getNetConnectServiceImp();
        if(null!=netConnectServiceImp){
            netConnectServiceImp.disConnect();
        }
    }
    public void setNetConnectServiceImp( NetConnectServiceImp  netConnectServiceImp) {
        SignalaManager.netConnectServiceImp = netConnectServiceImp;

    }

    /**
     * Runs the backend's connect on the calling thread, unlike the scanData overload.
     */
    public static void connect(ConnectedPc connectedPc,String blackip) {
        if (netConnectServiceImp != null) {
            netConnectServiceImp.disConnect();
        }
        if(connectType.equals(ConnectType.SOCKETIO)){
            netConnectServiceImp = new SocketIoService();
        }else{
            // Any type other than SOCKETIO gets a SignlarManagerService, after SocketIOUtil is
            // obtained and cleared.
            SocketIOUtil.getSingleton();
            SocketIOUtil.clear();
            netConnectServiceImp=new SignlarManagerService();
        }
        Mylog.log("connect");
        netConnectServiceImp.setConnectedPc(connectedPc);
        netConnectServiceImp.setBluetoothaddress(blackip);
        if (netConnectServiceImp != null) {
            netConnectServiceImp.connect();
        }
    }
    public static void connect(final String scanData ) {
        if (netConnectServiceImp != null) {
            netConnectServiceImp.disConnect();
        }
        if(connectType.equals(ConnectType.SOCKETIO)){
            netConnectServiceImp = new SocketIoService();
        }else{
            SocketIOUtil.getSingleton();
            SocketIOUtil.clear();
            netConnectServiceImp=new SignlarManagerService();
        }
        Mylog.log("connect");
        // Only the scan data is set here; connectedPc and the address stay null on the new
        // backend.
        netConnectServiceImp.setScanData(scanData);
        final NetConnectServiceImp service = netConnectServiceImp;
        // connect off the calling thread
        new Thread(
                new Runnable() {
                    public void run() {
                        // Connects the instance created above, even if the static field has
                        // changed since.
                        service.connect();
                    }
                }).start();
    }
    public static void disConnect(){
        if (netConnectServiceImp != null) {
            netConnectServiceImp.disConnect();
            // Cleared after disconnecting, so getNetConnectServiceImp returns null until the next
            // connect.
            netConnectServiceImp = null;
        }
    }

}
