/*
 * Binds Web2Activity's toolbar field to the R.id.toolbar view under the window's decor view,
 * throwing if that view is missing. unbind clears the field again and throws if it is called a
 * second time.
 */
package com.torletia.app.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class Web2Activity_ViewBinding implements Unbinder {
    private Web2Activity target;

    public Web2Activity_ViewBinding(Web2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public Web2Activity_ViewBinding(Web2Activity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind() {
        Web2Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
