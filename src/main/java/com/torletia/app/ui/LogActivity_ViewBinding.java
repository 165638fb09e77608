/*
 * Connects LogActivity's six annotated view fields to views looked up by id in a source view. The
 * single-argument constructor searches the window's decor view. unbind nulls every field and
 * clears the target, so a second unbind call throws IllegalStateException.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class LogActivity_ViewBinding implements Unbinder {
  private LogActivity target;

  public LogActivity_ViewBinding(LogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogActivity_ViewBinding(LogActivity target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent from the layout, and findRequiredViewAsType also
    // fails if the view has the wrong type. The message names the field concerned.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.upload_log_cb = Utils.findRequiredViewAsType(source, R.id.remeber_password_cb, "field 'upload_log_cb'", CheckBox.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.suggestion_et = Utils.findRequiredViewAsType(source, R.id.suggestion_et, "field 'suggestion_et'", EditText.class);
    target.upload_log_cb_ll = Utils.findRequiredViewAsType(source, R.id.remeber_password_cb_ll, "field 'upload_log_cb_ll'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LogActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.upload_log_cb = null;
    target.submit = null;
    target.rv = null;
    target.suggestion_et = null;
    target.upload_log_cb_ll = null;
  }
}
