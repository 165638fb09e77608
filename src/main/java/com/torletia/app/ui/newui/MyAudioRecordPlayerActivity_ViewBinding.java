/*
 * Binds MyAudioRecordPlayerActivity's annotated fields to views found by id under the given root,
 * which the activity passes as its decor view.
 */
package com.torletia.app.ui.newui;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.widget.ToggleImageButton;
import com.torletia.app.widget.audiorecord.WaveView;
import com.torletia.upclass.R;

public class MyAudioRecordPlayerActivity_ViewBinding implements Unbinder {

    /**
     * Each findRequiredView throws if its id is absent, using the quoted field description in the
     * message; castView checks the view type. toolbar stays a plain View, so no cast is made.
     */
    @UiThread
    public MyAudioRecordPlayerActivity_ViewBinding(MyAudioRecordPlayerActivity activity, View view) {
        activity.dial_progress_bar = (SeekBar) Utils.castView(Utils.findRequiredView(view, R.id.dial_progress_bar, "field 'dial_progress_bar'"), R.id.dial_progress_bar, "field 'dial_progress_bar'", SeekBar.class);
        activity.playbutton = (ToggleImageButton) Utils.castView(Utils.findRequiredView(view, R.id.playbutton, "field 'playbutton'"), R.id.playbutton, "field 'playbutton'", ToggleImageButton.class);
        activity.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
        activity.current_time = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.current_time, "field 'current_time'"), R.id.current_time, "field 'current_time'", TextView.class);
        activity.all_time = (TextView) Utils.castView(Utils.findRequiredView(view, R.id.all_time, "field 'all_time'"), R.id.all_time, "field 'all_time'", TextView.class);
        activity.wv = (WaveView) Utils.castView(Utils.findRequiredView(view, R.id.WaveView, "field 'wv'"), R.id.WaveView, "field 'wv'", WaveView.class);
    }

    /**
     * Does nothing: the bound fields are not cleared.
     */
    @Override
    public void unbind() {
    }
}
