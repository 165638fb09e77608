/*
 * Plays back a recorded video taken from the "resource" intent extra, looping it until the user
 * saves it under a title or cancels. onCreate finishes early when there is no resource or path.
 * Otherwise it switches the CaptureLayout to its save/cancel controls, registers this activity for
 * every player callback and opens the path. Playback then runs through the callbacks: onPrepared
 * starts it, onCompletion reopens the file, and onInfo pauses and restarts around buffering.
 * onPause and onResume share the wasPlayingOnPause flag, and onDestroy releases the view.
 */
package com.torletia.app.ui.newui.mediarecorder;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.InputDialogCallback;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.widget.SurfaceVideoView;
import com.torletia.upclass.R;

public class MyMediaRecordPlayerActivity extends BaseActivity
        implements SurfaceVideoView.OnPlayStateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private SurfaceVideoView videoView;
    private String videoPath;
    /**
     * Set only when onPause actually stopped a running video. onResume clears it, so playback
     * resumes once and only if it had been running.
     */
    private boolean wasPlayingOnPause;//是否在暂停前为播放的状态
    private CaptureLayout captureLayout;
    /**
     * Supplies the video path and is the object whose title is edited and passed to saveResource.
     */
    Resource resource;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        // Keeps the player volume in line with the system volume when a volume key is pressed. The
        // event still goes to super, so the default key handling is kept.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            videoView.setVolume(SurfaceVideoView.getSystemVolume(this));
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reopening at the end makes the recording loop. It is skipped while finishing so a
        // closing activity does not restart the player.
        if (!isFinishing()) {
            videoView.reOpen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resource = (Resource) getIntent().getSerializableExtra("resource");
        // Finishing before setContentView leaves videoView null, which is why onDestroy, onPause
        // and onResume check it for null.
        if (resource == null) {
            finish();
            return;
        }

        videoPath = resource.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_audio_record_player_new_my);
        videoView = (SurfaceVideoView) findViewById(R.id.videoview);
        captureLayout = (CaptureLayout) findViewById(R.id.capture_layout);
        // Puts the layout into result mode, with capture buttons hidden and save/cancel shown.
        captureLayout.hideCaptureControls();
        captureLayout.showResultControls();
        captureLayout.setTypeLisenter(new TypeListener() {
            @Override
            public void onSave() {

                // Ignores further save taps while progressDialog is showing, so a second save
                // cannot start.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;

                }

                DialogUtils.showInputDialog(MyMediaRecordPlayerActivity.this, new InputDialogCallback() {
                    @Override
                    public void onConfirm(String title, String summary) {
                        Resource resource2 = resource;
                        // An empty title only shows a toast and saves nothing. Otherwise the title
                        // is set on the shared resource (resource2 is the same object) before
                        // saving.
                        if (TextUtils.isEmpty(title)) {
                            DialogUtils.showToast(MyMediaRecordPlayerActivity.this, "请输入标题");
                        } else {
                            resource2.setTitle(title);
                            saveResource(resource, true);
                        }
                    }
                }, resource.getTitle());


            }

            @Override
            public void cancel() {
                // Cancel closes the player without saving.
                finish();
            }
        });


        // All listeners are attached before setVideoPath, so callbacks raised while the file opens
        // reach this activity.
        videoView.setOnPreparedListener(this);
        videoView.setOnPlayStateListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoPath(videoPath);


    }

    @Override
    protected void onDestroy() {
        // After release the field is nulled, so later lifecycle callbacks skip the player.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isFinishing();

        // Any playback error closes the activity. If a false return leads to a completion
        // callback, onCompletion sees isFinishing() and does not reopen.
        finish();
        return false;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Pauses while buffering and restarts when buffering ends. Returning false marks none of
        // these events as handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    videoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    videoView.start();
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Clears the view background once the first frame renders, so the video shows
                // through.
                videoView.setBackground(null);
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            wasPlayingOnPause = true;
            videoView.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Applies the current system volume before starting, so playback begins at the level the
        // keys control.
        videoView.setVolume(SurfaceVideoView.getSystemVolume(this));
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            if (wasPlayingOnPause) {
                wasPlayingOnPause = false;
                // A released player is reopened from its path rather than started directly.
                if (videoView.isReleased()) {
                    videoView.reOpen();
                } else {
                    videoView.start();
                }
            }
        }
    }


}
