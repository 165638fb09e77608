/*
 * Plays a remote screen stream on a surface and sends taps on it back as control packets. Creating
 * the surface measures it, builds the gesture detector, and then either sends a Start request or
 * opens the socket connection. A successful connection (message 1) also leads to the Start
 * request. Message 9 then builds one Decoder_H264 over the surface, fed by the Server singleton.
 * Messages 10 and 11 end the session through a dialog. Destroying the surface stops the decoder
 * and releases the surface.
 */
package com.torletia.app.ui.socket;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torletia.app.R;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.pelvalix.dialog.Dialog_Exit;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.h264.decord.CustomSurfaceView;
import com.pelleren.h264.decord.Decoder_H264;
import com.pelleren.h264.decord.MyGestureListener;
import com.pelleren.h264.decord.Server;
import com.pelleren.utrl.ReHandleMessage;
import com.pelleren.utrl.Socket_Utril;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Gets socket messages from the base handler through HandlerMessage, because it registers itself
 * as the rehandler.
 */
public class Activity_Decoder_library extends Activity_Event_library implements View.OnTouchListener, ReHandleMessage, CancelAdapt {
    GestureDetector mGestureDetector;
    private CustomSurfaceView mSurfaceView;
    private Server mServer;
    Decoder_H264 decoder;
    String ip;
    /**
     * Surface size in pixels, read in surfaceCreated and used to scale touches into 0..1. On a
     * 1080-pixel-wide surface, a touch at x=540 gives X=0.5.
     */
    float width, height;
    /**
     * Position of the latest touch, scaled by width and height.
     */
    float X, Y;
    Dialog_Exit dialog_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registered before super.onCreate hands the handler to the socket, so no message gets
        // through without being forwarded here.
        setRehandleMessage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoder_library);
        // Uses the override below, so the back view asks for confirmation instead of finishing at
        // once.
        initback();
        // Playback does not start here; it starts from the surface callback that init registers.
        init();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Also called again from message 1 when the surface is not valid. The caller removes the
     * callback first so it is not registered twice.
     */
    private void init() {
        mSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView1);
        mServer = Server.getInstance();
        ip = NetworkUtils.getLocalIpAddressString();
        mSurfaceView.setOnTouchListener(this);
        mSurfaceView.getHolder().addCallback(callback);
    }

    /**
     * Sends {"DType":"Start","Data":{"ShareServerScreen":true}} over the control socket with
     * sock_what 0. It then posts what=9 to the base handler, which passes it on to HandlerMessage,
     * where the decoder is built.
     */
    private void SendControl_Start() {
        try {
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> data = new HashMap<>();
            data.put("ShareServerScreen", true);
            map.put("DType", "Start");
            map.put("Data", data);
            String str = gson.toJson(map);
            SendBodyBySocketClient_Control(str.getBytes("utf-8"), 0);
            Message msg = Message.obtain();
            msg.what = 9;
            handler.sendMessageDelayed(msg, 10);//10ms后创建播放器
            Log.v("daolema", "SendControl_Start:" + str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        //创建完成后，播放器创建；销毁时 ，播放器释放。
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // These values are set only here; surfaceChanged leaves them as they are.
            width = mSurfaceView.getWidth();
            height = mSurfaceView.getHeight();
            mGestureDetector = new GestureDetector(Activity_Decoder_library.this, new MyGestureListener(width, height));
            SocketNio_Control control = SocketNio_Control.GetInstance();
            // GetInstance can return null before any connection object exists, so null counts as
            // not connected.
            boolean connected = control != null && control.isConnected();
            Mylog.log("surfaceCreated：socket是否已连接" + connected);
            if (connected) {
                Mylog.log("发送开启消息");
                SendControl_Start();
            } else {
                // The outcome comes back later as handler message 1 or 2. Case 1 sends Start once
                // the surface is valid.
                createConnect();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Mylog.log("释放：播放器销毁");
            ReleaseDecoderPlay();
        }
    };

    // 触碰手机变化
    boolean touch_move = true;

    /**
     * Every event goes to the gesture detector first, and the scaled position is updated on every
     * event. A click packet is sent only on ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        X = event.getX() / width;
        Y = event.getY() / height;

        // 未做移动处理
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The raw action value (ACTION_UP) is passed into the packet, which is sent with
            // sock_what 1.
            SendBodyBySocketClient_Control(Socket_Utril.click(0, X, Y, 0, 0, 0, event.getAction(), 0), 1);
        }

        // Consuming the event keeps the later MOVE and UP events for this gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void HandlerMessage(Message msg) {
        System.out.println("decodeMsg HandlerMessage:" + msg.what);
        switch (msg.what) {
            // Connected: if the surface is ready, Start is sent now. If not, the callback is
            // registered again so surfaceCreated sends it.
            case 1: {
                Mylog.log("远程控制：连接成功");
                hide();
                if (mSurfaceView.getHolder().getSurface().isValid()) {
                    SendControl_Start();
                } else {
                    mSurfaceView.getHolder().removeCallback(callback);
                    init();
                }
            }
            break;
            // Connection failed: callback type 1 finishes the activity, and any other type tries
            // to connect again.
            case 2: {
                hide();
                ShowCommonDailog("请检查pc端课堂助手是否开启", "退出", "重新连接", new ConfirmDialog.Callback() {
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
            break;
            case 9: {
                Mylog.log("远程控制：收到开启消息 开始播放");
                // Both the self-posted 9 and the PC's Start reply arrive here: one decoder only.
                if (decoder != null) {
                    break;
                }
                try {
                    Mylog.log("画面开始播放" + mSurfaceView.getHolder().getSurface().isValid() + " " + mSurfaceView.getHolder().isCreating());
                    // If the constructor throws, decoder stays null, so a later message 9 can try
                    // again.
                    decoder = new Decoder_H264(mSurfaceView.getHolder().getSurface(), mServer);
                    decoder.start();
                    hide();
                } catch (Exception e) {
                    Mylog.log("画面播放异常：" + e.getMessage());
                }
            }
            break;
            // Stop from the remote side: the dialog's only action releases the decoder and
            // finishes, whatever type is passed.
            case 10: {
                Mylog.log("远程控制：停止播放");
                hide();
                ShowCommonDailog("远程控制停止","退出","", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int type) {
                        ReleaseDecoderPlay();
                        finish();
                    }
                });
            }
            break;
            // The base handler has already released the socket and shown its own dialog. Calling
            // ShowCommonDailog here dismisses that one, and both buttons of this dialog release
            // and finish.
            case 11: {
                Mylog.log("远程控制：停止播放");
                hide();
                ShowCommonDailog("远程控制停止", "退出", "重新连接", new ConfirmDialog.Callback() {
                    @Override
                    public void callback(int type) {
                        ReleaseDecoderPlay();
                        finish();
                    }
                });
            }
            break;
        }
    }

    /**
     * The base class dismisses the dialogs and unregisters from EventBus; the rehandler is cleared
     * after that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRehandleMessage(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed, so leaving only happens through the exit dialog; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowFinishDialog(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is built once, on the first call, so isVisible only matters then. Confirming
     * finishes the activity, and surface destruction then releases the decoder.
     */
    private void ShowFinishDialog(boolean isVisible){
        if (dialog_exit == null){
            dialog_exit =new  Dialog_Exit(Activity_Decoder_library.this,R.style.Dialog_Notice);
            if (!isVisible){
                dialog_exit.setNevigateButtonVisiable(View.GONE);
            }
            dialog_exit.setContent("确定要结束远程控制么？");
            dialog_exit.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        dialog_exit.show();
    }

    /*释放播放器*/
    private void ReleaseDecoderPlay() {
        if (decoder != null) {
            decoder.stop();
            decoder = null;
        }

        // Releasing the surface can throw once it is already gone; the error is logged and
        // ignored.
        try {
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().getSurface().release();
                Mylog.log("释放播放器");
            }
        } catch (Exception e) {
            Mylog.log("释放播放器异常" + e.getMessage());
        }
    }

    /**
     * Replaces the base version: it has no null check, so the layout must contain back_app.
     */
    @Override
    public void initback() {
        view_back = findViewById(R.id.back_app);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFinishDialog(true);
            }
        });
    }
}
