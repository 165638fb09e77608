/*
 * Abstract base activity. Subclasses supply a Handler and the list of installed apps. It listens
 * on EventBus for device-list events: it makes sure the PC currently connected under the SIGNALA
 * connect type is in the list, merges each entry with its stored record by mid, and marks the
 * connected PC. It then publishes the result both in Constant.list and as a DeviceDataEvent. A
 * second handler turns connection-status messages into toasts.
 */
package com.torletia.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torletia.app.Constant;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.App;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.DeviceListEvent;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MainActivity extends BaseActivity {

    public Handler handler;
    public abstract Handler getmHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler is created here, so it stays null until onCreate runs.
        handler=new Handler();
    }

    /**
     * 获取所有应用列表
     */
    public abstract List<App> getAllApps();




    /**
     * ThreadMode.MAIN already delivers on the main thread, so runOnUiThread runs the runnable at
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDeviceListEvent(final DeviceListEvent message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The event's own list is modified in place, and that same list object is what
                // gets republished below.
                ArrayList<ConnectedPc> datas = message.getDatas();
                boolean b=false;
                if(SignalaManager.getConnectType()==ConnectType.SIGNALA){
                    // Each link of the chain is null-checked, and the connected PC is added only
                    // if it reports isConnected.
                    if (SignalaManager.getNetConnectServiceImp() != null && SignalaManager.getNetConnectServiceImp().connectedPc!=null&&SignalaManager.getNetConnectServiceImp().connectedPc.isConnected()) {
                        for(int i=0;i<datas.size();i++){
                            if(TextUtils.equals(datas.get(i).getMid(),SignalaManager.getNetConnectServiceImp().connectedPc.getMid())){
                                b=true;
                            }
                        }
                        // b stays false only if no incoming entry has the connected PC's mid, so
                        // it is never added twice.
                        if(!b){
                            datas.add(SignalaManager.getNetConnectServiceImp().connectedPc);
                        }
                    }
                }

                List<ConnectedPc> connectedPcs = ConnectPcDataStore.queryPcList();
                for (int i = 0; i < datas.size(); i++) {
                    ConnectedPc get = datas.get(i);
                    // For each incoming PC, the first stored record with the same mid is used. The
                    // stored connect time goes onto the incoming entry, and the incoming host
                    // name, version, device name and IP are written back to storage through
                    // update(). Entries with no stored record are left as they are.
                    for (ConnectedPc connectedPc : connectedPcs) {
                        if (TextUtils.equals(connectedPc.getMid(), get.getMid())){
                            get.setConnectTime(connectedPc.getConnectTime());
                            connectedPc.setHostname(get.getHostname());
                            connectedPc.setHostVer(get.getHostVer());
                            connectedPc.setDeviceName(get.getDeviceName());
                            connectedPc.setIp(get.getIp());
                            connectedPc.update();
                            break;
                        }
                    }
                    // Mark the PC that is currently connected over SignalR
                    if(SignalaManager.getNetConnectServiceImp()!=null&&SignalaManager.getConnectType()==ConnectType.SIGNALA){
                        ConnectedPc connectedPc = SignalaManager.getNetConnectServiceImp().getConnectedPc();
                        if(connectedPc!=null&&connectedPc.isConnected()){
                            if(TextUtils.equals(connectedPc.getMid(), get.getMid())){
                                get.setConnectTime(connectedPc.getConnectTime());
                                get.setConnected(true);
                            }
                        }

                        }
                }
                Constant.list = datas;
                EventBus.getDefault().post(new DeviceDataEvent(datas));
            }
        });

    }

    /**
     * Same name as the list handler but with a different parameter type; EventBus picks the
     * handler by event class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDeviceListEvent(ConnectStatusEvent event){
        // TextUtils.isEmpty treats null as empty, so events without a message show no toast.
        if(!TextUtils.isEmpty(event.getMessage())){
            ToastUtils.show(MainActivity.this,event.getMessage());
        }
    }


}
