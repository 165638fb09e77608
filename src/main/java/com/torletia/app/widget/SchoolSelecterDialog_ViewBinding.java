/*
 * Binds the school_rv RecyclerView of a SchoolSelecterDialog by id, searching the dialog window's
 * decor view, and clears the field again on unbind.
 */
package com.torletia.app.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class SchoolSelecterDialog_ViewBinding implements Unbinder {
  private SchoolSelecterDialog target;

  @UiThread
  public SchoolSelecterDialog_ViewBinding(SchoolSelecterDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolSelecterDialog_ViewBinding(SchoolSelecterDialog target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the view is missing or of another type, so
    // a layout without school_rv fails at bind time.
    target.school_rv = Utils.findRequiredViewAsType(source, R.id.school_rv, "field 'school_rv'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SchoolSelecterDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.school_rv = null;
  }
}
