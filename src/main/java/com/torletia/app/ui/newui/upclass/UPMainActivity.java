/*
 * Runs the main screen of the client. It shows two tab fragments chosen through a radio group,
 * builds the tool list that the first fragment shows, and keeps mDNS device discovery in step with
 * Wi-Fi and mobile connectivity. Discovered devices are kept in the shared Constant.list, and
 * every change is broadcast as a DeviceDataEvent over EventBus. Activity results either upload a
 * picked image over a SignalA NIO socket or Socket.IO, handle a scan, or open a tool. onCreate
 * must run its setup in order: the views are bound before the tabs are built, and the handler
 * exists before the receiver posts its delayed discovery. onDestroy sends a close message,
 * releases the socket and unregisters everything onCreate registered.
 */
package com.torletia.app.ui.newui.upclass;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.StarEtApplication;
import com.torletia.app.connect.NetService.SocketIoSendUtil;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.App;
import com.torletia.app.model.AppInfoBean;
import com.torletia.app.model.AppInfoBeanEvent;
import com.torletia.app.model.CloudInfoBean;
import com.torletia.app.model.DeviceDataEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.receiver.NetConnectChangedReceiver;
import com.torletia.app.receiver.OnNetConnectChangedListener;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.ui.MainActivity;
import com.torletia.app.ui.StudentPushActivity;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.Fragment.ProjectionScreenFragment;
import com.torletia.app.ui.newui.camera.MainActivity2;
import com.torletia.app.ui.socket.Activity_Decoder_library;
import com.torletia.app.ui.socket.Activity_Event_library;
import com.torletia.app.utils.ActivityUtil;
import com.torletia.app.utils.AppUtil;
import com.torletia.app.utils.AutoStartAppUtil;
import com.torletia.app.utils.DisplayUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.UploadDialog;
import com.torletia.commonlib.UploadCallback;
import com.torletia.commonlib.log.FileLogUtil;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.pelvalix.UtilsConstant;
import com.pelleren.communication.protocal.SocketNio_Control;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclass of MainActivity that overrides getmHandler and getAllApps, so code in the base class
 * reads this activity's handler and tool list.
 */
public class UPMainActivity extends MainActivity {

    @BindView(R.id.fl_container)
    FrameLayout fl_container;

    @BindView(R.id.my_info_rb)
    RadioButton my_info_rb;

    @BindView(R.id.projectionScreen_rb)
    RadioButton projectionScreen_rb;

    @BindView(R.id.rg)
    RadioGroup radioGroup;

    @BindView(R.id.new_rb)
    ImageView new_rb;


    /**
     * Exactly two tab fragments: index 0 is the ProjectionScreenFragment and index 1 is the
     * MyInfoFragment. setIndexSelected and initAppData rely on these positions.
     */
    ArrayList<Fragment> fragments;

    /**
     * Tools shown by the projection fragment. initAppData rebuilds it in place, and setAllApps can
     * replace the whole list.
     */
    List<App> allApps = new ArrayList<>();


    private static final int REQ_CAMERA_PERMISSION = 0x3b;

    /**
     * SSID of the current Wi-Fi, refreshed whenever the listener reports Wi-Fi as available. Used
     * only for logging.
     */
    String prewifiname;
    Dialog bottomDialog;
    View exit_dialog_iv;

    /**
     * Bound to the main looper in onCreate, so posted runnables run on the UI thread. It is null
     * until then, and getmHandler returns null before that point.
     */
    Handler mHandler;
    /**
     * Connectivity receiver, registered in addBoardCastReceiver and unregistered in onDestroy once
     * its listener is detached.
     */
    NetConnectChangedReceiver mbcr;

