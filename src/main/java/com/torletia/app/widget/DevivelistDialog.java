/*
 * A full-width drop-down popup that lists PCs to connect to and offers a cloud-service connect and
 * disconnect control, dimming the host activity while it is open. The constructor inflates the
 * layout and registers with EventBus. It then calls init, which removes duplicate entries by mid,
 * sorts the list and binds a ServerAdapter. Two main-thread subscribers keep the popup current:
 * ConnectStatusEvent restyles the cloud row or redraws the list, and DeviceDataEvent replaces the
 * list outright. Item clicks and the cloud row all act through SignalaManager, which holds the
 * shared connect type and service; when the current link is live, a change of target waits behind
 * a confirmation dialog. dismiss unregisters and restores the window, and showAsDropDown registers
 * again and dims again.
 */
package com.torletia.app.widget;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.torletia.app.R;
import com.torletia.app.adapter.ServerAdapter;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.NetService.SignlarManagerService;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.receiver.NetConnectChangedReceiver;
import com.torletia.app.ui.MainActivity;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;
import com.torletia.www.whiteboardlibrary.com.pgp.client.activity.dialog.LinePickerlistener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备列表Dialog
 */
public class DevivelistDialog extends PopupWindow {
    public static final int SCAN_REQUEST_CODE = 209;
    MainActivity context;
    /**
     * Entries shown by the dialog; init removes duplicates from the constructor's list in place,
     * and dataSetChanged swaps in its own deduplicated copy.
     */
    private List<ConnectedPc> serverlist;
    RecyclerView service_rv;
    ServerAdapter adapter;

    int start, end;
    TextView disconnect;
    private LinePickerlistener linePickerlistener;
    int width;
    TextView tv0;
    TextView cloud_tv;
    RelativeLayout layout_rl;
    TextView status;
    String ip_local;
    private LinearLayout activity_main_qcode;
    private XRefreshView custom_view;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    NetConnectChangedReceiver mbcr;

    /**
     * Builds and fills the popup at once; list may be null, in which case init substitutes an
     * empty list.
     */
    public DevivelistDialog(final MainActivity context, List<ConnectedPc> list) {
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the screen
        // width and is as tall as its content.
        super(-1, -2);
        this.context = context;
        this.serverlist = list;
        onCreate();
    }

