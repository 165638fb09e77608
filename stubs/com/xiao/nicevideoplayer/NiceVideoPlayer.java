// Stand-in for NiceVideoPlayer (not served): a FrameLayout holding a VideoView (the platform
// MediaPlayer, whatever setPlayerType asks for) and the controller on top. setUp(url, headers)
// sets the source (a url or a local path); start() begins playback; the controller can pause,
// seek and switch to full screen (the player then fills the activity, in landscape).
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 3,
            STATE_PAUSED = 4, STATE_COMPLETED = 7;

    private final FrameLayout container;
    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private int playerType;
    private String url;
    private Map<String, String> headers;
    private int state = STATE_IDLE;
    private boolean fullScreen;
    private int orientationBefore;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        container.addView(videoView, new LayoutParams(-1, -1, Gravity.CENTER));
        addView(container, new LayoutParams(-1, -1));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state == STATE_PREPARING) setState(STATE_PLAYING);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true; // the controller reports it; no system dialog
            }
        });
    }

    /** Only the platform MediaPlayer is available; the type is kept for reference. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) container.removeView(this.controller);
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(-1, -1));
        controller.onPlayStateChanged(state);
    }

    public void start() {
        if (state == STATE_IDLE || state == STATE_ERROR) {
            if (url == null) return;
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            videoView.setVideoURI(Uri.parse(url), headers);
            setState(STATE_PREPARING);
        } else {
            setState(STATE_PLAYING);
        }
        videoView.start();
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        videoView.pause();
        setState(STATE_PAUSED);
    }

    public void seekTo(int ms) {
        videoView.seekTo(ms);
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR ? 0 : videoView.getDuration();
    }

    public int getCurrentPosition() {
        return state == STATE_IDLE || state == STATE_ERROR ? 0 : videoView.getCurrentPosition();
    }

    public void release() {
        exitFullScreen();
        videoView.stopPlayback();
        setState(STATE_IDLE);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        Activity activity = activity();
        if (fullScreen || activity == null) return;
        orientationBefore = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, new LayoutParams(-1, -1));
        fullScreen = true;
    }

    public boolean exitFullScreen() {
        Activity activity = activity();
        if (!fullScreen || activity == null) return false;
        ((ViewGroup) container.getParent()).removeView(container);
        addView(container, new LayoutParams(-1, -1));
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(orientationBefore);
        fullScreen = false;
        return true;
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) controller.onPlayStateChanged(state);
    }
}