    @Override
    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. ButterKnife.bind must follow setContentView, and initBottomTool
        // must run before it, because initBottomTool and initFragment use the bound views.
        // initFragment reads the fragments list that initBottomTool fills. mHandler must exist
        // before addBoardCastReceiver posts to it.
        super.onCreate(savedInstanceState);
        Mylog.log("主页面开启");
        // Token fetch and PC connection recovery are started before any view exists, so they
        // cannot depend on the layout.
        getToken();
        connectErrPc();
        // The log folder sits under the current account's data path. Account.getCurrent() must
        // therefore already be set when this screen opens.
        FileLogUtil.createLogFile(Account.getCurrent().getDatapath() + "/log");
        if(Account.getCurrent().isIsdebug())
            Mylog.showFloatView(StarEtApplication.getContext(), BaseActivity.class, Activity_Event_library.class);
        // Registered before any subscriber event can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        AppUtil.checkAppInfoUpdate(this);
        setContentView(R.layout.activity_mainupclass);
        ButterKnife.bind(this);
        setTitle("");
        AppUtil.showUpdateDialogInMainActivity(this);
        initBottomTool();
        initFragment();
        mHandler = new Handler(Looper.getMainLooper());
        // Reset the shared device list for a fresh discovery session, replacing any list left from
        // an earlier screen.
        Constant.list = new ArrayList();
        addBoardCastReceiver();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. A first grant result of 0 equals
        // PackageManager.PERMISSION_GRANTED.
        if(requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //跳转到安全中心
                Intent intent = null;
                // Use the first power-manager intent that some installed activity can resolve. If
                // none resolves, nothing is launched and no message is shown.
                for(Intent intent1 : AutoStartAppUtil.POWERMANAGER_INTENTS) {
                    if(getPackageManager().resolveActivity(intent1, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        intent = intent1;
                        break;
                    }
                }
                if(intent != null) {
                    startActivity(intent);
                }

            } else {
                // The message tells the user the app may not open the system screen and should
                // read the tutorial to set it up by hand.
                Toast.makeText(UPMainActivity.this, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the device maker string from Build.BRAND, which can be used to pick vendor-specific
     * behaviour.
     */
    public static String getDeviceBrand() {
        return Build.BRAND;

    }

    /**
     * Creates the two tab fragments, sizes the radio icons and routes tab changes to
     * setIndexSelected. It must run before initFragment, which adds these same instances.
     */
    private void initBottomTool() {
        fragments = new ArrayList<>();
        fragments.add(new ProjectionScreenFragment());
        fragments.add(new MyInfoFragment());
        // The icon edge is a 20dp dimension converted to pixels. setBounds needs it because
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without bounds.
        int w = DisplayUtils.px2px(getResources().getDimension(R.dimen.dp_20));
        //投屏
        Drawable dra = getResources().getDrawable(R.drawable.projectionscreen_rb_selecter);
        dra.setBounds(0, 0, w, w);
        projectionScreen_rb.setCompoundDrawables(null, dra, null, null);
        //个人中心
        dra = getResources().getDrawable(R.drawable.my_info_rb_selecter);
        dra.setBounds(0, 0, w, w);
        my_info_rb.setCompoundDrawables(null, dra, null, null);
        // Checking the projection tab happens before the listener is attached, so it fires no
        // switch, and mIndex stays at its default of 0.
        radioGroup.check(R.id.projectionScreen_rb);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int chId) {
                // Only children 0 and 2 are inspected; the child at index 1 is skipped. Example:
                // when the info tab is checked, child 0 sets the light colour but is not checked,
                // then child 2 sets the blue colour and selects fragment 1. So the last colour set
                // wins.
                for(int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton;
                    if(i == 0) {
                        radioButton = (RadioButton)radioGroup.getChildAt(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#F3F2F7"));
                        }
                        if(radioButton.isChecked()) {
                            setIndexSelected(0);
                            break;
                        }
                    } else if(i == 2) {
                        radioButton = (RadioButton)radioGroup.getChildAt(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(Color.parseColor("#517fdf"));
                        }
                        if(radioButton.isChecked()) {
                            setIndexSelected(1);
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Adds both fragments in one transaction, with the info fragment hidden and the projection
     * fragment visible. This matches mIndex being 0, so later switches only hide and show them.
     */
    private void initFragment() {
        FragmentManager fm; FragmentTransaction transaction;
        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();


        transaction.add(R.id.fl_container, fragments.get(1));
        transaction.hide(fragments.get(1));
        transaction.add(R.id.fl_container, fragments.get(0));
        transaction.commit();
    }

    /**
     * Listens for connectivity, Wi-Fi state and network state broadcasts. It also schedules one
     * discovery start 2 seconds later in case no broadcast triggers it.
     */
    void addBoardCastReceiver() {
        mbcr = new NetConnectChangedReceiver();
        IntentFilter filter = new IntentFilter();
        mbcr.addOnNetConnectChangedListener(listener);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(mbcr, filter);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start discovery only if no mDNS instance exists, or if one exists but its class
                // heartbeat thread is not running. This avoids a second session while a class is
                // being tracked.
                if (MdnsDiscoveryUtil.getInstance() != null) {
                    if (!MdnsDiscoveryUtil.getInstance().isClassHeartBeatThreadRunning())
                        startBrowse(true);
                } else {
                    startBrowse(true);
                }
            }
        }, 2000);
    }

    /**
     * Connectivity callbacks from the receiver. When a network is available they refresh the local
     * IP and start discovery. When it is lost they empty the shared device list, post it so
     * subscribers redraw empty, and clear the mDNS state.
     */
    OnNetConnectChangedListener listener = new OnNetConnectChangedListener() {

        @Override
        public void onWifi(boolean iswifi) {
            Constant.iswifi = iswifi;
            if (iswifi) {
                // ip_local is read again on every change, because the address changes when the
                // network changes.
                ip_local = NetworkUtils.getLocalIpAddress(UPMainActivity.this);
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // The local name shadows the field, so the qualified assignment is what
                    // actually stores the SSID.
                    String prewifiname = wifiInfo.getSSID();
                    UPMainActivity.this.prewifiname = prewifiname;
                }
                Mylog.log("wifi可用:ip_local" + ip_local + " wifi:" + prewifiname);
                startBrowse(true);
            } else {
                Mylog.log("wifi不可用");
                ip_local = "";
                // Clear the existing list in place rather than replacing it. Holders of the same
                // reference then see it empty, and a new list is created only if it is null.
                if (Constant.list == null) {
                    Constant.list = new ArrayList<>();
                } else {
                    Constant.list.clear();
                }
                // The event carries the same list object that Constant.list points to, not a copy.
                EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
                if (MdnsDiscoveryUtil.getInstance() != null)
                    MdnsDiscoveryUtil.getInstance().clear();
            }
            Mylog.log("wifi可用:ip_local" + ip_local + " wifi:" + prewifiname);
        }

        @Override
        public void onMobile(boolean iswifi) {
            // Mobile data is handled like Wi-Fi: true restarts discovery, and false wipes the
            // device list and the mDNS state.
            Constant.iswifi = iswifi;
            if (iswifi) {
                ip_local = NetworkUtils.getLocalIpAddress(UPMainActivity.this);
                startBrowse(true);
            } else {
                Mylog.log("wifi不可用");
                ip_local = "";
                if (MdnsDiscoveryUtil.getInstance() != null)
                    MdnsDiscoveryUtil.getInstance().clear();
                if (Constant.list == null) {
                    Constant.list = new ArrayList<>();
                } else {
                    Constant.list.clear();
                }
                EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
            }
            Mylog.log("Mobile可用:ip_local" + ip_local);
        }
    };

    /**
     * Delivered on the main thread. A non-null cloud info triggers the update dialog check again,
     * now that cloud data has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCloudInfoEvent(CloudInfoBean cloudInfoBean) {
        System.out.println("cloudInfoBean33" + cloudInfoBean);

        if (cloudInfoBean != null) {
            AppUtil.showUpdateDialogInMainActivity(this);
        }
    }

    /**
     * A null event is ignored. A null bean list, however, is passed on, and initAppData then
     * builds the default tool set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppinfoEvent(AppInfoBeanEvent appInfoBeanEvent) {
        if (appInfoBeanEvent == null) {
            return;
        }
        ArrayList<AppInfoBean> appInfoBeans = appInfoBeanEvent.getAppInfoBeans();
        Mylog.log("allApps33:  " + (appInfoBeans == null ? "null" : appInfoBeans.size()));
        initAppData(appInfoBeans);

    }

    @Override
    public List<App> getAllApps() {
        return allApps;
    }

    /**
     * Replaces the list reference itself. Code that kept the old list from getAllApps does not see
     * the change.
     */
    public void setAllApps(List<App> allApps) {
        this.allApps = allApps;
    }

    /**
     * Index of the visible fragment. It starts at 0 to match initFragment, which shows the
     * projection fragment first.
     */
    int mIndex;

    /**
     * 切换显示的Fragment。
     */
    private void setIndexSelected(int index) {
        // Reselecting the visible tab does nothing, so no empty transaction is committed.
        if (mIndex == index) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        //先隐藏当前Fragment
        transaction.hide(fragments.get(mIndex));
        // A fragment not yet added is added and shown in the same transaction. This keeps
        // setIndexSelected working even if initFragment did not add it.
        if (!fragments.get(index).isAdded()) {
            transaction.add(R.id.fl_container, fragments.get(index)).show(fragments.get(index));
        } else {
            transaction.show(fragments.get(index));
        }

        transaction.commit();

        //再次赋值
        mIndex = index;
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. Example: a press at 10,000 ms stores exitTime,
            // and a press at 11,500 ms (1,500 apart) exits. A press at 12,500 ms (2,500 apart)
            // would show the hint again and reset exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // The shared screen recorder thread is stopped and the static reference cleared
                // before the process ends.
                if (UtilsConstant.mScreenRecorder != null) {
                    if (UtilsConstant.mScreenRecorder.isAlive()) {
                        UtilsConstant.mScreenRecorder.quit();
                    }
                    UtilsConstant.mScreenRecorder = null;
                }
                finish();
                // After finish, System.exit ends the whole process, so onDestroy may not run for
                // this exit path.
                System.exit(0);
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * Rebuilds allApps from the tool configuration. A null list yields six built-in tools.
     * Otherwise each bean maps by tool id to an icon and a target screen, and beans that match no
     * case are dropped.
     */
    void initAppData(ArrayList<AppInfoBean> appInfoBeanList) {
        // Cleared in place, so the projection fragment, which reads the list through getAllApps,
        // sees the new contents.
        allApps.clear();
        if (appInfoBeanList == null) {
            //如果没获取到应用配置
            Intent intent = new Intent(this, UpclassMouseActivity_.class);
            App app = new App("触控板", "", getResources().getDrawable(R.mipmap.touchpad), intent, R.drawable.touchpad_bg);
            allApps.add(app);
            Intent intent1 = new Intent(this, StudentPushActivity.class);
            App app1 = new App("投屏", "", getResources().getDrawable(R.mipmap.push), intent1, R.drawable.push_bg);
            allApps.add(app1);
            Intent intent2 = new Intent(this, Activity_Decoder_library.class);
            App app2 = new App("远程控制", "", getResources().getDrawable(R.mipmap.remote), intent2, R.drawable.remote_bg);
            allApps.add(app2);
            Intent intent3 = new Intent(this, Activity_Decoder_library.class);
            App app3 = new App("拍照上传", "", getResources().getDrawable(R.mipmap.camera), intent3, R.drawable.camera_bg);
            allApps.add(app3);
            Intent intent4 = new Intent(this, MainActivity2.class);
            App app4 = new App("实物展台", "", getResources().getDrawable(R.drawable.show_tablet), intent4, R.drawable.video_bg);
            allApps.add(app4);
            // This entry has no intent. Opening it must be handled by whoever reads the list, not
            // by starting an activity.
            App app5 = new App("ppt控制器", "", getResources().getDrawable(R.mipmap.controlicon), null);
            allApps.add(app5);
        } else {
            // Entries keep the server's order. A repeated tool id adds a repeated entry, because
            // nothing removes duplicates.
            for (int i = 0; i < appInfoBeanList.size(); i++) {
                AppInfoBean appInfoBean = appInfoBeanList.get(i);
                if(appInfoBean.getToolId() == 0) {
                    Intent intent = new Intent(this, UpclassMouseActivity_.class);
                    App app = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.touchpad), intent, R.drawable.touchpad_bg);
                    app.setAppId(0);
                    app.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app);
                } else if(appInfoBean.getToolId() == 1) {
                    Intent intent1 = new Intent(this, StudentPushActivity.class);
                    App app1 = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.push), intent1, R.drawable.push_bg);
                    app1.setAppId(1);
                    app1.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app1);
                } else if(appInfoBean.getToolId() == 2) {
                    Intent intent = new Intent(this, Activity_Decoder_library.class);
                    App app = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.remote), intent, R.drawable.remote_bg);
                    app.setAppId(2);
                    app.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app);
                } else if(appInfoBean.getToolId() == 3) {
                    Intent intent = new Intent(this, Activity_Decoder_library.class);
                    App app = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.camera), intent, R.drawable.camera_bg);
                    app.setAppId(3);
                    app.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app);
                } else if(appInfoBean.getToolId() == 4) {
                    App app5 = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.controlicon), null);
                    app5.setAppId(4);
                    app5.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app5);
                } else if(appInfoBean.getToolId() == 5) {
                    // Tool 5 is treated as a web tool: it stores the server URL and forces app
                    // type 1.
                    App app5 = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.mipmap.upclass01), null, R.drawable.camera_bg);
                    app5.setAppId(appInfoBean.getToolId());
                    app5.setAppurl(appInfoBean.getUrl());
                    app5.setAppType(1);
                    app5.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app5);
                } else if(appInfoBean.getToolId() == 6) {
                    // Tool 6 also keeps its URL, but takes its app type from the bean instead of
                    // forcing 1.
                    App app5 = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.drawable.intelligence), null, R.drawable.camera_bg);
                    app5.setAppId(appInfoBean.getToolId());
                    app5.setAppurl(appInfoBean.getUrl());
                    app5.setAppType(appInfoBean.getToolType());
                    app5.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app5);
                } else if (appInfoBean.getToolType() == 1) {
                    App app5 = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.drawable.ie_icon), null, R.drawable.camera_bg);
                    app5.setAppId(appInfoBean.getToolId());
                    app5.setAppurl(appInfoBean.getUrl());
                    app5.setAppType(1);
                    app5.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app5);
                } else if(appInfoBean.getToolId() == 7) {
                    Intent intent4 = new Intent(this, MainActivity2.class);
                    App app = new App(appInfoBean.getToolname(), appInfoBean.getIconfile(), getResources().getDrawable(R.drawable.platform), intent4, R.drawable.remote_bg);
                    app.setAppId(appInfoBean.getToolId());
                    app.setSupportCloudMode(appInfoBean.getSupportCloudMode());
                    allApps.add(app);
                }

            }
            // The projection fragment is refreshed only after a list built from configuration.
            Mylog.log("显示的app数:  " + allApps.size());
            ((ProjectionScreenFragment) fragments.get(0)).refresh();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image results need a data intent. A null data with this code falls through to the later
        // checks on requestCode and resultCode.
        if (requestCode == 20010 && data != null) {

            String imagePath = data.getStringExtra("imagePath");
            // An empty or missing path ends the handling without a message.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            File file = new File(imagePath);
            // The transport is chosen by the current connection type. With any other type the file
            // is not sent.
            if (SignalaManager.getConnectType() == ConnectType.SIGNALA) {
                SocketNio_Control control = SocketNio_Control.GetInstance();
                if (control != null) {
                    // On the SignalA path the dialog opens only when the upload reports its start,
                    // and only if the activity is not finishing.
                    final UploadDialog uploadDialog = new UploadDialog(UPMainActivity.this);
                    try {
                        control.SendFile(file, new UploadCallback() {
                            @Override
                            public void uploadStart(int fileSize) {
                                if (!UPMainActivity.this.isFinishing()) {
                                    uploadDialog.show();
                                }
                            }

                            @Override
                            public void uploadSuccess() {
                                uploadDialog.dismiss();
                                ToastUtils.show(UPMainActivity.this, "发送成功");
                            }

                            @Override
                            public void uploadProgress(int progress) {
                                System.out.println("uploadProgress" + progress);
                                uploadDialog.setProgress(progress);
                            }

                            @Override
                            public void uploadFailure(Exception e) {
                                uploadDialog.dismiss();
                                ToastUtils.show(UPMainActivity.this, "发送失败");
                            }
                        });
                    } catch (Exception e) {
                        // A disconnect is recognised by its exact message text. It creates and
                        // starts a new controller if none exists, or asks the existing one to
                        // check its connection, then tells the user it is reconnecting. Any other
                        // exception is reported as a failed send.
                        if (TextUtils.equals(e.getMessage(), "connect is disconnect")) {
                            if (SocketNio_Control.GetInstance() == null) {
                                SocketNio_Control.CreatObject(NetworkUtils.getLocalIpAddress(UPMainActivity.this), UtilsConstant.service_ip, 6668, 6666, false).start2();
                            } else {
                                SocketNio_Control.GetInstance().CheckedConnected();
                            }
                            uploadDialog.dismiss();
                            ToastUtils.show(UPMainActivity.this, "正在重连 请稍后");
                        } else {
                            uploadDialog.dismiss();
                            ToastUtils.show(UPMainActivity.this, "发送失败");
                            e.printStackTrace();
                        }
                    }
                }
            } else if (SignalaManager.getConnectType() == ConnectType.SOCKETIO) {
                // On the Socket.IO path the dialog is shown before sending and shown again at
                // upload start.
                final UploadDialog uploadDialog = new UploadDialog(UPMainActivity.this);
                uploadDialog.show();
                SocketIoSendUtil.Send(UPMainActivity.this, file, new UploadCallback() {
                    @Override
                    public void uploadStart(int fileSize) {
                        uploadDialog.show();
                    }

                    @Override
                    public void uploadSuccess() {
                        uploadDialog.dismiss();
                        ToastUtils.show(UPMainActivity.this, "发送成功");
                    }

                    @Override
                    public void uploadProgress(int progress) {
                        System.out.println("uploadProgress" + progress);
                        uploadDialog.setProgress(progress);
                    }

                    @Override
                    public void uploadFailure(Exception e) {
                        uploadDialog.dismiss();
                        ToastUtils.show(UPMainActivity.this, "发送失败");
                    }
                });
            }
        } else if (requestCode == Constant.SCAN_REQUEST_CODE) {
            // The IP is read again because the network may have changed while the scanner was
            // open.
            ip_local = NetworkUtils.getLocalIpAddress(this);
            ActivityUtil.dealScanResult(this, resultCode, data, null, ip_local, Constant.list);
        } else if (resultCode == UtilsConstant.openAppResulktCode) {
            Mylog.log("连接成功后打开:第" + (requestCode + 1) + "项工具");
            ActivityUtil.dealAppOpenResult(this, requestCode, allApps);
        }
    }

    /**
     * Device IP on the current network. It is empty after the connection is lost and null before
     * the first callback or scan.
     */
    String ip_local;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery stops and subscribers get an empty device list before the socket is closed.
        stopBrowse();
        SocketNio_Control control = SocketNio_Control.GetInstance();
        if (control != null) {
            try {
                // The close message is JSON of the form {"DType":"Close","Data":{}}, encoded as
                // UTF-8 and sent as a control frame with 0 as the second argument.
                HashMap<String, Object> data = new HashMap<>();
                data.put("DType", "Close");
                HashMap<String, Object> hashMap = new HashMap<>();
                data.put("Data", hashMap);
                byte[] littleBuffer = new Gson().toJson(data).getBytes("utf-8");
                if (control != null) {
                    control.SendControlByte(littleBuffer, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Release runs even if building or sending the close message threw, because the catch
            // only logs.
            control.Release();
        }
        EventBus.getDefault().unregister(this);
        // The listener is detached before the receiver is unregistered. mbcr is null only if
        // onCreate stopped before addBoardCastReceiver.
        if (mbcr != null) {
            mbcr.removeOnNetConnectChangedListener(listener);
            unregisterReceiver(mbcr);
        }
    }


    /**
     * Discovery runs on a new thread on every call, so network operations stay off the UI thread.
     * The init flag goes to both getInstance and startDiscover.
     */
    private void startBrowse(final boolean init) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MdnsDiscoveryUtil.getInstance(init, UPMainActivity.this).startDiscover(init);
            }
        }).start();
    }

    /**
     * If discovery was never started, only the device list is cleared and posted.
     */
    private void stopBrowse() {
        if (MdnsDiscoveryUtil.getInstance() != null)
            MdnsDiscoveryUtil.getInstance().stop();
        if (Constant.list != null) {
            Constant.list.clear();
            EventBus.getDefault().post(new DeviceDataEvent(Constant.list));
        }
    }


    /**
     * viewpager的适配器
     */
    private class mPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public mPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }




}
