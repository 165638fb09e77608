/*
 * Base activity for the socket screens. It gives its handler to SocketNio_Control and registers
 * with EventBus when created. The handler first acts on connection-level messages, setting the
 * shared UtilsConstant.isconnected flag and showing dialogs. It then forwards every message,
 * handled or not, to the ReHandleMessage a subclass registered. It also provides connection start,
 * progress and confirm dialogs, and sending over the control socket, all used by subclasses.
 */
package com.torletia.app.ui.socket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torletia.app.R;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.pelvalix.UtilsConstant;
import com.pelvalix.application.Toast_Util;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.utrl.ReHandleMessage;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses register with setRehandleMessage and clear it in onDestroy.
 */
public class Activity_Event_library extends Activity implements CancelAdapt {
    private String tag =  Activity_Event_library.class.getSimpleName();
    /**
     * Shared by subclasses to turn request maps into JSON.
     */
    public Gson gson = new Gson();
    public static final int REQUEST_CODE = 1;
    ProgressDialog progressDlg;
    View view_back;
    /**
     * Receives each message after the base handler; when null, only the base switch runs.
     */
    private ReHandleMessage rehandleMessage;
    /**
     * Read from the package info in onCreate; stays 0 if the lookup fails.
     */
    int targetSdkVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSdkVersion();
        // Socket events reach the handler below only through this call, so it must come before any
        // connection is started.
        SocketNio_Control.SetHandler(handler);
        // Required for the @Subscribe method below; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage and the dialogs it opens run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(tag, "handleMessage msg.what:" + msg.what+" LocalClassName:"+getLocalClassName());
            switch (msg.what) {
                case 1: {
                    Mylog.log("socket连接--socket_Contron_conn_success");
                    UtilsConstant.isconnected = true;
                }
                break;
                case 2: {
                    Mylog.log("socket连接--socket_Contron_conn_faile");
                    UtilsConstant.isconnected = false;
                }
                break;
                case 8: {
                    Mylog.log("socket连接--DType_Station");
                }
                break;
                // The push screen is skipped here. Other screens release the socket object and
                // offer exit or createConnect.
                case 11: {
                    if (!(Activity_Event_library.this instanceof NewActivity_Push_library)) {
                        Mylog.log("socket连接--DType_Close");
                        SocketNio_Control.GetInstance().Release();
                        hide();
                        ShowCommonDailog("已关闭", "退出", "重新连接", new ConfirmDialog.Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    finish();
                                } else {
                                    createConnect();
                                }
                            }
                        });
                    }
                }
                break;
                case 16: {
                    Mylog.log("socket连接--wifi_state_disconnect");
                    UtilsConstant.isconnected = false;
                    Toast_Util.showToast(getApplicationContext(), "网络断开！");
                }
                break;
                // Another device holds the connection. The push screen reconnects without a
                // progress dialog, and other screens show one.
                case 19: {
                    Mylog.log("socket连接--socket_Contron_conn_faile");
                    UtilsConstant.isconnected = false;
                    hide();
                    ShowCommonDailog("其他设备已连接", "退出", "重新连接", new ConfirmDialog.Callback() {
                        @Override
                        public void callback(int type) {
                            if (type == 1) {
                                finish();
                            } else {
                                if (Activity_Event_library.this instanceof NewActivity_Push_library){
                                    createConnectWithOutTip();
                                }else {
                                    createConnect();
                                }
                            }
                        }
                    });
                }
                break;


            }
            // Runs after the switch for every what, including values with no case such as 9 or 10.
            // A subclass dialog shown here replaces any base dialog shown just before it.
            if (rehandleMessage != null) {
                rehandleMessage.HandlerMessage(msg);
            }
        }
    };

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the task moves back even when this activity is not its root. With
        // false, Android only moves the task when the activity is the root.
        return super.moveTaskToBack(true);
    }

    /**
     * The null check lets layouts without a back_app view use this default.
     */
    public void initback() {
        view_back = findViewById(R.id.back_app);
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    //版本判断
    private void getSdkVersion() {
        try {
            PackageInfo info = null;
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread; a SIGNALA connection reporting DISCONTENT closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEventEvent(ConnectStatusEvent event) {

        if (event.getConnectType() == ConnectType.SIGNALA && event.getConnectStatus() == ConnectStatus.DISCONTENT) {
            finish();
        }
    }

    /**
     * The dialog is built and given its text only on the first call; later calls show it again
     * with that same text. Nothing is shown while finishing.
     */
    public void show(String str) {
        if (isFinishing()) return;
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(this);
            progressDlg.setMessage(str);
            progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDlg.setCancelable(false);
            progressDlg.show();
        } else {
            progressDlg.show();
        }
    }

    public void hide() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    /**
     * If no socket object exists, one is created with the local IP, the service IP, ports 6668 and
     * 6666 and false, and start2 is called. Otherwise the progress dialog appears only when not
     * connected, and CheckedConnected runs in either case. The result comes back as handler
     * messages.
     */
    protected void createConnect() {
        if (SocketNio_Control.GetInstance() == null) {
            show("正在连接");
            SocketNio_Control.CreatObject(NetworkUtils.getLocalIpAddress(Activity_Event_library.this), UtilsConstant.service_ip, 6668, 6666, false).start2();
        } else {
            if (!(SocketNio_Control.GetInstance().isConnected())) {
                show("正在连接");
            }
            SocketNio_Control.GetInstance().CheckedConnected();
        }
    }
    /**
     * Same as createConnect with no progress dialog, but CheckedConnected runs only when not
     * connected.
     */
    protected void createConnectWithOutTip() {
        if (SocketNio_Control.GetInstance() == null) {
            SocketNio_Control.CreatObject(NetworkUtils.getLocalIpAddress(Activity_Event_library.this), UtilsConstant.service_ip, 6668, 6666, false).start2();
        } else {
            if (!(SocketNio_Control.GetInstance().isConnected())) {
                SocketNio_Control.GetInstance().CheckedConnected();
            }
        }
    }

    ConfirmDialog confirmDialog = null;

    public void ShowCommonDailog(String content, String firstButton, String secondButton, ConfirmDialog.Callback callback) {
        // One dialog at a time; each call brings its own content and callback.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // A new dialog is built on every call, so the isShowing check below is always false for
        // it; only isFinishing can stop show.
        confirmDialog = new ConfirmDialog(this, callback).setContent(content);
        confirmDialog.setButtonText(firstButton, secondButton);
        if (!(confirmDialog.isShowing()) && !(isFinishing())) {
            confirmDialog.show();
        }

    }

    /**
     * When no socket object exists, the bytes are dropped without notice.
     */
    public void SendBodyBySocketClient_Control(byte[] body, int sock_what) {
        Log.d("SendByte", "dataWithHead:SendBodyBySocketClient_Control");
        SocketNio_Control nio = SocketNio_Control.GetInstance();
        if (nio != null) {
            nio.SendControlByte(body, sock_what);
        }
    }

    public ReHandleMessage getRehandleMessage() {
        return rehandleMessage;
    }

    public void setRehandleMessage(ReHandleMessage rehandleMessage) {
        this.rehandleMessage = rehandleMessage;
    }

    /**
     * Dismisses both dialogs before super.onDestroy so no window stays attached to the finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        hide();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
