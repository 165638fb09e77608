/*
 * Connects, tears down and sends through the SocketIOUtil singleton, using the scan data and
 * control list inherited from NetConnectServiceImp. send maps event names to message builders in
 * SocketIoSendUtil or to SocketIOUtil directly. Nothing is sent while the socket is absent or not
 * connected.
 */
package com.torletia.app.connect.NetService;

import android.text.TextUtils;

import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.socketio.GroupBeans;

import java.util.List;

public class SocketIoService extends NetConnectServiceImp {
    @Override
    public void connect() {
        Account account = Account.getCurrent();
        // Hands the current account and the inherited scanData and controlDatas to the singleton.
        SocketIOUtil.getSingleton().getInstance(account, scanData, controlDatas);


    }

    public ConnectStatus getConnectStatus() {
        return SocketIOUtil.getSingleton().getConnectStatus();
    }

    @Override
    public void disConnect() {
        SocketIOUtil socketIOUtil = SocketIOUtil.getSingleton();
        if (socketIOUtil != null && socketIOUtil.getmSocket() != null && socketIOUtil.getmSocket().connected()) {
            socketIOUtil.getmSocket().disconnect();
        }

        // Resets the shared group leader and identify id fields, which SocketIoSendUtil reads for
        // receivers and identify id, before the singleton is cleared.
        scanData = "";
        if (controlDatas != null) {
            controlDatas.clear();
        }
        SocketIOUtil.getSingleton().setGrpLeaderName("");
        SocketIOUtil.getSingleton().setPcInfo(null);
        SocketIOUtil.getSingleton().setIdentifyId("");
        SocketIOUtil.getSingleton().setGrpLeader("");
        SocketIOUtil.getSingleton();
        SocketIOUtil.clear();

    }

    @Override
    public void reConnect() {

    }

    @Override
    public void send(String event, Object... args) {
        SocketIOUtil socketIOUtil = SocketIOUtil.getSingleton();

        // Events sent while disconnected are dropped without error.
        if (socketIOUtil == null || socketIOUtil.getmSocket() == null || !socketIOUtil.getmSocket().connected()) {
            return;
        }

        if (TextUtils.equals(event, "joinOpera")) {//加入PPT房间
            GroupBeans beans = (GroupBeans) args[0];
            SocketIoSendUtil.joinOpera(beans, args[1].toString());
        } else if (TextUtils.equals(event, "RequestPPTDatail") && args.length == 1) {
            SocketIoSendUtil.PPtOpera(args[0].toString(), "RequestPptSlideNotes", "");
        } else if (TextUtils.equals(event, "RequestPPTDatail")) {
            socketIOUtil.RequestPPTDatail(args[0].toString(), (List) args[1]);
        } else if (TextUtils.equals(event, "ChangeIndex")) {//翻页
            // The page index must be an Integer; 3 is sent as "3". Paging and NextStep pass prio
            // 5, so their pushes run at thread priority 10.
            SocketIoSendUtil.PPtOpera(args[0].toString(), "GotoPage", (Integer) args[1] + "", 5);
        } else if (TextUtils.equals(event, "NextStep")) {//next
            SocketIoSendUtil.PPtOpera(args[0].toString(), "NextStep", "", 5);
        } else if (TextUtils.equals(event, "sendStroke")) {//笔记
            SocketIoSendUtil.PPtOpera(args[0].toString(), "AddHandwritingStroke", args[1].toString());
        } else if (TextUtils.equals(event, "Recall")) {//撤回
            SocketIoSendUtil.PPtOpera(args[0].toString(), "Recall", "");
        } else if (TextUtils.equals(event, "exitNote")) {//退出笔记
            // Last known event; any other event name sends nothing.
            SocketIoSendUtil.PPtOpera(args[0].toString(), "ExitNote", "");
        }
    }
}
