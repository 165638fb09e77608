/*
 * Shows the PCs the app can link to in two lists, with a header for the PC linked now, and starts
 * or ends links through SignalaManager. Found PCs arrive as DeviceDataEvent over EventBus. They
 * are cut to one entry per mid and drawn by showDevices, which also reloads history from
 * ConnectPcDataStore. Each result posts a fresh SearchDeviceEvent, so searching carries on. A link
 * can start from a tapped row (DeviceItemCallback), a typed IP, or a code scanned in
 * MyCaptureActivity whose result goes to ActivityUtil.dealScanResult. EventBus and the network
 * receiver are registered in onCreate and removed in onDestroy.
 */
package com.torletia.app.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.torletia.app.Constant;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.SearchDeviceEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.adapter.DeviceAdapter;
import com.torletia.app.receiver.NetConnectChangedReceiver;
import com.torletia.app.utils.ActivityUtil;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.widget.CustomGifHeader;
import com.torletia.commonlib.log.Mylog;
import com.torletia.upclass.R;
import com.pelvalix.UtilsConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListActivity extends BaseActivity {
    /**
     * The PCs found so far: first the "list" intent extra, then the list carried by each
     * DeviceDataEvent. showDevices copies it into servicePcs, so it is never bound to an adapter
     * directly.
     */
    private List<ConnectedPc> connectedPcs;
    private BluetoothManager bluetoothManager;
    /**
     * Package-visible so DeviceItemCallback and DisconnectConfirmListener can read its address; it
     * is null when the device has no Bluetooth adapter.
     */
    BluetoothAdapter bluetoothAdapter;
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * serviceRv shows found PCs in their natural order; otherServiceRv shows stored history,
     * newest connect time first.
     */
    RecyclerView serviceRv, otherServiceRv;
    private XRefreshView refreshView;
    RelativeLayout connectedLayout;
    TextView nameView, ipView, disconnectView;
    ImageView iconView;
    TextView statusView;
    /**
     * onActivityResult passes a scan result on only while this is non-null, and shows a network
     * error toast otherwise.
     */
    String phoneIp;
    @BindView(R.id.edit_ll)
    LinearLayout edit_ll;
    @BindView(R.id.code_ll)
    LinearLayout code_ll;
    @BindView(R.id.et_ip)
    EditText et_ip;
    @BindView(R.id.tv_connect)
    TextView tv_connect;
    private LinearLayout codeContainer;
    @BindView(R.id.cb_connect)
    CheckBox cb_connect;
    NetConnectChangedReceiver netReceiver;
    /** The caller's request code, or -1 when nobody waits for a result. */
    int requestCode = -1;

    /** The PC of the current link (SignalaManager's service), or null. */
    static ConnectedPc currentPc() {
        // Reads the PC through SignalaManager on every call, so callers see the link as it is now,
        // not a copy held by this screen.
        NetConnectServiceImp service = SignalaManager.getNetConnectServiceImp();
        return service == null ? null : service.getConnectedPc();
    }

    /** Links to the PC over SignalR, replacing any current link. */
    static void connect(ConnectedPc pc, String bluetoothAddress) {
        SignalaManager.setConnectType(ConnectType.SIGNALA);
        SignalaManager.connect(pc, bluetoothAddress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataSetChanged(final DeviceDataEvent event) {
        if (event != null && event.getConnectedPcs() != null) {
            // Ends the pull-to-refresh spinner, since a search result has come in.
            refreshView.stopRefresh();
            connectedPcs = event.getConnectedPcs();
            ArrayList<ConnectedPc> connectedPcss1 = new ArrayList<ConnectedPc>();
            // For each pair i < j with the same mid, collects the later entry once. For example,
            // mids A,B,A,C,B collect the entries at index 2 and 4, and removeAll then drops them
            // by equals.
            for (int i = 0; i < connectedPcs.size() - 1; i++) {
                ConnectedPc pc = connectedPcs.get(i);
                for (int j = i + 1; j < connectedPcs.size(); j++) {
                    ConnectedPc pc1 = connectedPcs.get(j);
                    if (i != j && TextUtils.equals(pc1.getMid(), pc.getMid())) {
                        if (!connectedPcss1.contains(pc1)) {
                            connectedPcss1.add(pc1);
                        }
                    }
                }
            }
            connectedPcs.removeAll(connectedPcss1);
            this.showDevices(connectedPcs);
        }
        // 继续搜索设备
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SearchDeviceEvent(false, false));
            }
        }).start();
    }

    /**
     * Reused between calls: cleared and refilled by showDevices, then handed to a new adapter each
     * time by bindAdapter.
     */
    List<ConnectedPc> servicePcs, localPcs;


    /**
     * Draws the header for the linked PC, then rebuilds both lists from pcs and from stored
     * history; it is called on every data, status or resume event.
     */
    public void showDevices(List<ConnectedPc> pcs) {
        System.out.println("oncreate  333 " + System.currentTimeMillis());

        ConnectedPc currentPc = currentPc();
        if (currentPc != null && currentPc.isConnected()) {
            this.connectedLayout.setVisibility(View.VISIBLE);
            this.statusView.setVisibility(View.VISIBLE);
            // The listener is set again on each redraw and reads currentPc() when
            // clicked, not the currentPc captured above.
            this.disconnectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentPc() != null) {
                        if (currentPc().isConnected()) {
                            Constant.withOutReconnectDev.add(currentPc().getMid());
                            currentPc().update2();
                        }
                        currentPc().setDisconnectByself(true);
                    }
                    EventBus.getDefault().post(new SearchDeviceEvent(false, false));
                    SignalaManager.disConnect();
                    showDevices(connectedPcs);
                }
            });
            this.nameView.setText(currentPc().getName());
            if (currentPc().isSingleIp()) {
                this.ipView.setText(currentPc().getIp());
                this.ipView.setVisibility(View.GONE);
            } else {
                this.ipView.setText(currentPc().getIp());
                this.ipView.setVisibility(View.VISIBLE);
            }
            // The header text turns blue while linked; below, the name is replaced by "name (ip)"
            // and the icon and IP views are hidden, so the visibility set above is overruled.
            this.nameView.setTextColor(Color.parseColor("#1A65A3"));
            this.ipView.setTextColor(Color.parseColor("#1A65A3"));
            this.iconView.setImageResource(R.drawable.selected_computer_icon);
            this.disconnectView.setTextColor(Color.parseColor("#1A65A3"));
            this.nameView.setText(currentPc().getName() + " (" + currentPc().getIp() + ")");
            this.iconView.setVisibility(View.GONE);
            this.ipView.setVisibility(View.GONE);
        } else {
            this.connectedLayout.setVisibility(View.GONE);
            this.statusView.setVisibility(View.GONE);
        }

        if (servicePcs == null) {
            servicePcs = new ArrayList<>();
        } else {
            servicePcs.clear();
        }
        servicePcs.addAll(pcs);
        if (servicePcs != null) {
            // Drops the first entry whose mid matches the linked PC, unless that PC is local data,
            // so a remote link shows only in the header; break stops after one match.
            for (Iterator<ConnectedPc> iter = servicePcs.iterator(); iter.hasNext(); ) {
                ConnectedPc pc = iter.next();
                if (currentPc() != null && currentPc().isConnected()) {
                    if (TextUtils.equals(pc.getMid(), currentPc().getMid())) {
                        if (!currentPc().isLocalData()) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

            if (servicePcs.size() >= 0) {
                bindAdapter(serviceRv, servicePcs, false);
            }
        }

        if (localPcs == null) {
            localPcs = new ArrayList<>();
        } else {
            localPcs.clear();
        }
        // History comes fresh from ConnectPcDataStore on every redraw, so it shows saves or
        // deletes done elsewhere.
        List<ConnectedPc> history = ConnectPcDataStore.queryPcListByTime();
        localPcs.addAll(history);
        Mylog.log("本地历史数据：" + history.size() + " " + pcs.size());
        if (localPcs != null && localPcs.size() >= 0) {
            bindAdapter(otherServiceRv, localPcs, true);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES. LOLLIPOP)
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mylog.log("连接时的手机ip:" + phoneIp);
        if (phoneIp != null) {
            ActivityUtil.dealScanResult(this, resultCode, data,
                    bluetoothAdapter,
                    phoneIp,
                    (ArrayList) connectedPcs);
        } else {
            DialogUtils.showToast(DeviceListActivity.this, "网络异常，请检查");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Binding must come before tv_connect, cb_connect and the other @BindView fields are used
        // below.
        ButterKnife.bind(this, getWindow().getDecorView());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#F5F7FA"));
        }
        // Starts the first search off the main thread; results come back later through
        // dataSetChanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SearchDeviceEvent(false, false));
            }
        }).start();
        System.out.println("oncreate 11 " + System.currentTimeMillis());

        refreshView = (XRefreshView) findViewById(R.id.custom_view);
        refreshView.setPinnedTime(200);
        statusView = (TextView) findViewById(R.id.tv0);
        connectedLayout = (RelativeLayout) findViewById(R.id.layout_rl);
        nameView = (TextView) findViewById(R.id.name);
        iconView = (ImageView) findViewById(R.id.iv);
        ipView = (TextView) findViewById(R.id.ip);
        disconnectView = (TextView) findViewById(R.id.disconnect);

        // This is the same view as code_ll. Tapping it or the toolbar's right icon opens the
        // scanner with request 201.
        codeContainer = findViewById(R.id.code_ll);
        codeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceListActivity.this, MyCaptureActivity.class);
                startActivityForResult(intent, 201);
            }
        });

        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A typed IP gets a new random mid, so it never matches a stored PC by mid; the
                // in-progress check below compares by IP instead.
                ConnectedPc pc = new ConnectedPc();
                pc.setMid(UUID.randomUUID().toString());
                pc.setIp(et_ip.getText().toString().trim());
                if (currentPc() != null) {
                    if (currentPc().isConnecting() && TextUtils.equals(currentPc().getIp(), pc.getIp())) {
                        DialogUtils.showToast(DeviceListActivity.this, "当前设备正在连接");
                        return;
                    }
                }
                // An IP is required; an empty field stops here with a toast.
                if (TextUtils.isEmpty(et_ip.getText().toString().trim())) {
                    DialogUtils.showToast(DeviceListActivity.this, "请输入ip");
                    return;
                }
                // With a live link the user must confirm first; otherwise the old link, if any, is
                // dropped and the new one started at once.
                if (currentPc() != null && currentPc().isConnected()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(DeviceListActivity.this)
                            .setTitle("操作提示")
                            .setMessage("当前已连接，是否断开")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (currentPc() != null) {
                                        if (currentPc().isConnected()) {
                                            currentPc().update2();
                                        }
                                        currentPc().setDisconnectByself(true);
                                    }
                                    SignalaManager.disConnect();
                                    // bluetoothAdapter is null on devices without Bluetooth, so
                                    // no address is passed then.
                                    connect(pc, bluetoothAdapter == null ? null : bluetoothAdapter.getAddress());
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                    Button button1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    button1.setTextColor(Color.parseColor("#4b96fc"));
                    Button button2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button2.setTextColor(Color.BLACK);
                } else {
                    if (currentPc() != null) {
                        if (currentPc().isConnected()) {
                            currentPc().update2();
                        }
                        currentPc().setDisconnectByself(true);
                    }
                    SignalaManager.disConnect();
                    connect(pc, bluetoothAdapter == null ? null : bluetoothAdapter.getAddress());
                }

            }
        });

        Drawable cb_drawable = getResources().getDrawable(R.mipmap.switchicon);
        // Converts 30 dp to pixels, rounded to nearest: at density 2.0 this gives (int) 60.5 = 60,
        // and at 2.75 it gives (int) 83.0 = 83. The icon is therefore a square of that size.
        int right = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
        int left = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
        cb_drawable.setBounds(0, 0, right, left);
        cb_connect.setCompoundDrawables(cb_drawable, null, null, null);
        // The screen starts in typed-IP mode, with the scan panel and the mode switch hidden.
        code_ll.setVisibility(View.GONE);
        cb_connect.setVisibility(View.GONE);
        edit_ll.setVisibility(View.VISIBLE);
        findViewById(R.id.right_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceListActivity.this, MyCaptureActivity.class);
                startActivityForResult(intent, 201);
            }
        });
        cb_connect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked slides the input panel in and the scan panel out; unchecked slides them
                // back the other way.
                if (isChecked) {
                    cb_connect.setText("扫码连接");
                    animClock(edit_ll, code_ll);
                } else {
                    cb_connect.setText("输入连接");
                    reAnimClock(code_ll, edit_ll);
                }
            }
        });
        // Fires the listener only if the box was checked, since setChecked reports changes only.
        cb_connect.setChecked(false);
        CustomGifHeader header = new CustomGifHeader(this);
        refreshView.setCustomHeaderView(header);
        // Must be registered before any DeviceDataEvent or ConnectStatusEvent is expected; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initToolbar(this.toolbar, true, "连接列表");
        this.setTitle("");
        this.connectedPcs = (List) this.getIntent().getSerializableExtra("list");
        // A requestCode of -1 means no caller waits for a result, and onConnectStatus then just
        // redraws.
        requestCode = this.getIntent().getIntExtra("requestCode", -1);
        this.bluetoothManager = (BluetoothManager) this.getSystemService("bluetooth");
        // getAdapter can return null, which the connect calls check before reading an address.
        bluetoothAdapter = bluetoothManager.getAdapter();

        serviceRv = (RecyclerView) this.findViewById(R.id.service_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        serviceRv.setLayoutManager(linearLayoutManager);
        otherServiceRv = (RecyclerView) this.findViewById(R.id.otherservice_rv);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        otherServiceRv.setLayoutManager(linearLayoutManager2);
        // A missing extra gives an empty list. Otherwise duplicates by mid are dropped the same
        // way as in dataSetChanged.
        if (this.connectedPcs == null) {
            this.connectedPcs = new ArrayList<>();
        } else {
            ArrayList<ConnectedPc> connectedPcss1 = new ArrayList<ConnectedPc>();
            for (int i = 0; i < connectedPcs.size() - 1; i++) {
                ConnectedPc pc = connectedPcs.get(i);
                for (int j = i + 1; j < connectedPcs.size(); j++) {
                    ConnectedPc pc1 = connectedPcs.get(j);
                    if (i != j && TextUtils.equals(pc1.getMid(), pc.getMid())) {
                        if (!connectedPcss1.contains(pc1)) {
                            connectedPcss1.add(pc1);
                        }
                    }
                }
            }
            connectedPcs.removeAll(connectedPcss1);
        }
        // Needs both RecyclerViews and their layout managers set first, since bindAdapter attaches
        // adapters to them.
        this.showDevices(connectedPcs);

        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new SearchDeviceEvent(false, false));
            }


            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }
        });


        netReceiver = new NetConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver calls NetChangeListener with this activity when connectivity or Wi-Fi state
        // changes.
        netReceiver.addOnNetConnectChangedListener(new NetChangeListener(this));
        // 添加网络变化事件的监听
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 添加对应的广播接收器
        registerReceiver(netReceiver, intentFilter);

    }

    /**
     * Link news from SignalaManager's services: when started with a requestCode, a PC linked over
     * SignalR returns result 999 (UtilsConstant.openAppResulktCode) and closes this screen;
     * otherwise the header and lists are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatus(ConnectStatusEvent event) {
        if (requestCode >= 0 && event.getConnectType() == ConnectType.SIGNALA
                && event.getConnectStatus() == ConnectStatus.CONTENTED) {
            setResult(UtilsConstant.openAppResulktCode);
            finish();
            return;
        }
        // Redraws for any status change, so the header and the hidden linked row track the link.
        if (connectedPcs != null) {
            showDevices(connectedPcs);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so no event or broadcast reaches the
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return, since the link may have changed while another screen was in front.
        showDevices(connectedPcs);
    }

    // 输入区域从右侧移入，扫码区域向左移出
    private void animClock(View editView, View codeView) {
        // Moves from one parent width to the right (1.0) to its place (0.0) over 500 ms. Because
        // fill-after is off, views snap back when the animation ends.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        showAnim.setDuration(500);
        showAnim.setFillAfter(false);
        TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        hideAnim.setDuration(500);
        hideAnim.setFillAfter(false);
        codeView.startAnimation(hideAnim);
        editView.startAnimation(showAnim);
        // AnimClockListener receives the hide animation's callbacks, with both views.
        hideAnim.setAnimationListener(new AnimClockListener(this, editView, codeView));
    }

    // 输入区域向右移出，扫码区域从左侧移入
    private void reAnimClock(View codeView, View editView) {
        // The reverse of animClock: input slides out to the right (0.0 to 1.0), and the scan panel
        // comes in from the left (-1.0 to 0.0).
        TranslateAnimation hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        hideAnim.setDuration(500);
        hideAnim.setFillAfter(false);
        editView.startAnimation(hideAnim);
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        showAnim.setDuration(500);
        showAnim.setFillAfter(false);
        codeView.startAnimation(showAnim);
        // ReAnimClockListener receives the show animation's callbacks, with both views.
        showAnim.setAnimationListener(new ReAnimClockListener(this, codeView, editView));
    }

    /**
     * Sorts showPcs in place, then builds a new adapter and row callback over that same list, so
     * later edits to it show in the list.
     */
    public void bindAdapter(final RecyclerView rv, List<ConnectedPc> showPcs, final boolean isDataHistory) {
        if (isDataHistory) {
            // The history comparator returns -1 when o1 has the larger connect time and 0
            // otherwise, putting newer links first.
            Collections.sort(showPcs, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ConnectedPc pc1 = (ConnectedPc) o1;
                    ConnectedPc pc2 = (ConnectedPc) o2;
                    if (pc1.getConnectTime() > pc2.getConnectTime()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else {
            // Uses ConnectedPc's own natural order for found PCs.
            Collections.sort(showPcs);
        }

        DeviceAdapter deviceAdapter = new DeviceAdapter(DeviceListActivity.this, showPcs, isDataHistory);
        deviceAdapter.setActionListener(new DeviceItemCallback(this,showPcs,rv,isDataHistory));
        rv.setAdapter(deviceAdapter);
    }
}