    /**
     * Runs once from the constructor: finds views and wires listeners, registers for EventBus,
     * binds the list through init, then styles the cloud row from the current SignalaManager
     * state.
     */
    protected void onCreate() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_list, null);
        setContentView(view);
        custom_view = (XRefreshView) view.findViewById(R.id.custom_view);
        custom_view.setPinnedTime(200);
        tv0 = view.findViewById(R.id.tv0);
        layout_rl = (RelativeLayout) view.findViewById(R.id.layout_rl);

        cloud_tv = (TextView) view.findViewById(R.id.cloud_tv);
        status = (TextView) view.findViewById(R.id.status);

        disconnect = (TextView) view.findViewById(R.id.disconnect);
        // The disconnect button acts only after the user confirms; a callback value of 1 is taken
        // as confirmation.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                    @Override
                    public void callback(int success) {
                        if (success == 1) {
                            SignalaManager.getNetConnectServiceImp().disConnect();
                        }
                    }
                }, "是否要断开云服务的连接？");
            }
        });
        TextView tv1 = (TextView) view.findViewById(R.id.address_tv1);
        // Shows the address reported by the mDNS helper as the current channel label.
        String str_address = MdnsDiscoveryUtil.getInstance(true, context).getAddress();
        tv1.setText("当前频道:" + str_address);
        CustomGifHeader header = new CustomGifHeader(context);
        custom_view.setCustomHeaderView(header);
        // Registered here so events that arrive while the dialog exists update it; dismiss
        // unregisters and showAsDropDown registers again.
        EventBus.getDefault().register(this);
        service_rv = (RecyclerView) view.findViewById(R.id.service_rv);
        // service_rv must be assigned before this call, because init sets the layout manager and
        // adapter on it.
        init();
        // Pull-to-refresh stays off; stopRefresh in dataSetChanged only ends a refresh that is
        // already running.
        custom_view.setPullRefreshEnable(false);
        // The row is highlighted, with the disconnect button shown, only when the SOCKETIO service
        // reports CONTENTED; otherwise it is dimmed. The cast expects the service to be a
        // SocketIoService whenever the type is SOCKETIO.
        if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
            if (((SocketIoService) SignalaManager.getNetConnectServiceImp()).getConnectStatus() == ConnectStatus.CONTENTED) {
                cloud_tv.setText("云服务连接中");
                disconnect.setVisibility(View.VISIBLE);
                disconnect.setTextColor(Color.parseColor("#0070C1"));
                cloud_tv.setTextColor(Color.parseColor("#0070C1"));
                status.setBackgroundColor(Color.parseColor("#0070C1"));
            } else {
                disconnect.setVisibility(View.GONE);
                cloud_tv.setText("连接云服务");
                cloud_tv.setTextColor(Color.parseColor("#88000000"));
                status.setBackgroundColor(Color.parseColor("#88000000"));

            }
        } else {
            disconnect.setVisibility(View.GONE);
            cloud_tv.setTextColor(Color.parseColor("#88000000"));
            status.setBackgroundColor(Color.parseColor("#88000000"));

        }
        // Cloud row click: with no service, connect straight over SOCKETIO. If already on
        // SOCKETIO, connect only when not CONTENTED, so a tap while connected does nothing. If on
        // SIGNALA with a connected PC, ask first, then disconnect and switch; otherwise switch
        // without asking.
        cloud_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SignalaManager.getNetConnectServiceImp() != null) {
                    if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
                        if (((SocketIoService) SignalaManager.getNetConnectServiceImp()).getConnectStatus() != ConnectStatus.CONTENTED) {
                            SignalaManager.setConnectType(ConnectType.SOCKETIO);
                            SignalaManager.connect(null, "");
                        }
                    } else if (SignalaManager.getConnectType() == ConnectType.SIGNALA) {
                        if (((SignlarManagerService) SignalaManager.getNetConnectServiceImp()).getConnectedPc() != null && ((SignlarManagerService) SignalaManager.getNetConnectServiceImp()).getConnectedPc().isConnected()) {
                            ConnectedPc curConPc = ((SignlarManagerService) SignalaManager.getNetConnectServiceImp()).getConnectedPc();
                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int success) {
                                    if (success == 1) {
                                        SignalaManager.getNetConnectServiceImp().disConnect();
                                        // The type is changed before connect, following the same
                                        // disconnect, set type, connect order used across the
                                        // class.
                                        SignalaManager.setConnectType(ConnectType.SOCKETIO);
                                        SignalaManager.connect(null, "");
                                    }
                                }
                            }, "是否断开" + curConPc.getDeviceName() + "连接到云服务");

                        } else {
                            SignalaManager.setConnectType(ConnectType.SOCKETIO);
                            SignalaManager.connect(null, "");
                        }
                    }
                } else {
                    SignalaManager.setConnectType(ConnectType.SOCKETIO);
                    SignalaManager.connect(null, "");
                }
            }
        });
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it,
        // which runs the dismiss override below.
        setFocusable(true);
        setOutsideTouchable(true);
        // Applies the focus and touch settings to the popup.
        update();
    }

    /**
     * Repeats the cloud-row styling from onCreate, reading the live SignalaManager state rather
     * than an event, so callers can refresh the row on demand.
     */
    public void changeView() {
        if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
            if (((SocketIoService) SignalaManager.getNetConnectServiceImp()).getConnectStatus() == ConnectStatus.CONTENTED) {
                cloud_tv.setText("云服务连接中");
                disconnect.setVisibility(View.VISIBLE);
                disconnect.setTextColor(Color.parseColor("#0070C1"));
                cloud_tv.setTextColor(Color.parseColor("#0070C1"));
                status.setBackgroundColor(Color.parseColor("#0070C1"));


            } else {
                disconnect.setVisibility(View.GONE);
                cloud_tv.setText("连接云服务");
                cloud_tv.setTextColor(Color.parseColor("#88000000"));
                status.setBackgroundColor(Color.parseColor("#88000000"));

            }
        } else {
            // Any type other than SOCKETIO hides disconnect and dims the row, but leaves the
            // cloud_tv text as it was.
            disconnect.setVisibility(View.GONE);
            cloud_tv.setTextColor(Color.parseColor("#88000000"));
            status.setBackgroundColor(Color.parseColor("#88000000"));
        }
    }

    /**
     * Delivered on the main thread, as the view updates below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDeviceListEvent(ConnectStatusEvent event) {
        // Any non-empty message is shown as a toast before the view is restyled.
        if (!TextUtils.isEmpty(event.getMessage())) {
            ToastUtils.show(context, event.getMessage());
        }
        ConnectType type = event.getConnectType();
        // SOCKETIO events style the cloud row from the status carried by the event, not from a
        // service query.
        if (type == ConnectType.SOCKETIO) {
            if (event.getConnectStatus() == ConnectStatus.CONTENTED) {
                disconnect.setVisibility(View.VISIBLE);
                disconnect.setTextColor(Color.parseColor("#0070C1"));
                if (TextUtils.isEmpty(SocketIOUtil.getSingleton().getGrpLeader())) {
                    cloud_tv.setText("云服务连接中");
                } else {
                    cloud_tv.setText("云服务连接中");
                }
                cloud_tv.setTextColor(Color.parseColor("#0070C1"));
                status.setBackgroundColor(Color.parseColor("#0070C1"));


            } else {
                cloud_tv.setText("连接云服务");
                disconnect.setVisibility(View.GONE);
                cloud_tv.setTextColor(Color.parseColor("#88000000"));
                status.setBackgroundColor(Color.parseColor("#88000000"));
            }
        } else if (type == ConnectType.SIGNALA) {
            disconnect.setVisibility(View.GONE);
            System.out.println("serverlist11  " + serverlist);
            ConnectStatus status = event.getConnectStatus();
            if (status == ConnectStatus.CONTENTED) {
                divideData(serverlist);
            } else {
                divideData(serverlist);
            }
        }
    }

    /**
     * Sets up the recycler, removes duplicate entries from serverlist by mid, binds it, and dims
     * the host window to 0.4 alpha until dismissal.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        service_rv.setLayoutManager(layoutManager);
        tv0.setVisibility(View.GONE);
        layout_rl.setVisibility(View.GONE);
        // The removal below edits the caller's list itself, because the constructor stored that
        // reference without copying it.
        if (serverlist != null) {
            List<ConnectedPc> distinctNolist = new ArrayList<>();
            // Pairwise pass: for each entry, every later entry with the same mid is collected
            // once. With mids [a, b, a, a], x=0 collects indexes 2 and 3, and x=2 finds index 3
            // already collected. Lists of zero or one entry skip the loop because of the size()-1
            // bound.
            for (int x = 0; x < serverlist.size() - 1; x++) {
                ConnectedPc connectedPc = serverlist.get(x);
                //移除内容相同的项
                for (int j = x + 1; j < serverlist.size(); j++) {
                    ConnectedPc theNext = serverlist.get(j);
                    //如果内容相同，则删除第二个相同的项
                    if (x != j && TextUtils.equals(theNext.getMid(), connectedPc.getMid()) && !distinctNolist.contains(theNext)) {
                        distinctNolist.add(theNext);
                    }
                }
            }
            //移除集合2中的项后，集合1自动去重
            serverlist.removeAll(distinctNolist);
        } else {
            // A null input becomes an empty list, so divideData and the adapter never receive
            // null.
            serverlist = new ArrayList<>();
        }
        divideData(serverlist);
        // Dims the activity window while the popup is up; both the dismiss listener and the
        // dismiss override set alpha back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.4f;
        context.getWindow().setAttributes(lp);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
    }

    private void showEditLInkPanel(View src) {
        View contentView = LayoutInflater.from(src.getContext()).inflate(R.layout.pop_link, null);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ((View) null).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 设备管理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataSetChanged(DeviceDataEvent event) {
        System.out.println("dataSetChanged" + event.getConnectedPcs());
        // Events without a list are ignored, leaving the current adapter in place.
        if (event == null || event.getConnectedPcs() == null) {
            return;
        }
        custom_view.stopRefresh();
        List<ConnectedPc> list = event.getConnectedPcs();
        List<ConnectedPc> distinctNolist = new ArrayList<>();
        // Works on a copy, so the event's own list is neither deduplicated nor sorted in place.
        final List<ConnectedPc> dataList = new ArrayList<>();
        dataList.addAll(list);
        // Same duplicate check as init: later entries that share a mid with an earlier one are
        // collected, then removed with removeAll, which matches by ConnectedPc.equals.
        for (int x = 0; x < dataList.size() - 1; x++) {
            ConnectedPc connectedPc = dataList.get(x);
            //移除内容相同的项
            for (int j = x + 1; j < dataList.size(); j++) {
                ConnectedPc theNext = dataList.get(j);
                //如果内容相同，则删除第二个相同的项
                if (x != j && TextUtils.equals(theNext.getMid(), connectedPc.getMid()) && !distinctNolist.contains(theNext)) {
                    distinctNolist.add(theNext);
                }
            }
        }
        //移除集合2中的项后，集合1自动去重
        dataList.removeAll(distinctNolist);
        // Uses ConnectedPc's natural order, so ConnectedPc must implement Comparable; the
        // positions passed to onItemClick index this sorted list.
        Collections.sort(dataList);
        // A new adapter is built for each event; its click listener captures dataList.
        adapter = new ServerAdapter(context, dataList);
        adapter.setOnRecyclerViewListener(new ServerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // On SIGNALA, clicking the PC that is still connecting only shows a toast. If a PC
                // is connected, confirming disconnects it and then connects the clicked one,
                // unless it is the same PC, so tapping the connected PC acts as a disconnect.
                // Otherwise the clicked PC is connected directly.
                final ConnectedPc curPc = dataList.get(position);
                if (SignalaManager.getConnectType() == ConnectType.SIGNALA) {
                    NetConnectServiceImp connectServiceImp = SignalaManager.getNetConnectServiceImp();
                    if (connectServiceImp != null) {
                        final ConnectedPc connectedpc = connectServiceImp.getConnectedPc();
                        if (connectedpc != null && connectedpc.isConnecting()) {
                            if (TextUtils.equals(connectedpc.getMid(), curPc.getMid())) {
                                ToastUtils.show(context, "当前设备正在连接");
                                return;
                            }
                        }
                        if (connectedpc != null && connectedpc.isConnected()) {

                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int success) {
                                    if (success == 1) {
                                        SignalaManager.disConnect();
                                        if (!TextUtils.equals(connectedpc.getMid(), curPc.getMid())) {
                                            SignalaManager.connect(curPc, "");
                                        }

                                    }
                                }
                            }, "当前已连接，是否断开");

                        } else {
                            SignalaManager.connect(curPc, "");
                        }
                    } else {
                        // No service object yet: disconnect, set SIGNALA and connect from scratch.
                        SignalaManager.disConnect();
                        SignalaManager.setConnectType(ConnectType.SIGNALA);
                        SignalaManager.connect(curPc, "");
                    }
                } else {
                    // On SOCKETIO, a CONTENTED cloud link is dropped only after confirmation, and
                    // any other SOCKETIO state is replaced by SIGNALA at once; other types switch
                    // straight to SIGNALA.
                    if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
                        //目前处于socketio已连接状态
                        if (SignalaManager.netConnectServiceImp != null && SignalaManager.netConnectServiceImp instanceof SocketIoService && ((SocketIoService) SignalaManager.netConnectServiceImp).getConnectStatus() == ConnectStatus.CONTENTED) {
                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int success) {
                                    if (success == 1) {
                                        SignalaManager.disConnect();
                                        SignalaManager.setConnectType(ConnectType.SIGNALA);
                                        SignalaManager.connect(curPc, "");
                                    }
                                }
                            }, "是否断开连接到云服务连接到" + curPc.getDeviceName());
                        } else {
                            SignalaManager.disConnect();
                            SignalaManager.setConnectType(ConnectType.SIGNALA);
                            SignalaManager.connect(curPc, "");
                        }
                    } else {
                        SignalaManager.setConnectType(ConnectType.SIGNALA);
                        SignalaManager.connect(curPc, "");
                    }
                }
            }

            @Override
            public void onDelete(int position) {

            }
        });
        service_rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Storing the copy makes later SIGNALA status events redraw the deduplicated, sorted list.
        this.serverlist = dataList;
    }

    /**
     * 离线局域网设备列表显示
     */
    public void divideData(List<ConnectedPc> data) {
        // Passes the whole list to setData, which sorts it in place and rebuilds the adapter.
        if (data.size() >= 0) {
            setData(service_rv, data);
        }
    }

    /**
     * 界面数据设置
     */
    public void setData(RecyclerView recyclerView, final List<ConnectedPc> list) {
        // Sorts the caller's list in place, so serverlist itself ends up sorted when init or the
        // status handler passes it.
        Collections.sort(list);
        Mylog.log("本地历史数据222：" + list);
        adapter = new ServerAdapter(context, list);
        adapter.setOnRecyclerViewListener(new ServerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Works like dataSetChanged but uses early returns: on SIGNALA with a service, the
                // same connecting and connected checks apply, while a SIGNALA type with no service
                // falls through to the final disconnect, set type, connect.
                final ConnectedPc curPc = list.get(position);

                if (SignalaManager.getConnectType() == ConnectType.SIGNALA) {
                    NetConnectServiceImp netConnectServiceImp = SignalaManager.getNetConnectServiceImp();
                    if (netConnectServiceImp != null) {
                        final ConnectedPc connectedpc = netConnectServiceImp.getConnectedPc();
                        if (connectedpc != null && connectedpc.isConnecting()) {
                            if (TextUtils.equals(connectedpc.getMid(), curPc.getMid())) {
                                ToastUtils.show(context, "当前设备正在连接");
                                return;
                            }
                        }
                        if (connectedpc != null && connectedpc.isConnected()) {

                            DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                                @Override
                                public void callback(int success) {
                                    if (success == 1) {
                                        SignalaManager.disConnect();
                                        if (!TextUtils.equals(connectedpc.getMid(), curPc.getMid())) {
                                            SignalaManager.connect(curPc, "");
                                        }

                                    }
                                }
                            }, "当前已连接，是否断开");
                            // Returning stops the connect below from running before the user
                            // answers the dialog.
                            return;
                        }
                        SignalaManager.connect(curPc, "");
                        return;
                    }

                } else if (SignalaManager.getConnectType() == ConnectType.SOCKETIO
                        && SignalaManager.netConnectServiceImp != null && SignalaManager.netConnectServiceImp instanceof SocketIoService && ((SocketIoService) SignalaManager.netConnectServiceImp).getConnectStatus() == ConnectStatus.CONTENTED) {
                    //目前处于socketio已连接状态
                    DialogUtils.showOpenDialog(context, new CustomDialog.Callback() {
                        @Override
                        public void callback(int success) {
                            // On confirmation the cloud link is closed, the type becomes SIGNALA,
                            // and the clicked PC is connected.
                            if (success == 1) {
                                SignalaManager.disConnect();
                                SignalaManager.setConnectType(ConnectType.SIGNALA);
                                SignalaManager.connect(curPc, "");
                            }
                        }
                    }, "是否断开连接到云服务连接到" + curPc.getDeviceName());
                    // Without this return, the fall-through below would drop the cloud link before
                    // the user answers.
                    return;
                }
                // Reached for a SIGNALA type with no service, and for any state other than a
                // CONTENTED SOCKETIO link; the old link is dropped without asking.
                SignalaManager.disConnect();
                SignalaManager.setConnectType(ConnectType.SIGNALA);
                SignalaManager.connect(curPc, "");
            }

            @Override
            public void onDelete(int position) {

            }
        });
        // Replaces whatever adapter the recycler had, including one set by dataSetChanged.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Mylog.log("本地历史数据333：" + list.size());
    }

    @Override
    public void dismiss() {
        // The OnDismissListener set in init also restores alpha, so alpha ends at 1 through both
        // that listener and the lines below.
        super.dismiss();
        // The guard lets dismiss run more than once without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Window window = context.getWindow();
        // The window gets a transparent background and full opacity again.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 1f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Registers again if dismiss had unregistered; the check avoids a second registration on
        // the first showing, since onCreate already registered.
        super.showAsDropDown(anchor);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Window window = context.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();

        // The same 0.4 dim that init applies, so every showing after a dismiss dims the activity
        // again.
        lp.alpha = 0.4f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
}
