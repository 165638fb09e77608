package com.torletia.app.ui.newui;

import android.media.MediaPlayer;

import com.torletia.app.utils.TimeUtils;

/**
 * End of playback on MyAudioRecordPlayerActivity: stops the progress task and the wave, shows the
 * play button again and moves the seek bar back to the start, so the next play begins there.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private final MyAudioRecordPlayerActivity activity;

    public PlaybackCompletionListener(MyAudioRecordPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.progressTask != null) {
            activity.progressTask.cancel();
        }
        activity.isPlaying = false;
        activity.wv.setRunning(false);
        activity.playbutton.setChecked(true);
        // posted, so position updates the progress task queued before it was cancelled run first
        activity.dial_progress_bar.post(new Runnable() {
            @Override
            public void run() {
                activity.dial_progress_bar.setProgress(0);
                activity.current_time.setText(TimeUtils.makeShortTimeString(activity, 0));
            }
        });
    }
}
