package com.torletia.app.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

/**
 * Only the toolbar is bound; findRequiredView throws if R.id.toolbar is missing from the layout.
 */
public class MyCaptureActivity_ViewBinding implements Unbinder {
    @UiThread
    public MyCaptureActivity_ViewBinding(MyCaptureActivity myCaptureActivity, View view) {
        myCaptureActivity.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
    }
}
