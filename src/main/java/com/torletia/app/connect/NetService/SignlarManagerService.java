/*
 * Connection backend that routes its work to the static helpers of SignlarManagerUtils. connect
 * passes the target PC, the address and the shared control data to the helper. disConnect marks
 * the PC as disconnected, announces it on the EventBus and then closes the link. send dispatches a
 * method name to the matching helper call, but only while the helper's own connected PC reports
 * that it is connected.
 */
package com.torletia.app.connect.NetService;

import android.text.TextUtils;

import com.torletia.app.connect.SignlarManagerUtils;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.commonlib.log.Mylog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignlarManagerService extends NetConnectServiceImp {
    @Override
    public void connect() {
        // Uses whatever connectedPc and Bluetoothaddress were set beforehand; both are null when
        // SignalaManager set the service up from scanned data.
        SignlarManagerUtils.getInstance(connectedPc,Bluetoothaddress,controlDatas);
    }

    public ConnectStatus  getConnectStatus(){
      return   SignlarManagerUtils.getConnectStatus();
    }
    @Override
    public void reConnect() {
    }

    @Override
    public void disConnect() {
        Mylog.log("signalR--SignlarManagerServicedisConnect");
        // The status event is posted only when the PC was connected, so disconnecting an idle
        // service sends no event.
        if(null!=connectedPc&&connectedPc.isConnected()){
            if (connectedPc!=null&&connectedPc.isConnected()){
                connectedPc.setConnected(false);
                connectedPc.update2();
                EventBus.getDefault().post( new ConnectStatusEvent(ConnectType.SIGNALA,ConnectStatus.DISCONTENT,"断开"+connectedPc.getDeviceName()+"连接"));
            }
        }
        // Flagged on every call that has a PC, whether or not it was connected, before the helper
        // closes the link.
        if (connectedPc != null) {
            connectedPc.setDisconnectByself(true);
        }
        SignlarManagerUtils.disconnect();
    }

    @Override
    public void send(String methodName, Object... parameter) {
        // Checks the helper's static PC, not this instance's connectedPc field.
        ConnectedPc connectpc = SignlarManagerUtils.connectpc;
        if(null!=connectpc&&connectpc.isConnected()){
            // RequestPPTDatail is chosen by argument count, either one String or a String plus a
            // List; any other count falls through and nothing is sent. ChangeIndex needs an
            // Integer as its second argument, or the cast throws.
            if (TextUtils.equals(methodName, "RequestPPTDatail") && parameter.length == 1) {
                SignlarManagerUtils.RequestPPTDatail((String) parameter[0]);
            }else if (TextUtils.equals(methodName, "RequestPPTDatail") && parameter.length == 2) {
                SignlarManagerUtils.RequestPPTDatail((String) parameter[0], (List) parameter[1]);
            } else if (TextUtils.equals(methodName, "ChangeIndex")) {
                SignlarManagerUtils.ChangeIndex(parameter[0].toString(), (Integer) parameter[1]);
            }else if (TextUtils.equals(methodName, "NextStep")) {
                SignlarManagerUtils.NextStep(parameter[0].toString());
            }else if (TextUtils.equals(methodName, "startCameraShow")) {
                SignlarManagerUtils.startCameraShow();
            }else if (TextUtils.equals(methodName, "startScreenTool")) {
                SignlarManagerUtils.startScreenTool();
            }else if (TextUtils.equals(methodName, "startScreenTool")) {
                SignlarManagerUtils.startScreenTool();
            }else if (TextUtils.equals(methodName, "requestIsCanScreenTool")) {
                SignlarManagerUtils.requestIsCanScreenTool();
            }else if (TextUtils.equals(methodName, "requestIsCanScreenTool")) {
                SignlarManagerUtils.requestIsCanScreenTool();
            }else if (TextUtils.equals(methodName, "sendStroke")) {
                SignlarManagerUtils.sendStroke(parameter[0].toString(),(String)parameter[1]);
            }else if (TextUtils.equals(methodName, "Recall")) {
                SignlarManagerUtils.Recall(parameter[0].toString());
            }else if (TextUtils.equals(methodName, "exitNote")) {
                SignlarManagerUtils.exitNote((String) parameter[0]);
            }
        }else{
            // When not connected, the call is dropped and a disconnected status with an empty
            // message is posted instead.
            EventBus.getDefault().post( new ConnectStatusEvent(ConnectType.SIGNALA,ConnectStatus.DISCONTENT,""));
        }


    }


}
