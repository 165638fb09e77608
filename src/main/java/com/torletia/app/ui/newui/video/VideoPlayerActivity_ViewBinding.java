/*
 * Assigns VideoPlayerActivity's toolbar and player fields from the given source view. Each lookup
 * is required, so a layout lacking either id fails while binding, and unbind leaves both fields
 * set.
 */
package com.torletia.app.ui.newui.video;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // The found view is also cast to NiceVideoPlayer, failing with the field description if
        // its type differs.
        target.mNiceVideoPlayer = Utils.castView(Utils.findRequiredView(source, R.id.nice_video_player, "field 'mNiceVideoPlayer'"), R.id.nice_video_player, "field 'mNiceVideoPlayer'", NiceVideoPlayer.class);
    }

    @Override
    public void unbind() {
    }
}
