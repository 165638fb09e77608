/*
 * Activity that runs a screen-casting session to a connected PC. Capture consent comes either from
 * the system consent screen or from the grant cached on StarEtApplication.mContext, and
 * openScreeenShare then reuses a live shared recorder or sends requestIsCanScreenTool to the PC.
 * An approval makes this activity send startScreenTool, and a later ShowRemoterOnlyStarted message
 * carrying ip and port calls initscreen, which starts NewMediaService with the consent intent.
 * When the service broadcasts ScreenRecorderCreateFinish, PushBroadcast attaches this activity as
 * the recorder's message handler and starts it, after which HandlerMessage updates the upclass
 * views on success, failure or stop. The recorder lives in the static
 * UtilsConstant.mScreenRecorder, so release paths also set it to null for later checks.
 */
package com.torletia.app.ui;

import static com.pelvalix.UtilsConstant.mScreenRecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torletia.app.R;
import com.torletia.app.StarEtApplication;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.EventBusBean.OnMessage;
import com.torletia.app.model.SMessageType;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.service.NewMediaService;
import com.torletia.app.utils.DisplayUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;
import com.pelvalix.application.Toast_Util;
import com.pelleren.utrl.ReHandleMessage;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudentPushActivity extends AppCompatActivity implements ReHandleMessage,CustomAdapt {
    /**
     * Request code passed with the capture consent intent; RetryScreenShareClickListener uses the
     * same value as a literal 100.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Assigned just before each consent request; package-visible so RetryScreenShareClickListener
     * can set it on this activity.
     */
    MediaProjectionManager mMediaProjectionManager;

    /**
     * Package-visible because the listener classes read its label and post release runnables to
     * its message queue.
     */
    TextView tv_push_start;
    TextView tv_push_state;
    ImageView image_state;

    private LinearLayout et_container;
    private RelativeLayout upclass_container;
    /**
     * Views inside upclass_container, the container onCreate makes visible; most status changes in
     * this class write to these two.
     */
    TextView upclassactivity_push_tv,upclass_push_state_tv;
    /**
     * Consent intent and result code from onActivityResult or the application cache; data stays
     * null until consent is granted, and initscreen and the RequestApproved branch test it.
     */
    Intent data;
    int resultCode;

    MediaProjection mediaProjection;

    int   width=1080,height=1920;

    /**
     * Created with the activity, registered at the end of onCreate and unregistered in onDestroy.
     */
    PushBroadcast pushBroadcast=new PushBroadcast();

    /**
     * Target port and ip from a ShowRemoterOnlyStarted message; initscreen falls back to the
     * connected PC's ip when ip is empty, while port stays 0 unless that message set it.
     */
    int port  =   0;
    String  ip="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The status bar colour can only be set from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#017BFD"));
        }


        setContentView(R.layout.activity_push);

        height = DisplayUtils.getScreenWidth(this);
        width = DisplayUtils.getScreenHeight(this);

        tv_push_start = findViewById(R.id.activity_push_tv);

        // Subscribes onConnectStatusEventEvent and onMessageEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        upclass_push_state_tv=findViewById(R.id.upclass_push_state_tv);
        upclassactivity_push_tv=findViewById(R.id.upclassactivity_push_tv);
        et_container=findViewById(R.id.et_container);
        upclass_container=findViewById(R.id.upclass_container);

        et_container.setVisibility(View.GONE);
        upclass_container.setVisibility(View.VISIBLE);

        tv_push_state = findViewById(R.id.activity_push_state_tv);


        image_state = findViewById(R.id.activity_push_state_image);

        findViewById(R.id.back_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.back_app_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closes the activity when there is no live PC connection; the rest of onCreate still
        // runs, because finish() only schedules the close.
        needShowDevicelist();

        // Initial handler for the upclass button; when no recorder exists yet, waitPermission
        // below replaces it before any tap can reach it.
        upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(upclassactivity_push_tv.getText().equals("取消投屏")){
                    if(mScreenRecorder != null) {
                        Mylog.log("投屏_释放录屏线程");
                        mScreenRecorder.release();
                        mScreenRecorder = null;
                    }
                    finish();
                }
            }
        });
        // No shared recorder means no casting in progress: consent is taken from the application
        // cache when an earlier grant was stored there, otherwise requested from the system.
        if (mScreenRecorder == null) {
            waitPermission();
            Intent intent_tmp   =   StarEtApplication.mContext.getData();
            if(intent_tmp==null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                Intent captureIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mMediaProjectionManager.createScreenCaptureIntent() : null;
                startActivityForResult(captureIntent, REQUEST_CODE);
            }else{
                // Reusing the cached grant skips the consent dialog; onActivityResult writes this
                // cache on success and clears it on cancel.
                resultCode  = StarEtApplication.mContext.getResultCode();
                data        = intent_tmp;
                openScreeenShare();
            }
        } else {
            // A recorder survives from an earlier session, so openScreeenShare checks whether its
            // socket is still usable.
            openScreeenShare();
        }

        // The service's ScreenRecorderCreateFinish broadcast is handled by PushBroadcast, which
        // starts the recorder.
        IntentFilter dynamic_filter = new IntentFilter(UtilsConstant.ScreenRecorderCreateFinish);
        registerReceiver(pushBroadcast, dynamic_filter);

    }
    /**
     * Closes the activity when the connection service, its connected PC, or that PC's connection
     * is missing; it runs from onCreate and again on every onResume, so a connection lost while
     * paused also closes the screen.
     */
    void needShowDevicelist(){
        if (SignalaManager.getNetConnectServiceImp() == null
                || SignalaManager.getNetConnectServiceImp().getConnectedPc() == null
                || !SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnected()
        ) {
            finish();

        }
    }
    /**
     * Runs on the main thread; only a DISCONTENT status of the SIGNALA connection closes the
     * activity, and other types or statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEventEvent(ConnectStatusEvent connectStatusEvent) {
        if (connectStatusEvent.getConnectType() == ConnectType.SIGNALA
                && connectStatusEvent.getConnectStatus() == ConnectStatus.DISCONTENT) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        needShowDevicelist();
    }

    /**
     * Undoes both registrations made in onCreate; the shared recorder is not released here, so a
     * casting session can outlive the activity and be picked up by openScreeenShare in a new
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(pushBroadcast);
    }
    /**
     * Handles PC messages on the main thread: ShowRemoterOnlyStarted stores the target and starts
     * the service, RequestRejected shows the rejected state on both button sets, and
     * RequestApproved shows the connecting state and replies with startScreenTool.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnMessage onMessage) {
        SMessageType sMessageType = onMessage.getsMessageType();
        String args[] = onMessage.getArgs();
        //监听PC端开启投屏
        if (sMessageType== SMessageType.ShowRemoterOnlyStarted) {
            // args[0] is the ip and args[1] the port, both required non-empty; for example args
            // "host" and "8000" give ip "host" and port 8000, while a non-numeric port makes
            // parseInt throw.
            if(!TextUtils.isEmpty(args[0]) && !TextUtils.isEmpty(args[1])){
                port    =   Integer.parseInt(args[1]);
                ip      =   args[0];

                System.out.println("SMessageType.ShowRemoterOnlyStarted");
                initscreen();
            }
        } else if (sMessageType == SMessageType.RequestRejected) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_push_state.setText("投屏请求被拒绝");
                    tv_push_start.setText("退出投屏");

                    upclass_push_state_tv.setText("投屏请求被拒绝");
                    upclassactivity_push_tv.setText("退出投屏");
                }
            });
        } else if (sMessageType == SMessageType.RequestApproved) {
            //只有已取得录屏授权时才继续
            if(data!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tv_push_state.setText("通信连接中...");
                        tv_push_start.setText("取消投屏");

                        upclass_push_state_tv.setText("通信连接中...");
                        upclassactivity_push_tv.setText("取消投屏");
                    }
                });
                // The PC's later ShowRemoterOnlyStarted reply is what reaches initscreen in the
                // branch above.
                SignalaManager.getNetConnectServiceImp().send("startScreenTool");
            }
        }
    }

    /**
     * Chooses among three paths: a recorder whose socket is available is reattached and both
     * buttons become stop buttons; a recorder without a usable socket goes to initscreen to start
     * the service again; with no recorder, permission is requested from the PC when it is
     * connected, otherwise nothing happens.
     */
    public void openScreeenShare() {
        if (mScreenRecorder != null) {
            //如果有连接就不需要再去连接了
            if (mScreenRecorder.getSs_264() !=null
                    &&  mScreenRecorder.getSs_264().SocketAvialble()
                    ) {
                tv_push_start.setText("结束投屏");
                // Stopping finishes the activity, stops NewMediaService, then releases the
                // recorder, all inside one runnable posted to the button's queue.
                tv_push_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_push_start.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                stopService(new Intent(getApplicationContext(), NewMediaService.class));
                                if(mScreenRecorder != null) {
                                    mScreenRecorder.release();
                                    mScreenRecorder = null;
                                }
                            }
                        });

                    }
                });

                tv_push_state.setText("投屏中...");

                upclassactivity_push_tv.setText("结束投屏");
                upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upclassactivity_push_tv.post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                stopService(new Intent(getApplicationContext(), NewMediaService.class));
                                if(mScreenRecorder != null) {
                                    mScreenRecorder.release();
                                    mScreenRecorder = null;
                                }
                            }
                        });

                    }
                });
                upclass_push_state_tv.setText("投屏中...");

                // Routes the recorder's later messages to this instance's HandlerMessage.
                mScreenRecorder.setRehandleMessage(this);
            } else  {
                // The recorder exists but its socket is missing or not available.
                initscreen();
            }
        } else {
            if (SignalaManager.getNetConnectServiceImp() != null
                    && SignalaManager.getNetConnectServiceImp().getConnectedPc()!=null
                    &&SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnected()
                    ) {
                // The PC's answer arrives in onMessageEvent as RequestApproved or RequestRejected.
                SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
                waitPermission();
            }
        }
    }

    /**
     * Puts the upclass views in the waiting state and turns the button into a cancel button: a tap
     * finishes the activity and then, through a post to the button's queue, releases the shared
     * recorder. The listener classes call it before each new request; it leaves tv_push_start and
     * tv_push_state unchanged.
     */
    final void waitPermission() {

        upclass_push_state_tv.setText("等待授权中...");

        upclassactivity_push_tv.setText("取消投屏");
        upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                upclassactivity_push_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mScreenRecorder != null) {
                            mScreenRecorder.release();
                            mScreenRecorder = null;
                        }
                    }
                });

            }
        });
    }
    /**
     * With a consent intent, builds the NewMediaService start intent with result code, consent
     * data, ip and port; without one, asks the system for consent again, and the answer returns
     * through onActivityResult.
     */
    private void initscreen() {
        if (data != null) {
            Intent intent = new Intent(this, NewMediaService.class);
            intent.putExtra("code", resultCode);

            intent.putExtra("data", data);

            if(TextUtils.isEmpty(ip)){
                if (SignalaManager.getNetConnectServiceImp() != null
                        && SignalaManager.getNetConnectServiceImp().getConnectedPc() != null) {
                     // Used when no ShowRemoterOnlyStarted message has set an ip; port then keeps
                     // its last value, 0 by default.
                     ip=SignalaManager.getNetConnectServiceImp().getConnectedPc().getIp();
                }

            }

            // With no ip, only a toast is shown and the service is not started.
            if(TextUtils.isEmpty(ip)){
                ToastUtils.showMainUiToast(this,"数据异常 无法投屏");
                return;
            }

            intent.putExtra("ip", ip);
            intent.putExtra("port", port);
            // From API 26 the service is started as a foreground service; below that a plain
            // startService is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.startForegroundService(intent);
            } else {
                this.startService(intent);
            }
            Mylog.log("投屏_开启推送");
        } else {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
        }
    }
    /**
     * Only RESULT_CANCELED counts as refusal; any other code is stored as a grant. Both branches
     * mirror the result into StarEtApplication.mContext, which onCreate reads to reuse or skip a
     * cached grant next time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_CANCELED){
            this.data       =   null;
            //改全局
            StarEtApplication.mContext.setData(null);
            StarEtApplication.mContext.setResultCode(RESULT_CANCELED);

            Toast_Util.showToast(getApplicationContext(), "没有获取屏幕信息权限，请重试并同意获取屏幕信息！");
            // Refusal turns the upclass button into a retry that shows the waiting state and opens
            // the system consent screen again, the same steps RetryScreenShareClickListener takes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    upclassactivity_push_tv.setText( "重试投屏");
                    upclass_push_state_tv.setText("投屏失败");
                    upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            waitPermission();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                            }
                            Intent captureIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mMediaProjectionManager.createScreenCaptureIntent() : null;
                            startActivityForResult(captureIntent, REQUEST_CODE);
                        }
                    });
                }
            });

        }else{
            this.resultCode =   resultCode;
            this.data       =   data;

            StarEtApplication.mContext.setData(data);
            StarEtApplication.mContext.setResultCode(resultCode);

            // With consent stored, openScreeenShare either reuses a live recorder or sends
            // requestIsCanScreenTool.
            openScreeenShare();
        }


    }

    /**
     * CustomAdapt setting: false makes screen adaptation use height rather than width as its base.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }


    /**
     * Called by the shared recorder once setRehandleMessage has attached this activity; view
     * changes are wrapped in runOnUiThread because the call may come from another thread. Codes 7,
     * 15 and 100 all take the dealFaileResult path, 5 only logs, and unknown codes are ignored.
     */
    @Override
    public void HandlerMessage(Message msg) {
        switch (msg.what) {
            case 5:
                Mylog.log("收到h264_start_push开启投屏");
                break;
            case 7:
                Mylog.log("收到h264_start_push_faile");
                dealFaileResult();
                break;
            // Shows failure and a retry that asks the PC again, but unlike dealFaileResult it
            // neither stops the service nor releases the recorder.
            case 21:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upclassactivity_push_tv.setText("重试投屏");
                        upclass_push_state_tv.setText("投屏失败");
                        upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            waitPermission();
                            SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
                        }
                        });
                    }
                });
                break;
            case 100://录屏线程异常
            case 15:
                dealFaileResult();
                break;
            // The button becomes a stop button that finishes the activity and stops the service at
            // once, then releases the recorder in a runnable posted to the button's queue.
            case 6:
                Mylog.log("收到h264_start_push_success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        upclassactivity_push_tv.setText("结束投屏");
                        upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                stopService(new Intent(getApplicationContext(), NewMediaService.class));
                                upclassactivity_push_tv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mScreenRecorder != null) {
                                            mScreenRecorder.release();
                                            mScreenRecorder = null;
                                        }
                                    }
                                });
                            }
                        });
                        upclass_push_state_tv.setText("投屏中...");
                    }
                });
                break;
            //关闭投屏
            case 10:
                // The check runs on the caller's thread, but release runs later on the UI thread,
                // which is why release is guarded again there.
                if(mScreenRecorder != null) {
                    Mylog.log("投屏_停止");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upclassactivity_push_tv.setText("重新投屏");
                            upclass_push_state_tv.setText("投屏已关闭");

                            if(mScreenRecorder != null) {
                                Mylog.log("投屏_释放录屏线程");
                                mScreenRecorder.release();
                                mScreenRecorder = null;
                            }

                            // The consent intent in data is still held, so this retry only asks
                            // the PC again and needs no new system consent.
                            upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    waitPermission();
                                    SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shared failure path: stops NewMediaService at once on the calling thread, then on the UI
     * thread releases the recorder and turns the upclass button into a retry that sends
     * requestIsCanScreenTool again. The consent intent in data is kept, so a later approval can go
     * straight to startScreenTool.
     */
    private void dealFaileResult() {
        stopService(new Intent(getApplicationContext(), NewMediaService.class));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //释放次线程
                if(mScreenRecorder != null) {
                    Mylog.log("投屏_释放录屏线程");
                    mScreenRecorder.release();
                    mScreenRecorder = null;
                }
                upclassactivity_push_tv.setText("重试投屏");
                upclass_push_state_tv.setText("投屏失败");
                upclassactivity_push_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        waitPermission();
                        SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
                    }
                });
            }
        });
    }

    /**
     * Receives ScreenRecorderCreateFinish and binds this activity as the recorder's handler before
     * starting it, so messages sent once the recorder is running reach HandlerMessage. With no
     * shared recorder the broadcast is only logged.
     */
    public class PushBroadcast  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Mylog.log("收到投屏连接开启的广播");
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(UtilsConstant.ScreenRecorderCreateFinish)) {
                    if(mScreenRecorder!=null){

                        mScreenRecorder.setRehandleMessage(StudentPushActivity.this);

                        try {
                            // If start throws, the recorder is interrupted and start is tried once
                            // more; an exception from that second attempt is swallowed.
                            mScreenRecorder.start();
                        } catch (Exception e) {
                            try {
                                mScreenRecorder.interrupt();
                                mScreenRecorder.start();
                            } catch (Exception exception) {

                            }

                        }
                    }

                }
            }
        }

    }
}
