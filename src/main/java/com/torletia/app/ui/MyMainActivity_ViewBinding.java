/*
 * Binds MyMainActivity's fragment container, one image view, and a radio group with its four
 * buttons from a root view, and clears them all in unbind. Every lookup is required and
 * type-checked, so a layout that lacks one of these ids or holds a different view type fails at
 * bind time.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class MyMainActivity_ViewBinding implements Unbinder {
    private MyMainActivity target;

    @UiThread
    public MyMainActivity_ViewBinding(MyMainActivity myMainActivity, View view) {
        this.target = myMainActivity;
        myMainActivity.fl_container = Utils.castView(Utils.findRequiredView(view, R.id.fl_container, "field 'fl_container'"), R.id.fl_container, "field 'fl_container'", FrameLayout.class);
        // new_rb is cast to ImageView, not RadioButton, so its view in the layout must be an
        // ImageView despite the suffix.
        myMainActivity.new_rb = Utils.castView(Utils.findRequiredView(view, R.id.new_rb, "field 'new_rb'"), R.id.new_rb, "field 'new_rb'", ImageView.class);
        // The field radioGroup is bound to id rg; because the description string names the field,
        // errors mention radioGroup rather than rg.
        myMainActivity.radioGroup = Utils.castView(Utils.findRequiredView(view, R.id.rg, "field 'radioGroup'"), R.id.rg, "field 'radioGroup'", RadioGroup.class);
        myMainActivity.recent_rb = Utils.castView(Utils.findRequiredView(view, R.id.recent_rb, "field 'recent_rb'"), R.id.recent_rb, "field 'recent_rb'", RadioButton.class);
        myMainActivity.projectionScreen_rb = Utils.castView(Utils.findRequiredView(view, R.id.projectionScreen_rb, "field 'projectionScreen_rb'"), R.id.projectionScreen_rb, "field 'projectionScreen_rb'", RadioButton.class);
        myMainActivity.classManager_rb = Utils.castView(Utils.findRequiredView(view, R.id.classManager_rb, "field 'classManager_rb'"), R.id.classManager_rb, "field 'classManager_rb'", RadioButton.class);
        myMainActivity.my_info_rb = Utils.castView(Utils.findRequiredView(view, R.id.my_info_rb, "field 'my_info_rb'"), R.id.my_info_rb, "field 'my_info_rb'", RadioButton.class);
    }

    /**
     * Nulls the target first, so a second call to unbind throws instead of clearing fields again.
     */
    @Override
    public void unbind() {
        MyMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.fl_container = null;
        target.new_rb = null;
        target.radioGroup = null;
        target.recent_rb = null;
        target.projectionScreen_rb = null;
        target.classManager_rb = null;
        target.my_info_rb = null;
    }
}
