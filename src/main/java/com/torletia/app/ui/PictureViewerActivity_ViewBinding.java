/*
 * Binds PictureViewerActivity's image view and toolbar from a root view and nulls them in unbind.
 * Both ids must exist and big_image must be an ImageView, or binding throws; unbind clears the
 * target first, so a second call throws.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class PictureViewerActivity_ViewBinding implements Unbinder {
    private PictureViewerActivity target;

    @UiThread
    public PictureViewerActivity_ViewBinding(PictureViewerActivity pictureViewerActivity, View view) {
        this.target = pictureViewerActivity;
        pictureViewerActivity.mBigImageView = Utils.castView(Utils.findRequiredView(view, R.id.big_image, "field 'mBigImageView'"), R.id.big_image, "field 'mBigImageView'", ImageView.class);
        pictureViewerActivity.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind() {
        PictureViewerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBigImageView = null;
        target.toolbar = null;
    }
}
