/*
 * Runs the screen-casting screen, which drives a push of this device's screen to a remote peer
 * over a control socket. A cast starts in init: once the control socket is connected, the
 * screen-capture grant is reused or requested, a Start command is sent, and message code 5 starts
 * NewMediaService with the grant. The shared recorder in UtilsConstant.mScreenRecorder announces
 * itself by broadcast; PushBroadcast then routes its callbacks here and starts its thread. Socket
 * and recorder outcomes arrive in HandlerMessage as integer codes, and each code relabels the one
 * action button and installs a new click listener. Stop paths send a Stop command, stop the
 * service, then release the recorder and null it out.
 */
package com.torletia.app.ui.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.StarEtApplication;
import com.torletia.app.service.NewMediaService;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.pelvalix.UtilsConstant;
import com.pelvalix.application.Toast_Util;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.utrl.ReHandleMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 屏幕推流界面
 */
public class NewActivity_Push_library extends Activity_Event_library implements ReHandleMessage {

    String TAG = "MainActivity";
    /**
     * Screen-capture grant from the permission dialog or from the copy kept on StarEtApplication.
     * It stays null until granted, and is cleared on refusal and in onDestroy; code 5 starts the
     * service only while it is non-null.
     */
    Intent data;
    /**
     * Result code paired with data and passed to the service as the "code" extra.
     */
    int resultCode;

    TextView tv_push_start;
    public MediaProjectionManager mMediaProjectionManager;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it only acts while this
     * screen exists.
     */
    PushBroadcast pushBroadcast = new PushBroadcast();
    TextView tv_push_state;
    ImageView image_state;
    boolean isneedShowDailog;
    LinearLayout video_setting_ll;

