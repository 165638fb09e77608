package com.torletia.app.ui.newui.video;

import android.view.WindowManager;

import com.torletia.commonlib.log.Mylog;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.OnPlayStatusListener;

/**
 * Playback states of VideoPlayerActivity's player: the screen is kept on while the video loads or
 * plays, and may turn off again once it is paused, finished, failed or released.
 */
public class PlayerStatusListener implements OnPlayStatusListener {

    private final VideoPlayerActivity activity;

    public PlayerStatusListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStateChanged(int state) {
        Mylog.log("视频播放状态 " + state);
        if (state == NiceVideoPlayer.STATE_PREPARING || state == NiceVideoPlayer.STATE_PLAYING) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
