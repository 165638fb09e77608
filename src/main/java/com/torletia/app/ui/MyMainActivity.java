/*
 * Runs the main screen. When an account is signed in at creation it builds four tab fragments in one
 * container, links a radio group to switch between them, subscribes to EventBus and registers a
 * network receiver; otherwise it opens SignInActivity and closes. EventBus handlers rebuild the
 * tool list in apps and refill the shared Constant.list, merging it with the
 * saved PC records, and may auto-connect to a PC that belongs to the current account.
 * Every change to the device list is posted again as a DeviceDataEvent. onDestroy reverses this
 * setup: it stops searching, empties the list, sends a Close message over the control socket and
 * unregisters listeners.
 */
package com.torletia.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.Constant;
import com.torletia.app.StarEtApplication;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.App;
import com.torletia.app.model.AppInfoBean;
import com.torletia.app.model.AppInfoBeanEvent;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.DeviceListEvent;
import com.torletia.app.model.NoteToolBean;
import com.torletia.app.model.SearchDeviceEvent;
import com.torletia.app.model.ShowDeviceListEvent;
import com.torletia.app.receiver.NetConnectChangedReceiver;
import com.torletia.app.receiver.OnNetConnectChangedListener;
import com.torletia.app.service.AccountService;
import com.torletia.app.ui.newui.Fragment.ClassManagerFragment;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.Fragment.ProjectionScreenFragment;
import com.torletia.app.ui.newui.Fragment.RecentFragment;
import com.torletia.app.ui.socket.Activity_Decoder_library;
import com.torletia.app.ui.socket.Activity_Event_library;
import com.torletia.app.ui.socket.Activity_MousePanel_library;
import com.torletia.app.utils.ActivityUtil;
import com.torletia.app.utils.AppUtil;
import com.torletia.app.utils.AutoStartAppUtil;
import com.torletia.upclass.R;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.torletia.commonlib.log.FileLogUtil;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import json.EventSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills in MainActivity's hooks for apps and devices (getApps, updateDevice, removeDevice and the
 * device-list subscribers), so the shared connection code reads its state from this screen.
 */
public class MyMainActivity extends MainActivity {
    /**
     * Tab fragments in a fixed order: 0 Recent, 1 ProjectionScreen, 2 ClassManager, 3 MyInfo. The
     * radio-group switch in onCreate and the cast in receiveAppinfoEvent both depend on these
     * indices. The list stays null when onCreate takes the sign-in branch.
     */
    ArrayList<Fragment> fragments;



    /**
     * receiveAppinfoEvent refills this same list in place, so getAllApps and
     * ActivityUtil.dealAppOpenResult always get one instance that holds the latest tools.
     */
    List<App> apps = new ArrayList<>();

    @Override
    public List<App> getAllApps() {
        return apps;
    }

    Handler mHandler;

    @Override
    public Handler getmHandler() {
        return mHandler;
    }

    /** Starts the search for classroom PCs. */
    private void initServer() {
        onSearchDeviceEvent(new SearchDeviceEvent(true, false));
    }

    /** The main screen's start-up jobs: refresh the account's token, relink a PC that dropped. */
    private void initData() {
        getToken();
        connectErrPc();
    }


