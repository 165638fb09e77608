/*
 * Binds MyCaptureActivity's toolbar field from the root view, throwing if R.id.toolbar is missing,
 * and unbind nulls it; a second unbind throws because the target is cleared first.
 */
package com.torletia.app.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class MyCaptureActivity_ViewBinding implements Unbinder {
    private MyCaptureActivity target;

    @UiThread
    public MyCaptureActivity_ViewBinding(MyCaptureActivity myCaptureActivity, View view) {
        this.target = myCaptureActivity;
        myCaptureActivity.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind() {
        MyCaptureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
    }
}
