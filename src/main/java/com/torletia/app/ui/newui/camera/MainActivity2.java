package com.torletia.app.ui.newui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelleren.utrl.ReHandleMessage;
import com.pelvalix.application.Toast_Util;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.EventBusBean.OnMessage;
import com.torletia.app.model.SMessageType;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.commonlib.log.Mylog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Visualiser (实物展台): shows the back camera full screen and streams it as H.264 to the connected
 * PC. The PC is asked with startCameraShow; once it approves, startScreenTool makes it open its
 * video receiver, and the ShowRemoterOnlyStarted(ip, port) reply starts CameraPreview's encoder.
 * The camera is opened on resume and released on pause (which also ends the stream).
 */
public class MainActivity2 extends AppCompatActivity implements ReHandleMessage {

    private static final int REQUEST_CAMERA = 101;

    private FrameLayout cameraContainer;
    private TextView tvState;

    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Upright preview size reported by CameraPreview; 0 until its surface is set up.
     */
    private int previewWidth, previewHeight;

    /**
     * PC video receiver, known once ShowRemoterOnlyStarted arrived.
     */
    private String ip = "";
    private int port = 0;
    private boolean pcStarted;
    private boolean streaming;
    /**
     * Counts started streams; encoder codes from an earlier stream are ignored.
     */
    private volatile int streamGeneration;

    /**
     * SocketSend264 connects in its constructor, so the encoder is started off the main thread;
     * one thread keeps start and stop in order.
     */
    private final ExecutorService encoderExecutor = Executors.newSingleThreadExecutor();

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main2);

        cameraContainer = findViewById(R.id.camera_container);
        tvState = findViewById(R.id.tv_camera_state);
        findViewById(R.id.btn_camera_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!isPcConnected()) {
            Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_no_pc));
            finish();
            return;
        }
        EventBus.getDefault().register(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        tvState.setText(R.string.camera_show_waiting);
        SignalaManager.getNetConnectServiceImp().send("startCameraShow");
    }

    private boolean isPcConnected() {
        return SignalaManager.getNetConnectServiceImp() != null
                && SignalaManager.getNetConnectServiceImp().getConnectedPc() != null
                && SignalaManager.getNetConnectServiceImp().getConnectedPc().isConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant the camera opens in the onResume that follows.
        if (requestCode == REQUEST_CAMERA
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            tvState.setText(R.string.camera_show_no_permission);
            Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_no_permission));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        encoderExecutor.shutdown();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            Mylog.log("实物展台打开相机失败:" + e.getMessage());
        }
        if (camera == null) {
            tvState.setText(R.string.camera_show_no_camera);
            Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_no_camera));
            return;
        }
        cameraPreview = new CameraPreview(this, camera);
        cameraPreview.setCallback(previewCallback);
        cameraContainer.addView(cameraPreview, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removing the view destroys its surface, so CameraPreview stops the preview, releases the
     * camera and stops its encoder; an encoder whose start is still connecting is stopped after it.
     */
    private void closeCamera() {
        if (cameraPreview != null) {
            final CameraPreview preview = cameraPreview;
            cameraContainer.removeView(preview);
            encoderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (preview.avcEncoder != null) {
                        preview.avcEncoder.StopThread();
                    }
                }
            });
            cameraPreview = null;
        }
        if (camera != null) {
            // Already released when the preview had started; this covers a preview that failed.
            camera.release();
            camera = null;
        }
        previewWidth = 0;
        previewHeight = 0;
        streaming = false;
    }

    private final CameraPreview.Callback previewCallback = new CameraPreview.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder, int width, int height) {
            previewWidth = width;
            previewHeight = height;
            startStream();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            previewWidth = 0;
            previewHeight = 0;
        }
    };

    /**
     * Starts the encoder once both the PC receiver and the camera preview are ready.
     */
    private void startStream() {
        if (!pcStarted || streaming || cameraPreview == null || previewWidth == 0) {
            return;
        }
        streaming = true;
        tvState.setText(R.string.camera_show_connecting);
        final CameraPreview preview = cameraPreview;
        final int width = previewWidth;
        final int height = previewHeight;
        final String targetIp = ip;
        final int targetPort = port;
        final int generation = ++streamGeneration;
        Mylog.log("实物展台开始推送 " + targetIp + ":" + targetPort + " " + width + "x" + height);
        encoderExecutor.execute(new Runnable() {
            @Override
            public void run() {
                preview.startEcncoder(width, height, targetIp, targetPort, new ReHandleMessage() {
                    @Override
                    public void HandlerMessage(Message msg) {
                        handleEncoderMessage(msg.what, generation);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnMessage onMessage) {
        SMessageType sMessageType = onMessage.getsMessageType();
        String[] args = onMessage.getArgs();
        if (sMessageType == SMessageType.RequestApproved) {
            tvState.setText(R.string.camera_show_connecting);
            SignalaManager.getNetConnectServiceImp().send("startScreenTool");
        } else if (sMessageType == SMessageType.RequestRejected) {
            tvState.setText(R.string.camera_show_rejected);
        } else if (sMessageType == SMessageType.ShowRemoterOnlyStarted) {
            if (args != null && args.length >= 2 && !TextUtils.isEmpty(args[0]) && !TextUtils.isEmpty(args[1])) {
                try {
                    port = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    Mylog.log("实物展台端口异常:" + args[1]);
                    return;
                }
                ip = args[0];
                pcStarted = true;
                startStream();
            }
        }
    }

    /**
     * Only a SignalR disconnect closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStatusEvent(ConnectStatusEvent connectStatusEvent) {
        if (connectStatusEvent.getConnectType() == ConnectType.SIGNALA
                && connectStatusEvent.getConnectStatus() == ConnectStatus.DISCONTENT) {
            finish();
        }
    }

    /**
     * Codes from SocketSend264 (6 connected, 7 connect failed, 21 closed) and 15 (send failed);
     * they arrive on the encoder threads.
     */
    @Override
    public void HandlerMessage(final Message msg) {
        handleEncoderMessage(msg.what, streamGeneration);
    }

    private void handleEncoderMessage(final int what, final int generation) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (generation != streamGeneration) {
                    return;
                }
                switch (what) {
                    case 6:
                        tvState.setText(R.string.camera_show_streaming);
                        Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_connected));
                        break;
                    case 7:
                        streaming = false;
                        tvState.setText(R.string.camera_show_connect_failed);
                        Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_connect_failed));
                        break;
                    case 15:
                        Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_send_failed));
                        break;
                    case 21:
                        streaming = false;
                        tvState.setText(R.string.camera_show_closed);
                        Toast_Util.showToast(getApplicationContext(), getString(R.string.camera_show_closed));
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
