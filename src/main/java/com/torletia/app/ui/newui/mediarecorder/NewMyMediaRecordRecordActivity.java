/*
 * Records a short video with the CameraView library, driven by a CaptureLayout's press gestures,
 * and then hands the clip to a player screen. Starting a take calls toggleVideoRecording, which
 * names a time-stamped mp4 under the current account's data path and starts a video snapshot.
 * Releasing the button or reaching the 15-second limit calls stopVideo, and a take that is too
 * short deletes its file. CameraEventListener.onVideoTaken then wraps the file in a Resource and
 * opens MyMediaRecordPlayerActivity with request 520; a 600 result from it closes this screen. The
 * camera opens in onResume, closes in onPause and is destroyed in onDestroy.
 */
package com.torletia.app.ui.newui.mediarecorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.InputDialogCallback;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.utils.TimeUtils;
import com.torletia.upclass.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;

import java.io.File;

public class NewMyMediaRecordRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final int ZERO_CODE=0;

    @SuppressWarnings("FieldCanBeLocal")
    private static final CameraLogger LOG = CameraLogger.create("DemoApp");


    private CameraView cameraView;

    private CaptureLayout captureLayout;

    ImageView titleBackView;

    Resource resource;
    File videoFile;

    public NewMyMediaRecordRecordActivity() {
        Filters.values();
    }

    /**
     * One call both starts and stops recording. When the camera is taking neither a picture nor a
     * video, it begins a snapshot recording; otherwise it stops the running video. A start is only
     * tried with a GL_SURFACE preview, which CameraView needs for video snapshots, so with any
     * other preview the call does nothing.
     */
    static void toggleVideoRecording(NewMyMediaRecordRecordActivity activity) {
        if (!activity.cameraView.isTakingPicture() && !activity.cameraView.isTakingVideo()) {
            if (activity.cameraView.getPreview() == Preview.GL_SURFACE) {

                String audio_time_str = "视频-" + TimeUtils.GetFileName();
                audio_time_str = audio_time_str + ".mp4";
                // The file goes in the "video" folder under the current account's data path. Its
                // name is "视频-" plus the time stamp plus ".mp4". It is kept in videoFile so the
                // short-record, video-taken and title-confirm callbacks all refer to the same
                // file.
                activity.videoFile = new File(Account.getCurrent().getDatapath()+"/video", audio_time_str);
                // Creates the video folder on first use so the snapshot has a directory to write
                // into.
                if (!activity.videoFile.getParentFile().exists()) {
                    activity.videoFile.getParentFile().mkdirs();
                }
                // The snapshot ends through stopVideo, and the finished file is reported to
                // CameraEventListener.onVideoTaken.
                activity.cameraView.takeVideoSnapshot(activity.videoFile);

            }
        } else {
            activity.cameraView.stopVideo();
        }
    }


    /**
     * Facing only changes while nothing is being captured, so a take is not switched to the other
     * camera partway through.
     */
    private void toggleCamera() {
        if (!cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
            cameraView.toggleFacing();
        }
    }

    /**
     * Flips only between OFF and TORCH; any other flash mode matches no case and is left as it is.
     * Like toggleCamera, it does nothing while a capture is running.
     */
    private void toggleFlash() {
        if (!cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
            switch (cameraView.getFlash()) {
                case OFF:
                    System.out.println("getFlashTORCHTORCH");
                    cameraView.set(Flash.TORCH);
                    break;
                case TORCH:
                    System.out.println("getFlashOFFOFF");
                    cameraView.set(Flash.OFF);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record_new_my);
        // The log level is set on CameraLogger statically, so it applies to all of CameraView and
        // not only to this screen.
        CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE  );
        cameraView = findViewById(R.id.camera);

        titleBackView = findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);

        // Starting from OFF makes the first toggleFlash call switch to TORCH.
        cameraView.setFlash(Flash.OFF);
        CheckBox record_camera_led = findViewById(R.id.record_camera_led);
        record_camera_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked value is ignored; each change flips the flash mode, and the box is
                // then set to match the actual flash mode.
                toggleFlash();
                buttonView.setChecked(cameraView.getFlash() == Flash.TORCH);
            }
        });
        CheckBox checkbox_switcher = findViewById(R.id.record_camera_switcher);
        checkbox_switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change flips between the front and back cameras; the checked value itself
                // is not read.
                toggleCamera();
            }
        });
        cameraView.addCameraListener(new CameraEventListener());

        captureLayout = findViewById(R.id.capture_layout);
        //设置视频拍摄的最长时间
        captureLayout.setDuration(15 * 1000);

        captureLayout.setTypeLisenter(new TypeListener() {

            @Override
            public void onTypeLitener() {
                // Asks for a title. An empty or null title only shows a prompt and saves nothing,
                // while a non-empty one builds a Resource for the current videoFile and saves it.
                DialogUtils.showInputDialog(NewMyMediaRecordRecordActivity.this, new InputDialogCallback() {
                    @Override
                    public void onConfirm(String title, String link) {
                        if (TextUtils.isEmpty(title)) {
                            DialogUtils.showMessage(NewMyMediaRecordRecordActivity.this, "请输入标题");
                        } else {
                            resource = new Resource();
                            resource.setTitle(title);
                            // Type 4 is the same resource type that onVideoTaken uses for the
                            // player hand-off.
                            resource.setResourceType(4);
                            resource.setCreatedTimeVal(System.currentTimeMillis());
                            resource.setUpdatedTimeVal(System.currentTimeMillis());
                            // String concatenation gives the file's path, or the text "null" if no
                            // recording has set videoFile yet.
                            resource.setPath("" + videoFile);
                            NewMyMediaRecordRecordActivity.this.saveResource(resource, true);

                        }
                    }
                }, "");
            }

            @Override
            public void cancel() {
                //取消录制
                cameraView.setVisibility(View.VISIBLE);

                captureLayout.resetCaptureLayout();
            }
        });

        //设置拍照或录像的监听
        captureLayout.setCaptureLisenter(new CaptureListener() {

            @Override
            public void onRecordEnd(long time) {
                LOG.w("onVideoTakenrecordEnd!");
                // When no capture is running there is nothing to stop, so it returns. Otherwise
                // stopVideo finishes the file and leads to onVideoTaken.
                if (!cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
                    return;
                }
                cameraView.stopVideo();
            }

            @Override
            public void onRecordShort(long time) {
                //录制小于最短时间
                captureLayout.setTextWithAnimation("录制时间过短,请重新开始");
                // The layout is reset before the camera check, so the controls recover even when
                // no video was running.
                captureLayout.resetCaptureLayout();
                if (!cameraView.isTakingPicture() && !cameraView.isTakingVideo()) {
                    return;
                }
                cameraView.stopVideo();
                // Removes the short clip so it is not kept in the video folder. onVideoTaken
                // checks that videoFile exists before opening the player.
                if(videoFile!=null&&videoFile.exists()){
                    videoFile.delete();
                }

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onStartRecord() {
                System.currentTimeMillis();
                // Goes through the shared toggle, so if a capture is still running this call stops
                // it instead of starting a new one.
                NewMyMediaRecordRecordActivity.toggleVideoRecording(NewMyMediaRecordRecordActivity.this);
            }
        });

    }

    /**
     * Reacts to CameraView events; only onVideoTaken does work beyond the base behaviour and
     * logging.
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
            if (cameraView.isTakingPicture() || cameraView.isTakingVideo()) {
                return;
            }
        }

        @Override
        public void onVideoTaken(@NonNull VideoResult result) {
            super.onVideoTaken(result);
            System.out.println("recordShortonVideoTaken");
            // Works only when the recorded file exists, so a clip deleted by onRecordShort does
            // not open the player. Any progress dialog that is showing is closed, and the Resource
            // built here has no title.
            if(videoFile!=null&&videoFile.exists()){
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                resource = new Resource();
                resource.setResourceType(4);
                resource.setCreatedTimeVal(System.currentTimeMillis());
                resource.setUpdatedTimeVal(System.currentTimeMillis());
                resource.setPath("" + videoFile);
                Intent intent = new Intent(NewMyMediaRecordRecordActivity.this, MyMediaRecordPlayerActivity.class);
                intent.putExtra("resource", resource);
                // Request code 520 is matched in onActivityResult, where a 600 result closes this
                // screen.
                startActivityForResult(intent, 520);
            }


        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
            LOG.w("onVideoRecordingStart!");
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
            LOG.w("onVideoRecordingEnd!");
        }


    }

    /**
     * The camera is opened on every resume and closed in onPause, so it is only held while this
     * screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onDestroy() {
        super.onDestroy();
        LOG.w("onVideoRecordingEndonDestroy!");
        if (cameraView != null) {
            // destroy releases CameraView for good; unlike close, it is not followed by a later
            // open.
            cameraView.destroy();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array leaves all true, so an empty result counts as granted and
        // opens the camera if it is closed.
        boolean all = true;
        for (int grantResult : grantResults) {
            all = all && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // A single denied permission shows a message and closes the screen.
        if (!all) {
            DialogUtils.showMessage(this, "无权限 该功能无法使用");
            finish();
            return;
        }

        if (all && !cameraView.isOpened()) {
            cameraView.open();
            // 所有请求的权限都已授予
        }


    }

    @Override
    public void showProgressDialog(String s) {
        // No dialog is created or shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and then reused, and the user cannot cancel it. Its message is
        // only set on creation, so later calls show it again with the first message.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(s);
            this.progressDialog.setIcon(R.drawable.app_icon_two);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
    } else

    {
        this.progressDialog.show();
    }


}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 600 on request 520 closes the recorder; any other result returns to it for
        // another take.
        if (resultCode == 600 && requestCode == 520) {
            //关闭该界面

            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // title_back and back both close the screen. The switcher and LED ids run the same toggles
        // as their checkbox listeners.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.record_camera_switcher:
                toggleCamera();
                break;
            case R.id.record_camera_led:
                toggleFlash();
                break;
            case R.id.back:
                finish();
                break;
        }

    }
}
