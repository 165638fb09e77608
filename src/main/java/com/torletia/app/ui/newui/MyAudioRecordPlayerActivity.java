/*
 * Plays one Resource's audio with a MediaPlayer and shows its position on a seek bar and two time
 * labels. onCreate prepares the player synchronously, then wires the seek bar and the play toggle,
 * which share progress, isPlaying and isSeeking. Starting playback schedules a
 * PlaybackProgressTask on timer every 10 ms, and each run pushes the current position to the UI
 * thread. onDestroy stops and releases the player and sets released, which the task checks before
 * reading the position.
 */
package com.torletia.app.ui.newui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torletia.app.model.Resource;
import com.torletia.app.ui.BaseActivity;
import com.torletia.app.utils.TimeUtils;
import com.torletia.app.utils.ToastUtils;
import com.torletia.app.widget.ToggleImageButton;
import com.torletia.app.widget.audiorecord.WaveView;
import com.torletia.upclass.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyAudioRecordPlayerActivity extends BaseActivity {

    @BindView(R.id.dial_progress_bar)
    SeekBar dial_progress_bar;
    // 播放
    @BindView(R.id.playbutton)
    ToggleImageButton playbutton;
    @BindView(R.id.toolbar)
    View toolbar;
    // 开始时间共
    @BindView(R.id.current_time)
    TextView current_time;
    // 全部时间
    @BindView(R.id.all_time)
    TextView all_time;
    //音频可视化
    @BindView(R.id.WaveView)
    WaveView wv;
    //数据流
    Resource resource;
    MediaPlayer mediaPlayer;

    /**
     * Created at the end of onCreate; the listeners that schedule tasks on it only fire after
     * onCreate returns, so it is set by then.
     */
    Timer timer;
    /**
     * 进度跟踪任务
     */
    TimerTask progressTask;
    // 最大播放进度（播放时长）
    int duration;

    // 是否已经结束了播放
    public boolean released;

    /**
     * Set by the play toggle; the seek bar listener reads it to decide whether to pause on touch
     * and resume on release.
     */
    public boolean isPlaying;

    //当前播放进度
    public int progress = 0;

    //表示是否手动调节了进度条
    public boolean isSeeking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record_player);
        ButterKnife.bind(this, getWindow().getDecorView());
        System.out.println("onClickonClick+onClick222" + TimeUtils.toYearFormat(System.currentTimeMillis()));
        resource = (Resource) getIntent().getSerializableExtra("resource");

        // 初始化mediaPlayer
        try {
            mediaPlayer = new MediaPlayer();
            String path = resource.getPath();
            // Paths beginning with "http" (https included) go through a Uri and Context; anything
            // else is treated as a local file path.
            if (path.startsWith("http")) {
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(this, uri);
            } else {
                mediaPlayer.setDataSource(path);
            }
            // prepare() is synchronous, so getDuration below reads a ready player.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            // A recording that cannot be read or prepared cannot be played: say so and close.
            mediaPlayer.release();
            mediaPlayer = null;
            ToastUtils.show(this, "无法播放该录音");
            finish();
            return;
        }

        // duration is in milliseconds and becomes the seek bar max, so bar values, progress and
        // getCurrentPosition share one unit; e.g. 125000 ms sets max 125000 and passes 125 to
        // makeShortTimeString.
        duration = mediaPlayer.getDuration();
        released = false;
        dial_progress_bar.setMax(duration);
        String allTime = TimeUtils.makeShortTimeString(this, duration / 1000);
        current_time.setText(TimeUtils.makeShortTimeString(this, progress / 1000));
        all_time.setText(allTime);
        dial_progress_bar.setProgress(progress);
        dial_progress_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls from PlaybackProgressTask, so progress follows
                // playback and the next play resumes where the bar stands.
                MyAudioRecordPlayerActivity.this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses and stops bar updates so the task does not pull the thumb back while the
                // user drags.
                if (isPlaying) {
                    mediaPlayer.pause();
                }
                if (progressTask != null) {
                    progressTask.cancel();
                }
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes only if playback was on; when paused, isSeeking stays set and the
                // dragged position waits in progress for the next play.
                if (isSeeking && isPlaying) {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.start();
                    progressTask = new PlaybackProgressTask();
                    // A fresh task is created because a cancelled TimerTask cannot be scheduled
                    // again.
                    timer.schedule(progressTask, 0, 10);
                    isSeeking = false;
                }
            }
        });

        //在actionbar上显示标题
        setupToolbar(toolbar, true, "" + resource.getListTitle());
        setTitle("");


        //设置播放事件
        playbutton.setChecked(true);
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbutton.toggle();
            }
        });
        playbutton.setChecked(new ToggleImageButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean on) {
                // Off pauses and stops the wave; on seeks to progress, starts playback and
                // schedules a new 10 ms progress task.
                if (!on) {
                    isPlaying = false;
                    mediaPlayer.pause();
                    playbutton.setChecked(true);
                    wv.setRunning(false);
                } else {
                    mediaPlayer.seekTo(progress);
                    mediaPlayer.start();
                    isPlaying = true;
                    wv.setRunning(true);
                    progressTask = new PlaybackProgressTask();
                    timer.schedule(progressTask, 0, 10);

                }
            }
        });

        timer = new Timer();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // released is set right after release so UI updates already queued by the task stop
        // calling the player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            released = true;
        }

        // Cancelling the timer stops future runs; runnables already posted to the UI thread still
        // execute and rely on released.
        if (timer != null) {
            timer.cancel();
        }

        if (progressTask != null) {
            progressTask.cancel();
        }

    }


    /*
     * 播放进度任务
     */
    class PlaybackProgressTask extends TimerTask {
        /**
         * Runs on the timer thread and posts to the UI thread because views may only be touched
         * there.
         */
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!released) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        dial_progress_bar.setProgress(currentPosition);
                        current_time.setText(TimeUtils.makeShortTimeString(MyAudioRecordPlayerActivity.this, currentPosition / 1000));
                    } else {
                        wv.setRunning(false);
                    }

                }
            });
        }
    }
}
