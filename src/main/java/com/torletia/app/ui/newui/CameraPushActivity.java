/*
 * Runs a screen-casting session to a PC over the shared socket while a hidden camera preview stays
 * open. onCreate registers this activity as the message handler and calls reconnect(). A what=1
 * result in HandlerMessage leads to OpenshareScreen, which asks the user for screen-capture
 * consent. onActivityResult then sends a Start command and launches NewMediaService with the
 * granted result. A broadcast that the screen recorder is ready makes this activity the recorder's
 * message target too, failure codes stop the session and offer exit or reconnect, and onDestroy
 * undoes the handler and receiver registration.
 */
package com.torletia.app.ui.newui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torletia.app.service.NewMediaService;
import com.torletia.app.ui.newui.mediarecorder.CaptureLayout;
import com.torletia.app.ui.socket.Activity_Event_library;
import com.torletia.commonlib.log.Mylog;
import com.torletia.commonlib.util.net.NetworkUtils;
import com.torletia.commonlib.widget.ConfirmDialog;
import com.torletia.upclass.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.filter.Filters;
import com.pelvalix.UtilsConstant;
import com.pelvalix.application.Toast_Util;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.utrl.ReHandleMessage;

import java.util.HashMap;

public class CameraPushActivity extends Activity_Event_library implements View.OnClickListener, ReHandleMessage {
    public static final int NONE = 0;

    /**
     * Tagged logger used by CameraEventListener to report video recording start and end.
     */
    private static final CameraLogger LOGGER = CameraLogger.create("DemoApp");

    //相应控件
    private CameraView cameraView;

    private CaptureLayout captureLayout;

    /**
     * values() is called only for its side effect of loading the Filters enum class; the returned
     * array is discarded.
     */
    public CameraPushActivity() {
        Filters.values();
    }