    RadioGroup rg;
    EditText frame_rate_et;
    EditText bit_rate_et;
    EditText frame_interval_rate_et;
    RadioButton rg1,rg2,rg3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen as the ReHandleMessage target that HandlerMessage callbacks are
        // delivered to.
        setRehandleMessage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // Opens the control connection through the base class without a prompt; retry buttons call
        // this again whenever the control socket is absent or disconnected.
        createConnectWithOutTip();
        initback();
        tv_push_start = (TextView) findViewById(R.id.activity_push_tv);
        tv_push_state = (TextView) findViewById(R.id.activity_push_state_tv);
        image_state = (ImageView) findViewById(R.id.activity_push_state_image);
        // First listener of the action button; later states replace it through setOnClickListener,
        // so only one action is active at a time.
        tv_push_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as state, so this listener does nothing unless the
                // label reads exactly "取消投屏".
                if (TextUtils.equals(tv_push_start.getText().toString(), "取消投屏")) {
                    // The Stop command goes out before the service is stopped. Both callback links
                    // are cleared before release, so nothing the recorder reports while it is
                    // released is routed back to this screen.
                    tv_push_start.post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecorderPush();
                            stopService(new Intent(NewActivity_Push_library.this, NewMediaService.class));
                            if (UtilsConstant.mScreenRecorder != null) {
                                setRehandleMessage(null);
                                UtilsConstant.mScreenRecorder.setRehandleMessage(null);
                                UtilsConstant.mScreenRecorder.release();
                                UtilsConstant.mScreenRecorder = null;
                            }
                            finish();
                        }
                    });
                }
            }
        });
        // No recorder means a fresh start. A recorder whose data socket is still available is
        // adopted as a cast already in progress, for example when this screen is reopened while
        // streaming. A recorder with a dead socket falls back to init.
        if (UtilsConstant.mScreenRecorder == null) {
            init();
        } else {
            if (UtilsConstant.mScreenRecorder.getSs_264() != null && UtilsConstant.mScreenRecorder.getSs_264().SocketAvialble()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_push_start.setText("结束投屏");
                        // Ending an adopted cast finishes the screen first, then stops the
                        // service, releases the recorder and sends Stop from a posted task.
                        tv_push_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                                tv_push_start.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopService(new Intent(getApplicationContext(), NewMediaService.class));
                                        if (UtilsConstant.mScreenRecorder != null) {
                                            UtilsConstant.mScreenRecorder.release();
                                            UtilsConstant.mScreenRecorder = null;
                                        }
                                        stopRecorderPush();
                                    }
                                });
                            }
                        });
                        tv_push_state.setText("投屏中...");
                    }
                });
                // Re-attaches the running recorder's callbacks, since onDestroy of an earlier
                // instance detached them.
                UtilsConstant.mScreenRecorder.setRehandleMessage(this);
            } else {
                init();
            }
        }
        initView();
        // Registered after the start logic, so a ScreenRecorderCreateFinish sent in response to
        // this screen's own start is received.
        IntentFilter intentFilter = new IntentFilter(UtilsConstant.ScreenRecorderCreateFinish);
        registerReceiver(pushBroadcast, intentFilter);
    }

    /**
     * Binds the video settings and fills them from the UtilsConstant values, so the controls show
     * the current shared settings.
     */
    private void initView() {
        video_setting_ll=findViewById(R.id.video_setting_ll);
        rg=findViewById(R.id.rg);
        rg2=  findViewById(R.id.rg2);
        rg3=findViewById(R.id.rg3);
        rg1=findViewById(R.id.rg1);
        frame_rate_et=findViewById(R.id.frame_rate_et);
        bit_rate_et=findViewById(R.id.bit_rate_et);
        frame_interval_rate_et=findViewById(R.id.frame_interval_rate_et);
        // videoSize 0, 1 and 2 select rg1, rg2 and rg3; any other value leaves every button
        // unchecked.
        if(UtilsConstant.videoSize==0){
            rg1.setChecked(true);
        }
        if(UtilsConstant.videoSize==1){
            rg2.setChecked(true);
        }
        if(UtilsConstant.videoSize==2){
            rg3.setChecked(true);
        }
        bit_rate_et.setText(UtilsConstant.videoBitraterate+"");
        frame_rate_et.setText(UtilsConstant.framerate+"");
        frame_interval_rate_et.setText(UtilsConstant.iframeinterval+"");
        // Writes the choice straight back to UtilsConstant.videoSize, e.g. checking rg3 stores 2,
        // so it applies to later casts without a save step.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rg1) {
                    UtilsConstant.videoSize=0;
                } else if (checkedId == R.id.rg2) {
                    UtilsConstant.videoSize=1;
                } else if (checkedId == R.id.rg3) {
                    UtilsConstant.videoSize=2;
                }

            }
        });


    }

    /**
     * Does nothing unless the control socket exists and is connected. With a grant in this
     * instance it sends Start at once; otherwise it reuses the application's stored grant, and
     * only when there is none does it open the system capture dialog.
     */
    private void init() {

        if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
            if (data != null) {
                SendControl_Start();
            } else {
                // The grant is kept on the application object, so a new instance of this screen
                // can cast again without asking the user a second time.
                Intent start = StarEtApplication.mContext.getData();
                if (start == null) {
                    mMediaProjectionManager = (MediaProjectionManager) getSystemService(android.content.Context.MEDIA_PROJECTION_SERVICE);
                    // The reply comes back in onActivityResult, which does not check this request
                    // code.
                    startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), 1);
                } else {
                    resultCode = StarEtApplication.mContext.getResultCode();
                    data = start;
                    SendControl_Start();
                }
            }
        }
    }

    /**
     * 开始投屏
     */
    private void SendControl_Start() {

        // Sends {"DType":"Start","Data":{"ShareServerScreen":false}} as UTF-8 JSON over the
        // control socket.
        try {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> content = new HashMap<>();
            content.put("ShareServerScreen", false);
            map.put("DType", "Start");
            map.put("Data", content);
            String scontent = gson.toJson(map);
            byte[] body = scontent.getBytes("utf-8");
            Mylog.log("投屏_发送开启投屏命令");
            SendBodyBySocketClient_Control(body, 0);
            // Queues code 5, the code HandlerMessage answers by starting the recording service,
            // 500 ms after the Start command is sent.
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessageDelayed(message, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束投屏
     */
    private void SendControl_Stop() {
        // Sends {"DType":"Stop","Data":{}} over the control socket; any exception is only printed,
        // so callers continue their teardown either way.
        try {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> content = new HashMap<>();
            map.put("DType", "Stop");
            map.put("Data", content);
            String scontent = gson.toJson(map);
            byte[] body = scontent.getBytes("utf-8");
            SendBodyBySocketClient_Control(body, 0);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            this.data = null;
            // Clearing the application copy as well makes the next init open the capture dialog
            // again instead of reusing a refused grant.
            StarEtApplication.mContext.setData(null);
            StarEtApplication.mContext.setResultCode(0);
            Toast_Util.showToast(getApplicationContext(), "没有获取屏幕信息权限，请重试并同意获取屏幕信息！");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_push_start.setText("重试投屏");
                    tv_push_state.setText("投屏失败");
                    // Retry goes straight to init when the control socket is connected; otherwise
                    // it reconnects first.
                    tv_push_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_push_state.setText("通信连接中...");
                            if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                                init();
                            } else {
                                createConnectWithOutTip();
                            }
                        }
                    });
                }
            });
        } else {
            // The grant is stored both here and on the application, so code 5 in this instance and
            // later screens can use it.
            this.resultCode = resultCode;
            this.data = data;
            StarEtApplication.mContext.setData(data);
            StarEtApplication.mContext.setResultCode(resultCode);
            SendControl_Start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        data = null;
        setRehandleMessage(null);
        if (UtilsConstant.mScreenRecorder != null) {
            UtilsConstant.mScreenRecorder.setRehandleMessage(null);
        }
        unregisterReceiver(pushBroadcast);
    }

    @Override
    public void HandlerMessage(Message msg) {
        // Messages are ignored only when the activity is both finishing and destroyed.
        if (this.isFinishing() && this.isDestroyed()) {
            return;
        }
        // Message codes used here: 1 socket connected, 2 socket failed, 5 start the recording
        // service, 6 push started, 7 data send failed, 10 peer closed the share, 11, 15 and 100
        // recorder stopped or its thread failed.
        switch (msg.what) {
            // Push confirmed: the button becomes the end-cast action and the state reads casting.
            case 6://开启推送成功
                Mylog.log("投屏_开启推送成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_push_start.setText("结束投屏");
                        tv_push_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                                // Stop is sent only while the recorder's data socket is still
                                // available; the recorder is then released and cleared whether or
                                // not Stop was sent.
                                tv_push_start.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopService(new Intent(getApplicationContext(), NewMediaService.class));

                                        if (UtilsConstant.mScreenRecorder != null && UtilsConstant.mScreenRecorder.getSs_264() != null && UtilsConstant.mScreenRecorder.getSs_264().SocketAvialble()) {
                                            stopRecorderPush();
                                        }
                                        if (UtilsConstant.mScreenRecorder != null) {
                                            UtilsConstant.mScreenRecorder.release();
                                            UtilsConstant.mScreenRecorder = null;
                                        }
                                        finish();
                                    }
                                });
                            }
                        });
                        tv_push_state.setText("投屏中...");
                    }
                });
                break;
            // Recorder thread failures share one teardown: stop the service, release the recorder,
            // and offer a retry that reconnects if the control socket is down.
            case 100://录屏线程异常
            case 15: //开启投屏线程失败
                Mylog.log("开启投屏线程失败");
                stopService(new Intent(getApplicationContext(), NewMediaService.class));

                if (UtilsConstant.mScreenRecorder != null) {
                    UtilsConstant.mScreenRecorder.release();
                    UtilsConstant.mScreenRecorder = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_push_start.setText("重新投屏");
                        tv_push_state.setText("投屏已关闭");
                        tv_push_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                                    tv_push_state.setText("通信连接中...");
                                    init();
                                } else {
                                    createConnectWithOutTip();
                                }

                            }
                        });
                    }
                });
                break;
            // The UI resets only when a recorder was still present, so a repeated 11 after release
            // changes nothing.
            case 11:
                stopService(new Intent(getApplicationContext(), NewMediaService.class));

                if (UtilsConstant.mScreenRecorder != null) {
                    UtilsConstant.mScreenRecorder.release();
                    UtilsConstant.mScreenRecorder = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_push_start.setText("重新投屏");
                            tv_push_state.setText("投屏已关闭");
                            tv_push_start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                                        tv_push_state.setText("通信连接中...");
                                        init();
                                    } else {
                                        createConnectWithOutTip();
                                    }

                                }
                            });
                        }
                    });
                }
                break;
            // The release happens inside the UI task after the non-null check made here, so the
            // recorder is used and cleared on the UI thread.
            case 10://收到投屏关闭消息
                stopService(new Intent(getApplicationContext(), NewMediaService.class));
                Mylog.log("收到投屏关闭消息");

                if (UtilsConstant.mScreenRecorder != null) {
                    isneedShowDailog = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_push_start.setText("重新投屏");
                            tv_push_state.setText("投屏已关闭");
                            Mylog.log("投屏_释放录屏线程");
                            UtilsConstant.mScreenRecorder.release();
                            UtilsConstant.mScreenRecorder = null;
                            tv_push_start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tv_push_state.setText("通信连接中...");
                                    if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                                        init();
                                    } else {
                                        // With no control object, one is created and started for
                                        // the local and server addresses; an existing one is only
                                        // asked to check its connection.
                                        if (SocketNio_Control.GetInstance() == null) {
                                            SocketNio_Control.CreatObject(NetworkUtils.getLocalIpAddress(NewActivity_Push_library.this), UtilsConstant.service_ip, 6668, 6666, false).start2();
                                        } else {
                                            SocketNio_Control.GetInstance().CheckedConnected();
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
                break;
            // After a connect, a cast that is still streaming is left alone, a held grant sends
            // Start directly, and otherwise init decides whether to prompt.
            case 1://创建socket连接
                //根据是否有开始投屏，有则直接开始屏幕录制
                Mylog.log("投屏socket连接成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A push that is still streaming (the screen opened from its notification)
                        // is not started a second time.
                        if (UtilsConstant.mScreenRecorder != null && UtilsConstant.mScreenRecorder.getSs_264() != null
                                && UtilsConstant.mScreenRecorder.getSs_264().SocketAvialble()) {
                            return;
                        }
                        if (data != null) {
                            SendControl_Start();
                        } else {
                            init();
                        }
                    }
                });
                break;
            // A failed control connection tears down any cast and asks the user to check that the
            // PC service is running.
            case 2: //socket创建失败
                Mylog.log("投屏socket连接失败");
                stopService(new Intent(getApplicationContext(), NewMediaService.class));

                if (UtilsConstant.mScreenRecorder != null) {
                    UtilsConstant.mScreenRecorder.release();
                    UtilsConstant.mScreenRecorder = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_push_start.setText("重试投屏");
                        tv_push_state.setText("投屏失败\r\n请检查pc是否开启课堂助手服务");
                        tv_push_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv_push_state.setText("通信连接中...");
                                if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                                    init();
                                } else {
                                    createConnectWithOutTip();
                                }
                            }
                        });
                    }
                });
                break;

            // A data send failure uses the same teardown as dealFaileResult.
            case 7: //投屏数据发送失败
                Mylog.log("投屏数据发送失败");
                dealFaileResult();
                break;
            case 5: //启动录屏服务
                // Hands the grant to the service as the "code" and "data" extras; without a grant
                // nothing is started and the screen stays as it was.
                Intent actIntent = new Intent(this, NewMediaService.class);
                if (data!=null) {
                    actIntent.putExtra("code", resultCode);
                    actIntent.putExtra("data", data);
                    // Foreground start is needed because the service captures the screen; this
                    // call exists only from API 26 on.
                    startForegroundService(actIntent);
                    Mylog.log("投屏_开启推送");

                }
                break;


        }
    }

    /**
     * Shared teardown for send failures: stop the service, release and clear the recorder, then
     * show a retry button that reconnects when needed.
     */
    private void dealFaileResult() {
        stopService(new Intent(getApplicationContext(), NewMediaService.class));

        if (UtilsConstant.mScreenRecorder != null) {
            Mylog.log("投屏_释放录屏线程");
            UtilsConstant.mScreenRecorder.release();
            UtilsConstant.mScreenRecorder = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_push_start.setText("重试投屏");
                tv_push_state.setText("投屏失败");
                tv_push_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SocketNio_Control.GetInstance() != null && SocketNio_Control.GetInstance().isConnected()) {
                            tv_push_state.setText("通信连接中...");
                            init();
                        } else {
                            createConnectWithOutTip();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only sends the Stop command; stopping the service and releasing the recorder are left to
     * each caller.
     */
    private void stopRecorderPush() {
        SendControl_Stop();
    }

    /**
     * 接收到投屏开启广播，获取ScreenRecorder，并让其接收socket线程回调,然后执行start方法
     */
    public class PushBroadcast extends BroadcastReceiver {

        /**
         * Called on the main thread for each ScreenRecorderCreateFinish broadcast while this
         * screen is registered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(UtilsConstant.ScreenRecorderCreateFinish)) {
                // Another push screen still open receives the same broadcast and may have started it.
                if (UtilsConstant.mScreenRecorder != null && UtilsConstant.mScreenRecorder.getState() == Thread.State.NEW) {
                    // Callbacks are attached before start so that the recorder's first messages
                    // already reach this screen.
                    UtilsConstant.mScreenRecorder.setRehandleMessage(NewActivity_Push_library.this);
                    // The NEW-state check matters because starting a thread a second time throws
                    // IllegalThreadStateException.
                    UtilsConstant.mScreenRecorder.start();
                }
            }
        }
    }
}
