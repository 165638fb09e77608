/*
 * Binds the views of UPMainActivity for ButterKnife: the constructor looks up five required views
 * by resource id, casts them and stores them in the activity's fields, and unbind sets those
 * fields back to null. The binding is meant to be undone once; a second unbind throws.
 */
package com.torletia.app.ui.newui.upclass;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class UPMainActivity_ViewBinding implements Unbinder {
  private UPMainActivity target;

  public UPMainActivity_ViewBinding(UPMainActivity target) {
    // With no source view given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UPMainActivity_ViewBinding(UPMainActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is not of the stated class, and the
    // quoted field name is used in that failure message.
    target.fl_container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'fl_container'", FrameLayout.class);
    target.new_rb = Utils.findRequiredViewAsType(source, R.id.new_rb, "field 'new_rb'", ImageView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'radioGroup'", RadioGroup.class);
    target.projectionScreen_rb = Utils.findRequiredViewAsType(source, R.id.projectionScreen_rb, "field 'projectionScreen_rb'", RadioButton.class);
    target.my_info_rb = Utils.findRequiredViewAsType(source, R.id.my_info_rb, "field 'my_info_rb'", RadioButton.class);
  }

  @Override
  public void unbind() {
    UPMainActivity target = this.target;
    // target is cleared before the fields, so a second call hits this check instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_container = null;
    target.new_rb = null;
    target.radioGroup = null;
    target.projectionScreen_rb = null;
    target.my_info_rb = null;
  }
}