    //app返回键
    ImageView titleBack;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //引入相应界面
        setContentView(R.layout.activity_audio_record_new_my);
        // Registers this activity as the ReHandleMessage target before reconnect() starts; paired
        // with setRehandleMessage(null) in onDestroy.
        setRehandleMessage(this);
        reconnect();

        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);

        cameraView = findViewById(R.id.camera);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        // The preview and capture controls stay hidden, yet the camera is still configured here
        // and opened in onResume; the flash is forced off and the LED and switcher toggles are
        // hidden, so neither can be changed from this screen.
        cameraView.setVisibility(View.GONE);
        captureLayout = (CaptureLayout) findViewById(R.id.capture_layout);
        captureLayout.setVisibility(View.GONE);

        //默认关闭闪光灯
        cameraView.setFlash(Flash.OFF);
        CheckBox recordCameraLed = (CheckBox) findViewById(R.id.record_camera_led);
        recordCameraLed.setVisibility(View.GONE);
        CheckBox recordCameraSwitcher = (CheckBox) findViewById(R.id.record_camera_switcher);
        recordCameraSwitcher.setVisibility(View.GONE);
        cameraView.addCameraListener(new CameraEventListener());

        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("com.ccnu.ScreenRecorderCreateFinish");
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(pushBroadcast, pushFilter);

    }

    /**
     * One receiver instance, so the same object is passed to both registerReceiver and
     * unregisterReceiver.
     */
    PushBroadcast pushBroadcast =new PushBroadcast();
    public class PushBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1 != null) {
                Mylog.log("投屏_ScreenRecorderPushBroadcast11");
                String action = arg1.getAction();
                Mylog.log("投屏_ScreenRecorderPushBroadcast22");
                // Only the recorder-ready action is handled: this activity becomes the recorder's
                // ReHandleMessage and the recorder thread is started, as on the other push screens.
                if(action.equals("com.ccnu.ScreenRecorderCreateFinish"))
                {
                    Mylog.log("投屏_ScreenRecorderPushBroadcast");
                    if (UtilsConstant.mScreenRecorder != null && UtilsConstant.mScreenRecorder.getState() == Thread.State.NEW) {
                        UtilsConstant.mScreenRecorder.setRehandleMessage(CameraPushActivity.this);
                        UtilsConstant.mScreenRecorder.start();
                    }
                }
            }
        }
    }


    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // valid is the AND of every grant: [GRANTED, DENIED] gives false, while an empty
        // grantResults array leaves it true and still opens the camera.
        boolean valid = true;

        for (int grantResult : grantResults) {

            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;

        }

        // The isOpened check avoids a second open when onResume has already opened the camera.
        if (valid && !cameraView.isOpened()) {

            cameraView.open();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens on every resume; cameraView is assigned in onCreate, which always runs before the
        // first onResume.
        if (cameraView != null) {

            cameraView.open();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.close();
        }
    }


    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Clears the handler set in onCreate, then removes the receiver and releases the camera.
        setRehandleMessage(null);
        unregisterReceiver(pushBroadcast);

        if (cameraView != null) {
            cameraView.destroy();
        }
    }


    @Override
    public void onClick(View view) {
        // Both back ids finish the activity; only title_back is given this listener in onCreate.
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches status codes. Code 1 (logged as socket connected) opens screen sharing. Codes 5
     * and 6 only log. Codes 2 and 7 stop the session and report the PC assistant as unreachable,
     * while 10 and 15 report another device already connected. In every dialog, button index 1
     * exits and the other button calls reconnect(). The recorder reports from its own thread; those
     * codes are passed through the handler to the main thread first.
     */
    @Override
    public void HandlerMessage(Message message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.sendMessage(Message.obtain(message));
            return;
        }
        switch (message.what) {
            case 1:
                Mylog.log("投屏_socket连接成功");
                // Posted with runOnUiThread so OpenshareScreen runs on the main thread whatever
                // thread delivered the message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenshareScreen();
                    }
                });
                break;
            case 5:
                Mylog.log("投屏_开启推送");
                break;
            case 6:
                Mylog.log("投屏_开启推送成功");
                break;
            case 2:
                // stopCurrentSession runs before the dialog so the failed session is ended
                // whichever button is chosen.
                stopCurrentSession();
                ShowCommonDailog("请检查pc端课堂助手是否开启", "退出", "重新连接", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onButtonClick(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            reconnect();
                        }
                    }
                });
                break;
            case 10:
                stopCurrentSession();
                ShowCommonDailog("其他设备已连接", "退出","重新连接", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onButtonClick(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            reconnect();
                        }
                    }
                });
                break;
            case 15:
                stopCurrentSession();
                ShowCommonDailog("其他设备已连接", "退出", "重新连接", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onButtonClick(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            reconnect();
                        }
                    }
                });
                break;
            case 7:
                stopCurrentSession();
                ShowCommonDailog("请检查pc端课堂助手是否开启", "退出", "重新连接", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onButtonClick(int index) {
                        if (index == 1) {
                            finish();
                        } else {
                            reconnect();
                        }
                    }
                });
                break;
        }
    }


    /**
     * Requests screen-capture consent only while the socket is connected; otherwise nothing
     * happens. The system dialog's result comes back to onActivityResult with request code 1.
     */
    private void OpenshareScreen() {
        if (SocketNio_Control.GetInstance().isConnected()) {
            Mylog.log("初始化-开启通知服务");
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(
                    mediaProjectionManager.createScreenCaptureIntent(),
                    1);
        }

    }

    /**
     * A fresh control connection to the PC (the old one is released); its what=1 opens the screen
     * share again.
     */
    private void reconnect() {
        SocketNio_Control.CreatObject(NetworkUtils.getLocalIpAddress(this), UtilsConstant.service_ip, 6668, 6666, false).start2();
    }

    /**
     * Ends the push as the other push screens do after a failure: the cast service is stopped and
     * the recorder released.
     */
    private void stopCurrentSession() {
        stopService(new Intent(getApplicationContext(), NewMediaService.class));
        if (UtilsConstant.mScreenRecorder != null) {
            UtilsConstant.mScreenRecorder.release();
            UtilsConstant.mScreenRecorder = null;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

            // finish() only schedules the close, so execution continues into the checks below.
            if (resultCode == 600&&requestCode == 520) {
                finish();
            }
            //rejected
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast_Util.showToast(getApplicationContext(), "没有获取屏幕信息权限，请重试并同意获取屏幕信息！");
                return;
            }
            try {

                // Builds the Start command as Param {DType: "Start", Data: {ShareServerScreen:
                // false}}; HashMap keeps no key order, so the field order in the JSON may vary.
                HashMap<String, Object> Param = new HashMap();
                HashMap<String, Object> Data = new HashMap();
                Data.put("ShareServerScreen", false);
                Param.put("DType", "Start");
                Param.put("Data", Data);
                String data = gson.toJson(Param);

                // The UTF-8 bytes of the JSON are handed to SendControl with 0 as the second
                // argument.
                byte[] commandData = data.getBytes("utf-8");
                Mylog.log("投屏_SendControl_Start");
                SendBodyBySocketClient_Control(commandData,0);

                // Queues a what=5 message on handler one second after the command is sent.
                Message message = Message.obtain();
                message.what = 5;
                handler.sendMessageDelayed(message, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // NewMediaService receives the consent result code and Intent as extras, which
            // MediaProjectionManager needs to create the projection; startForegroundService
            // requires the service to call startForeground promptly.
            Intent service = new Intent(this, NewMediaService.class);
            service.putExtra("code", resultCode);
            service.putExtra("data", intent);
            startForegroundService(service);

    }


    /**
     * Camera callbacks: only recording start and end do work, logging through LOGGER; the rest
     * defer to CameraListener.
     */
    private class CameraEventListener extends CameraListener {
        @Override
        public void onCameraOpened(@NonNull CameraOptions options) {
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
        }

        @Override
        public void onPictureTaken(@NonNull PictureResult result) {
            super.onPictureTaken(result);
            if (cameraView.isTakingPicture() || cameraView.isTakingVideo()) return;

        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            LOGGER.w("onVideoRecordingStart!");
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
            LOGGER.w("onVideoRecordingEnd!");
        }

    }

}
