/*
 * Binds the school_rv RecyclerView of a SelectCloudDialog by id, searching the dialog window's
 * decor view, and clears the field on unbind.
 */
package com.torletia.app.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class SelectCloudDialog_ViewBinding implements Unbinder {
  private SelectCloudDialog target;

  @UiThread
  public SelectCloudDialog_ViewBinding(SelectCloudDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCloudDialog_ViewBinding(SelectCloudDialog target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout lacks a RecyclerView with this id, so the failure
    // shows up at bind time.
    target.school_rv = Utils.findRequiredViewAsType(source, R.id.school_rv, "field 'school_rv'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectCloudDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.school_rv = null;
  }
}
