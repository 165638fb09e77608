/*
 * Records audio clips and hands each finished one to a save flow. The toggle button is the central
 * control: turning it on resets and starts the chronometer, starts the AudioRecorder and slides in
 * the rerecord and cancel controls; turning it off stops both and pops up the upload button. The
 * recorder's listener stores the saved file's location in audioPath. The rerecord, cancel and
 * upload handlers all read that shared path: rerecord and cancel delete the file, and upload
 * attaches it to a new Resource after a title dialog. The chronometer's tick also ends a recording
 * once it passes its time limit.
 */
package com.torletia.app.ui.newui;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.util.AudioRecorder;
import com.torletia.app.utils.DialogUtils;
import com.torletia.app.utils.InputDialogCallback;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.widget.ToggleImageButton;
import com.torletia.upclass.R;

import java.io.File;

public class NewAudioRecordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.upload)
    TextView upload;

    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.playbutton)
    ToggleImageButton playbutton;
    /**
     * Created in onCreate before any handler that uses it is registered, so the tick, toggle and
     * button handlers never see it null.
     */
    private AudioRecorder recorder;
    @BindView(R.id.rerecord_iv)
    TextView rerecord_iv;
    @BindView(R.id.cancel_iv)
    TextView cancel_iv;

    /**
     * Location of the last file the recorder reported as saved. It is null until the first save,
     * and cancel sets it back to null after deleting the file. Rerecord deletes the file but
     * leaves this value in place.
     */
    String audioPath;

    /**
     * Called with the outcome of a permission request. Only a granted result for request code 105
     * acts, and it toggles the button just as a click with permission already held would.
     */
    PermissionCallback permissionCallback = (permissions, reqCode) -> {
        if (reqCode == 105) {
            if (permissions) {
                playbutton.toggle();
            }
        }
    };

    /**
     * Sets VISIBLE before attaching the animation so the button is drawn while it grows from zero
     * to full size around its centre over 1000 ms. fillAfter keeps the final scale once the
     * animation ends.
     */
    void showUploadButton() {
        upload.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        upload.setAnimation(scaleAnimation);
    }

    /**
     * The reverse of showUploadButton: the button shrinks to nothing around its centre. Callers
     * first check that upload is VISIBLE, so this runs only when the button is showing.
     */
    void hideUploadButton() {
        upload.setVisibility(View.INVISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        upload.setAnimation(scaleAnimation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record_new);
        // Binding goes through NewAudioRecordActivity_ViewBinding, which fills every @BindView
        // field from the decor view. It must run before any field is touched below.
        ButterKnife.bind(this, getWindow().getDecorView());
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer cArg) {
                // Elapsed time is measured from the base set when recording starts. For example,
                // with base 5000 and now 125001, time is 120001, which exceeds 120000. The tick
                // then stops the chronometer and recorder, shows upload and puts the button back to
                // record, and no further ticks arrive once the chronometer has stopped.
                long time = SystemClock.elapsedRealtime() - cArg.getBase();
                // recording stops on its own after two minutes
                if (time > 120000) {
                    chronometer.stop();
                    recorder.stop();
                    showUploadButton();
                    playbutton.setChecked(true);
                }
            }
        });
        recorder = new AudioRecorder();

        initToolbar(toolbar, true, "随口说");
        setTitle("");
        // This runs before the change listener is attached below, so no listener from this class
        // sees this initial state.
        playbutton.setChecked(true);
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission already held, a click just flips the button, which fires the
                // change listener below.
                if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    playbutton.toggle();
                } else {
                    // The callback is registered before the request is made so that the result has
                    // somewhere to go.
                    setPermissionCallback(permissionCallback);
                    if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(NewAudioRecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 105);
                    }
                }

            }
        });
        // Checked means recording. Starting resets the chronometer base to now (which the
        // two-minute check relies on), shows it and starts the recorder. Stopping also reveals the
        // upload button.
        playbutton.setChecked(new ToggleImageButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (!isChecked) {
                    chronometer.stop();
                    recorder.stop();
                    showUploadButton();
                } else {
                    chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
                    chronometer.start();
                    chronometer.setVisibility(View.VISIBLE);
                    recorder.start();
                    // Guard so the hide animation is not played on a button that is already
                    // invisible.
                    if (upload.getVisibility() == View.VISIBLE) {
                        hideUploadButton();
                    }
                    showRerecordControls();
                }
            }
        });

        recorder.setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onFileSaved(String path) {
                // Runs when the recorder saves a file; the path it delivers becomes the one that
                // upload, rerecord and cancel act on.
                audioPath = path;
            }

            @Override
            public void onProgress(double vvalue, long time) {
            }
        });

        rerecord_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The emptiness check comes first because new File(null) throws
                // NullPointerException.
                if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                    new File(audioPath).delete();
                }
                chronometer.setBase(SystemClock.elapsedRealtime());//计时器清零
                chronometer.start();
                // The button is set to false here, and the recorder is then started directly
                // afterwards rather than through the change listener.
                playbutton.setChecked(false);
                recorder.start();
                if (upload.getVisibility() == View.VISIBLE) {
                    hideUploadButton();
                }
                // The controls are only animated in when they are not already showing, so repeated
                // rerecords do not replay the slide-in.
                if (cancel_iv.getVisibility()!=View.VISIBLE) {
                    showRerecordControls();
                }
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a fresh Resource, and its current title is passed as the
                // dialog's initial text.
                resource = new Resource();
                DialogUtils.showInputDialog(NewAudioRecordActivity.this, new InputDialogCallback() {
                    @Override
                    public void onInput(String content, String subject) {
                        // An empty title only shows a toast; nothing is saved and the Resource is
                        // left unfilled.
                        if (TextUtils.isEmpty(content)) {
                            DialogUtils.showToast(NewAudioRecordActivity.this, "请输入标题");
                        } else {
                            resource.setTitle(content);
                            resource.setResourceType(1);
                            // Created and updated times both come from the wall clock at the
                            // moment of saving; they come from two separate calls.
                            resource.setCreatedTimeVal(System.currentTimeMillis());
                            resource.setUpdatedTimeVal(System.currentTimeMillis());
                            // Whatever audioPath holds at this moment is attached; it may be null
                            // if no file has been saved yet.
                            resource.setPath(audioPath);
                            saveResource(resource, true);
                        }
                    }
                }, resource.getTitle());
            }
        });
        cancel_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rerecord fades out while sliding two of its own widths to the right. The same
                // AlphaAnimation instance is also added to cancel's set below, so both controls
                // fade together.
                AnimationSet animationSet = new AnimationSet(false);
                final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setInterpolator(new AccelerateInterpolator());
                animationSet.setDuration(1000);
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {


                    }

                    public void onAnimationEnd(Animation animation) {


                    }
                });

                animationSet.setFillAfter(true);
                // The view is set INVISIBLE before the animation starts; fillAfter keeps the
                // faded, shifted end state.
                rerecord_iv.setVisibility(View.INVISIBLE);
                rerecord_iv.startAnimation(animationSet);

                AnimationSet animationSet2 = new AnimationSet(false);
                // Cancel slides from two widths right to two widths left, crossing its own
                // position while it fades.
                translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, -2,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                animationSet2.addAnimation(alphaAnimation);
                animationSet2.addAnimation(translateAnimation);
                animationSet2.setDuration(1000);
                cancel_iv.startAnimation(animationSet2);
                cancel_iv.setVisibility(View.INVISIBLE);
                // Recording is stopped and the chronometer hidden, putting the screen back in the
                // state it had before recording.
                chronometer.stop();
                recorder.stop();
                chronometer.setVisibility(View.INVISIBLE);
                playbutton.setChecked(true);
                if (upload.getVisibility() == View.VISIBLE) {
                    hideUploadButton();
                }
                // Deletes the abandoned recording and clears the path, so a later upload cannot
                // attach a file that no longer exists.
                if (!TextUtils.isEmpty(audioPath)) {
                    if (new File(audioPath).exists()) {
                        new File(audioPath).delete();
                    }
                    audioPath = null;
                }
            }
        });
    }

    /**
     * The mirror of cancel's exit animation. Rerecord fades in while sliding from two widths right
     * to its place, and cancel fades in from two widths left. Both share one alpha animation over
     * 1000 ms.
     */
    void showRerecordControls() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

            }
        });

        animationSet.setFillAfter(true);
        rerecord_iv.setVisibility(View.VISIBLE);
        rerecord_iv.startAnimation(animationSet);

        AnimationSet animationSet2 = new AnimationSet(false);
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -2, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animationSet2.addAnimation(alphaAnimation);
        animationSet2.addAnimation(translateAnimation);
        animationSet2.setDuration(1000);
        cancel_iv.startAnimation(animationSet2);
        cancel_iv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        chronometer.stop();
        recorder.stop();
        super.onDestroy();
    }

}
