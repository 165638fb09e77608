// Stand-in for NiceVideoPlayer's TxVideoPlayerController (not served; setStatusListenner came from
// a fork): the controls drawn over the player, built in code: a bottom bar with play/pause, time,
// seek bar and full screen toggle, plus a message line for loading/errors. Tapping the video shows
// or hides the bar. Every state change also goes to the status listener.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class TxVideoPlayerController extends FrameLayout {
    private NiceVideoPlayer player;
    private OnPlayStatusListener statusListener;
    private final LinearLayout bar;
    private final TextView playButton, position, duration, message;
    private final SeekBar seekBar;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.getState() == NiceVideoPlayer.STATE_PLAYING) postDelayed(this, 500);
        }
    };

    public TxVideoPlayerController(Context context) {
        super(context);
        message = text(context, "");
        addView(message, new LayoutParams(-2, -2, Gravity.CENTER));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        playButton = text(context, "▶");
        position = text(context, "00:00");
        duration = text(context, "00:00");
        seekBar = new SeekBar(context);
        TextView fullScreen = text(context, "⛶");
        bar.addView(playButton);
        bar.addView(position);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(duration);
        bar.addView(fullScreen);
        addView(bar, new LayoutParams(-1, -2, Gravity.BOTTOM));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bar.setVisibility(bar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.getState() == NiceVideoPlayer.STATE_PLAYING) player.pause(); else player.start();
            }
        });
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isFullScreen()) player.exitFullScreen(); else player.enterFullScreen();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
                if (fromUser && player != null) player.seekTo((int) ((long) player.getDuration() * p / s.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
    }

    public void setStatusListenner(OnPlayStatusListener listener) {
        statusListener = listener;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged(int state) {
        playButton.setText(state == NiceVideoPlayer.STATE_PLAYING || state == NiceVideoPlayer.STATE_PREPARING ? "❚❚" : "▶");
        message.setText(state == NiceVideoPlayer.STATE_PREPARING ? "正在加载…"
                : state == NiceVideoPlayer.STATE_ERROR ? "播放错误，点击▶重试" : "");
        removeCallbacks(progress);
        if (state == NiceVideoPlayer.STATE_PLAYING) post(progress); else updateProgress();
        if (statusListener != null) statusListener.onPlayStateChanged(state);
    }

    private void updateProgress() {
        if (player == null) return;
        int pos = player.getCurrentPosition(), dur = player.getDuration();
        position.setText(time(pos));
        duration.setText(time(dur));
        seekBar.setProgress(dur > 0 ? (int) ((long) pos * seekBar.getMax() / dur) : 0);
    }

    private static String time(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(16, 12, 16, 12);
        return tv;
    }
}
