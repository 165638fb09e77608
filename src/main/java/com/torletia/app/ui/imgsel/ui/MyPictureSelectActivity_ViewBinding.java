/*
 * Binds MyPictureSelectActivity's title bar, title text, confirm button and back icon from the
 * given source view into its public fields, casting each to its widget type. Every lookup uses
 * findRequiredView, so a layout missing any of these ids fails during binding instead of leaving a
 * null field. No listeners are attached here, because the activity sets them in onCreate; unbind
 * is empty.
 */
package com.torletia.app.ui.imgsel.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class MyPictureSelectActivity_ViewBinding implements Unbinder {

    @UiThread
    public MyPictureSelectActivity_ViewBinding(MyPictureSelectActivity target, View source) {

        target.rlTitleBar = Utils.castView(Utils.findRequiredView(source, R.id.rlTitleBar, "field 'rlTitleBar'"), R.id.rlTitleBar, "field 'rlTitleBar'", RelativeLayout.class);
        target.tvTitle = Utils.castView(Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnConfirm = Utils.castView(Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm'"), R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        target.ivBack = Utils.castView(Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack'"), R.id.ivBack, "field 'ivBack'", ImageView.class);
    }

    @CallSuper
    public void unbind() {

    }
}