    @BindView(R.id.fl_container)
    FrameLayout fl_container;
    @BindView(R.id.recent_rb)
    RadioButton recent_rb;
    @BindView(R.id.projectionScreen_rb)
    RadioButton projectionScreen_rb;
    @BindView(R.id.classManager_rb)
    RadioButton classManager_rb;
    @BindView(R.id.my_info_rb)
    RadioButton my_info_rb;
    @BindView(R.id.new_rb)
    ImageView new_rb;
    @BindView(R.id.rg)
    RadioGroup radioGroup;
    /**
     * Index into fragments of the tab now shown. It starts at 0, which is the fragment onCreate
     * leaves visible.
     */
    int currentIndex;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup below runs only when an account is signed in; otherwise the else branch sends
        // the user to sign-in.
        if (AccountService.isSignedIn()) {
            initServer();


            initData();
            // Account.getCurrent() is dereferenced without a null check, so this branch needs a
            // current account to exist.
            FileLogUtil.createLogFile(Account.getCurrent().getDatapath() + "/log");
            if (Account.getCurrent().isIsdebug()) {
                // Extra logger setup runs only when the account's debug flag is set.
                Mylog.showFloatView(StarEtApplication.getContext(), BaseActivity.class, Activity_Event_library.class);
            }
            // The subscription made here is the one onDestroy removes with unregister.
            EventBus.getDefault().register(this);
            AppUtil.checkAppInfoUpdate(this);
            setContentView(R.layout.activity_main3);
            // Must follow setContentView, because ButterKnife looks up the @BindView ids in the
            // decor view and they exist only after the layout is inflated.
            ButterKnife.bind(this, getWindow().getDecorView());
            setTitle("");
            AppUtil.showUpdateDialogInMainActivity(this);
            fragments = new ArrayList<>();
            fragments.add(new RecentFragment());
            fragments.add(new ProjectionScreenFragment());
            fragments.add(new ClassManagerFragment());
            fragments.add(new MyInfoFragment());
            // Width and height both come from dp_20. setCompoundDrawables uses each drawable's
            // existing bounds, so every icon below gets setBounds first or it would not show at
            // the intended size.
            int width = (int) getResources().getDimension(R.dimen.dp_20);
            int height = (int) getResources().getDimension(R.dimen.dp_20);
            Drawable drawable1 = getResources().getDrawable(R.drawable.recent_rb_selecter);//设置图片
            drawable1.setBounds(0, 0, width, height);//设置图的宽高
            recent_rb.setCompoundDrawables(null, drawable1, null, null);

            Drawable drawable2 = getResources().getDrawable(R.drawable.projectionscreen_rb_selecter);//设置图片
            drawable2.setBounds(0, 0, width, height);//设置图的宽高
            projectionScreen_rb.setCompoundDrawables(null, drawable2, null, null);

            Drawable drawable3 = getResources().getDrawable(R.drawable.classmanager_rb_selecter);//设置图片
            drawable3.setBounds(0, 0, width, height);//设置图的宽高
            classManager_rb.setCompoundDrawables(null, drawable3, null, null);

            Drawable drawable4 = getResources().getDrawable(R.drawable.my_info_rb_selecter);//设置图片
            drawable4.setBounds(0, 0, width, height);//设置图的宽高
            my_info_rb.setCompoundDrawables(null, drawable4, null, null);

            new_rb.setOnClickListener(view -> {
            });
            // The Recent button is checked before the change listener is attached, so this first
            // check does not call switchFragment; currentIndex is already 0 to match.
            radioGroup.check(R.id.recent_rb);
            // Maps each radio-button id to its fragment index. An id not listed leaves the current
            // tab unchanged.
            radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
                switch (i) {
                    case R.id.recent_rb:
                        switchFragment(0);
                        break;
                    case R.id.projectionScreen_rb:
                        switchFragment(1);
                        break;
                    case R.id.classManager_rb:
                        switchFragment(2);
                        break;
                    case R.id.my_info_rb:
                        switchFragment(3);
                        break;
                }
            });
            // All four fragments are added at once and all but index 0 are hidden, so
            // switchFragment normally only has to show or hide. Index 0 is added last and left
            // visible as the starting tab.
            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
            transaction1.add(R.id.fl_container, fragments.get(3));
            transaction1.hide(fragments.get(3));
            transaction1.add(R.id.fl_container, fragments.get(2));
            transaction1.hide(fragments.get(2));
            transaction1.add(R.id.fl_container, fragments.get(1));
            transaction1.hide(fragments.get(1));
            transaction1.add(R.id.fl_container, fragments.get(0));
            transaction1.commit();

            mHandler = new Handler(getMainLooper());

            // Each successful creation starts the shared device list empty; the device-list
            // handlers later refill this instance.
            Constant.list = new ArrayList<>();
            netReceiver = new NetConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            netReceiver.addOnNetConnectChangedListener(new OnNetConnectChangedListener() {

                @Override
                public void onWifi(boolean isConnected) {

                }

                @Override
                public void onMobile(boolean isConnected) {

                }
            });
            // The receiver listens for connectivity changes and both Wi-Fi state actions. It is
            // registered only on this branch, which is why onDestroy checks netReceiver for null.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(netReceiver, filter);

        } else {
            // finish() removes this activity from the back stack, so pressing back on the sign-in
            // screen does not come back here.
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup goes in this order: stop any running search, empty the device list and announce
        // it, close the control socket, then drop the EventBus and receiver registrations.
        if (MdnsDiscoveryUtil.getInstance() != null) {
            MdnsDiscoveryUtil.getInstance().stop();

        }
        // Posting the now-empty list tells every DeviceDataEvent subscriber that there are no
        // devices.
        if (Constant.list != null) {
            Constant.list.clear();
            EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
        }
        // Sends the JSON {"DType":"Close","Data":{}} as UTF-8 bytes on the control socket. If
        // building or sending the message throws, the exception is only printed, and Release still
        // runs because it sits outside the try.
        if (SocketNio_Control.GetInstance() != null) {
            try {
                Map<String, Object> result = new HashMap<>();
                Map<String, Object> data = new HashMap<>();
                result.put("DType", "Close");
                result.put("Data", data);
                EventSender eventSender = new EventSender();
                String content = eventSender.toJson(result);
                byte[] buffer = content.getBytes("utf-8");
                SocketNio_Control.GetInstance().SendControlByte(buffer, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            SocketNio_Control.GetInstance().Release();
        }
        EventBus.getDefault().unregister(this);
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        // update2 saves the linked PC, and only while it is connected.
        ConnectedPc currentPc = DeviceListActivity.currentPc();
        if (currentPc != null && currentPc.isConnected()) {
            currentPc.update2();
        }
    }


    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Pressing back twice within 2000 ms exits. For example, a press at t=10000 shows the
            // toast and stores 10000; a press at 11500 gives a gap of 1500 and exits; a press at
            // 12500 instead gives 2500, so the toast shows again and the window restarts.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish(), System.exit ends the whole process, not only this activity.
                System.exit(0);
            }
            // Returning true consumes the back key, so the base class never runs its default
            // finish on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCloudInfoEvent(CloudInfoBean cloudInfoBean) {
        System.out.println("cloudInfoBean33" + cloudInfoBean);
        if (cloudInfoBean != null) {
            AppUtil.showUpdateDialogInMainActivity(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppinfoEvent(AppInfoBeanEvent appInfoBeanEvent) {
        if (appInfoBeanEvent != null) {
            ArrayList<AppInfoBean> allApps = appInfoBeanEvent.getAppInfoBeans();
            Mylog.log("allApps33:  " + allApps.size());
            // Clearing first means each event replaces the whole tool list rather than adding to
            // it.
            apps.clear();
            //加载应用列表
            for (int i = 0; i < allApps.size(); i++) {
                AppInfoBean aapInfoBean = allApps.get(i);
                App app;
                // 可以添加intent
                if (aapInfoBean.getToolId() == 0) {
                    Intent intent = new Intent(MyMainActivity.this, Activity_MousePanel_library.class);
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.touchpad), intent, R.drawable.touchpad_bg);
                    app.setAppId(0);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 1) {
                    Intent intent = new Intent(MyMainActivity.this, StudentPushActivity.class);
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.push), intent, R.drawable.push_bg);
                    app.setAppId(1);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 2) {
                    Intent intent = new Intent(MyMainActivity.this, Activity_Decoder_library.class);
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.remote), intent, R.drawable.remote_bg);
                    app.setAppId(2);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 3) {
                    Intent intent = new Intent(MyMainActivity.this, Activity_Decoder_library.class);
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.camera), intent, R.drawable.camera_bg);
                    app.setAppId(3);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 4) {
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.controlicon), null);
                    app.setAppId(4);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 5) {
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.mipmap.upclass01), null, R.drawable.camera_bg);
                    app.setAppId(aapInfoBean.getToolId());
                    app.setAppurl(aapInfoBean.getUrl());
                    app.setAppType(1);
                    apps.add(app);
                } else if (aapInfoBean.getToolId() == 6) {
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.drawable.intelligence), null, R.drawable.camera_bg);
                    app.setAppId(aapInfoBean.getToolId());
                    app.setAppurl(aapInfoBean.getUrl());
                    app.setAppType(aapInfoBean.getToolType());
                    apps.add(app);
                } else if (aapInfoBean.getToolType() == 1) {
                    app = new App(aapInfoBean.getToolname(), aapInfoBean.getIconfile(),
                            getResources().getDrawable(R.drawable.ie_icon), null, R.drawable.camera_bg);
                    app.setAppId(aapInfoBean.getToolId());
                    app.setAppurl(aapInfoBean.getUrl());
                    app.setAppType(1);
                    apps.add(app);
                }
            }
            // The ProjectionScreen tab at index 1 is told to redraw from apps; this cast depends
            // on the order fragments were created in onCreate.
            Mylog.log("显示的app数:  " + apps.size());
            ((ProjectionScreenFragment) fragments.get(1)).refresh();
        }
    }


    /**
     * 接收到设备列表通知：需要提供列表选择出来
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDeviceListEvent(final DeviceListEvent event) {
        // MdnsDiscoveryUtil calls this on its receiving thread, each time with every PC heard
        // lately, so the list is complete: it is merged on the main thread, where the views that
        // show it live.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mergeDevices(event);
            }
        });
    }

    /**
     * Refills the shared list, merges it with saved records, sorts it and tries an auto-connect.
     */
    private void mergeDevices(DeviceListEvent event) {
        System.out.println("收到设备信息--" + "11");
        if (event.getDatas() != null) {
            // Reusing the existing list with clear() keeps any holder of Constant.list looking at
            // the current contents instead of an old list.
            if (Constant.list == null) {
                Constant.list = new ArrayList<>();
            } else {
                Constant.list.clear();
            }
            Constant.list.addAll(event.getDatas());
            System.out.println("收到设备信息--" + Constant.list.size() + " " + event.getDatas().size());

            List<ConnectedPc> savedPcs = ConnectPcDataStore.queryPcList();
            //从本地更新设备信息
            for (int i = 0; i < Constant.list.size(); i++) {
                ConnectedPc pc = Constant.list.get(i);
                for (ConnectedPc savedPc : savedPcs) {
                    if (!TextUtils.equals(savedPc.getMid(), pc.getMid())) continue;
                    pc.setConnectTime(savedPc.getConnectTime());
                    savedPc.setHostname(pc.getHostname());
                    savedPc.setHostVer(pc.getHostVer());
                    savedPc.setDeviceName(pc.getDeviceName());
                    savedPc.setIp(pc.getIp());
                    savedPc.update();
                    break;
                }
            }
            // Sorts by ConnectedPc's natural ordering, so the auto-connect loop below checks
            // devices in that order.
            Collections.sort(Constant.list);

            for (int j = 0; j < Constant.list.size(); j++) {
                Mylog.log("signalR--设备列表" + Constant.list.get(j).getMid());
                ConnectedPc pc = Constant.list.get(j);
                // Auto-connect is tried only when no PC is linked, or the linked one is neither
                // connected nor connecting. A device qualifies when both its uname equals the
                // account nickname and its uid equals the account userId. The loop stops at the
                // first qualifying device even if its mid is in withOutReconnectDev (a PC the
                // user left or that refused this account) and no connect happens.
                ConnectedPc currentPc = DeviceListActivity.currentPc();
                if (currentPc == null || !(currentPc.isConnected() || currentPc.isConnecting())) {
                    if (Account.getCurrent() != null) {
                        if (TextUtils.equals(pc.getUname(), Account.getCurrent().getNickname())) {
                            if (TextUtils.equals(pc.getUid(), Account.getCurrent().getUserId())) {
                                Mylog.log("signalR--自动连接" + pc.getName());
                                if (!Constant.withOutReconnectDev.contains(pc.getMid())) {
                                    DeviceListActivity.connect(pc, "");
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Posted once after merging and any connect attempt, so subscribers see the sorted
            // list.
            EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
        }
    }

    NetConnectChangedReceiver netReceiver;

    /**
     * 接收到设备列表通知：需要提供列表选择出来
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDeviceEvent(ShowDeviceListEvent event) {
        // This log line reads Constant.list directly, so it needs the list that
        // onCreate creates.
        System.out.println("收到设备信息--" + "33" + Constant.list.size() + " ");
        // The event asks either to open the device list screen or, when it carries a pc, to have
        // the device list posted again.
        if (event.isNeedShowActivity()) {
            Intent intent = new Intent(this, DeviceListActivity.class);
            intent.putExtra("list", Constant.list);

            // A negative request code opens the screen without waiting for a result. Otherwise the
            // code is passed both as the request code and as the "requestCode" extra, and the
            // result comes back through onActivityResult.
            if (event.getRequestCode() < 0) {
                startActivity(intent);
            } else {
                Mylog.log("跳转设备列表页面：" + event.getRequestCode());
                intent.putExtra("requestCode", event.getRequestCode());
                startActivityForResult(intent, event.getRequestCode());
            }
        } else {
            if (event.getPc() != null) {

                // The list is posted again 500 ms later on the main thread through the container
                // view's handler.
                fl_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("收到设备信息--" + "44" + Constant.list.size() + " ");
                        //加载设备列表显示外联卡片
                        EventBus.getDefault().post(new DeviceDataEvent(Constant.list));

                    }
                }, 500);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchDeviceEvent(SearchDeviceEvent searchEvent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (searchEvent != null) {
                    if (searchEvent.isStop()) {
                        if (MdnsDiscoveryUtil.getInstance() != null) {
                            MdnsDiscoveryUtil.getInstance().stop();
                        }
                    } else {
                        if (MdnsDiscoveryUtil.getInstance(searchEvent.isFroMain()) !=
                                null) {
                            MdnsDiscoveryUtil searchManager
                                    = MdnsDiscoveryUtil.getInstance(searchEvent.isFroMain(), MyMainActivity.this);
                            searchManager.startDiscover(searchEvent.isFroMain());
                        } else {
                            MdnsDiscoveryUtil searchManager
                                    = MdnsDiscoveryUtil.getInstance(searchEvent.isFroMain(), MyMainActivity.this);

                            searchManager.startDiscover(searchEvent.isFroMain());
                        }
                    }
                }
            }
        }).start();
    }

    public void updateDevice(ConnectedPc pc) {
        boolean findDevice = false;
        //更新已连接列表
        for (int i = 0; i < Constant.list.size(); i++) {
            ConnectedPc connectedPc = Constant.list.get(i);
            if (TextUtils.equals(connectedPc.getMid(), pc.getMid())) {
                connectedPc.setHostname(pc.getHostname());
                connectedPc.setHostVer(pc.getHostVer());
                connectedPc.setDeviceName(pc.getDeviceName());
                connectedPc.setIp(pc.getIp());
                findDevice = true;
            }
        }
        if (!findDevice) {
            Constant.list.add(pc);
        }

        //更新数据库中该设备的信息
        ConnectedPc connectedPc = ConnectPcDataStore.queryPcListByMid(pc.getMid());
        if (connectedPc != null) {
            if (TextUtils.equals(pc.getMid(), connectedPc.getMid())) {
                pc.setConnectTime(connectedPc.getConnectTime());
                connectedPc.setHostname(pc.getHostname());
                connectedPc.setHostVer(pc.getHostVer());
                connectedPc.setDeviceName(pc.getDeviceName());
                pc.setConnectTime(connectedPc.getConnectTime());
                connectedPc.setIp(pc.getIp());
                connectedPc.update();
            }
        }
        // Posted whether or not a matching record was found, so subscribers always see the updated
        // list.
        EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
    }

    public void removeDevice(ConnectedPc pc) {
        // Removing through the iterator allows deleting while looping without a
        // ConcurrentModificationException; every entry with the same mid is removed.
        for (Iterator<ConnectedPc> iterator = Constant.list.iterator(); iterator.hasNext(); ) {
            ConnectedPc connectedPc = iterator.next();
            if (TextUtils.equals(connectedPc.getMid(), pc.getMid())) {
                iterator.remove();
            }
        }
        EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
    }

    /**
     * Shows a list of NoteToolBean items, each with a title, an image and a background shape that
     * depends on its position.
     */
    public class NoteToolAdapter extends RecyclerView.Adapter<NoteToolAdapter.NoteToolViewHolder> {

        private List<NoteToolBean> tools;


        /**
         * Keeps the caller's list rather than a copy, so getItemCount reflects later changes to
         * that list.
         */
        public NoteToolAdapter(List<NoteToolBean> toolItems) {
            this.tools = toolItems;
        }

        @Override
        public int getItemCount() {
            return tools.size();
        }

        @Override
        public void onBindViewHolder(NoteToolViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.toolNameView.setText(tools.get(position).getTitle());
            holder.toolImageView.setImageResource(tools.get(position).getDrawResource());
            // Positions 0 to 5 each get their own background shape; positions 6 and above get no
            // background call here.
            switch (position) {
                case 0:
                    holder.toolImageView.setBackgroundResource(R.drawable.new1_shape);
                    break;
                case 1:
                    holder.toolImageView.setBackgroundResource(R.drawable.new2_shape);
                    break;
                case 2:
                    holder.toolImageView.setBackgroundResource(R.drawable.new3_shape);
                    break;
                case 3:
                    holder.toolImageView.setBackgroundResource(R.drawable.new4_shape);
                    break;
                case 4:
                    holder.toolImageView.setBackgroundResource(R.drawable.new5_shape);
                    break;
                case 5:
                    holder.toolImageView.setBackgroundResource(R.drawable.new6_shape);
                    break;
            }
            holder.toolsLayout.setOnClickListener(v -> {
            });
        }

        @Override
        public NoteToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_tool, parent, false);
            return new NoteToolViewHolder(view);
        }

        /**
         * Looks up the three child views once per inflated item, so binding does not have to
         * search the view tree again.
         */
        public class NoteToolViewHolder extends RecyclerView.ViewHolder {

            public final LinearLayout toolsLayout;
            public final TextView toolNameView;
            public final ImageView toolImageView;

            public NoteToolViewHolder(View view) {
                super(view);
                toolsLayout = view.findViewById(R.id.ll_tools);
                toolNameView = view.findViewById(R.id.tool_name);
                toolImageView = view.findViewById(R.id.tool_image);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            // The phone's address is read again on every 201 result rather than cached, so the
            // scan is checked against the network the phone is on now.
            currentToken = NetworkUtils.getLocalIpAddress(this);
            ActivityUtil.dealScanResult(this, resultCode, data, null, currentToken, Constant.list);
            return;
        }
        if (resultCode == 999) {
            // The log shows requestCode + 1 as a one-based position; for example, requestCode 2
            // logs the third tool.
            Mylog.log("连接成功后打开:" + "第" + (requestCode + 1) + "项工具");
            ActivityUtil.dealAppOpenResult(this, requestCode, apps);
        }
    }

    View rootView;

    Dialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
    }


    String currentUrl;
    /**
     * The phone's address, set only in onActivityResult just before it is passed to
     * ActivityUtil.dealScanResult.
     */
    String currentToken;


    /**
     * Does nothing when the target is already shown. Otherwise one transaction hides the current
     * fragment and shows the target, adding it first if it is not yet attached; currentIndex then
     * records the new tab.
     */
    private void switchFragment(int targetIndex) {
        if (currentIndex != targetIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fromFragment = fragments.get(currentIndex);//当前
            Fragment toFragment = fragments.get(targetIndex);//目标
            transaction.hide(fromFragment);
            //判断有没有被添加
            if (!toFragment.isAdded()) {
                transaction.add(R.id.fl_container, toFragment).show(toFragment);
            } else {
                transaction.show(toFragment);
            }
            transaction.commit();
            currentIndex = targetIndex;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = null;

                for (Intent item : AutoStartAppUtil.POWERMANAGER_INTENTS) {
                    ResolveInfo resolveInfo = getPackageManager().resolveActivity(item, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        intent = item;
                        break;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                // Shown when the permission is denied or the result array is empty.
                Toast.makeText(this, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pages a fixed list of views: each page is added to the container when created, and the view
     * itself serves as the page key.
     */
    class ViewListPagerAdapter extends PagerAdapter {

        /**
         * 容纳所有需要滑动的视图的一个集合
         */
        private List<View> views = null;

        /**
         * Stores the caller's list without copying it, so getCount always follows that list's
         * size.
         */
        public ViewListPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * 销毁position位置的界面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * 默认返回views的个数
         */
        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * 返回的view不是位置界面,而是判断界面对象和构建的对象是否是同一个对象
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are compared by identity, which works because instantiateItem returns the view
            // itself as the key.
            return view == object;
        }

        /**
         * 返回view对象
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container before it is returned, as PagerAdapter expects
            // when instantiateItem supplies the page view.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

    }
}
