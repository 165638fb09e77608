/*
 * Binds the activity's annotated view fields by looking each id up in a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as that root. Each
 * lookup is required, so a layout missing one of these ids fails at bind time.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;
import com.torletia.app.widget.ToggleImageButton;

public class ControlListActivity_ViewBinding implements Unbinder {
  private ControlListActivity target;

  @UiThread
  public ControlListActivity_ViewBinding(ControlListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlListActivity_ViewBinding(ControlListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.control_list, "field 'recyclerView'", RecyclerView.class);
    target.empty_rl = Utils.findRequiredViewAsType(source, R.id.empty_rl, "field 'empty_rl'", RelativeLayout.class);
    target.scan_ll = Utils.findRequiredViewAsType(source, R.id.scan_ll, "field 'scan_ll'", LinearLayout.class);
    target.device_rv = Utils.findRequiredViewAsType(source, R.id.device_rv, "field 'device_rv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.screentv = Utils.findRequiredViewAsType(source, R.id.screentv, "field 'screentv'", ToggleImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlListActivity target = this.target;
    // A second unbind is rejected, because target has already been set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means a failure during clearing cannot leave a usable binding
    // behind.
    this.target = null;

    target.recyclerView = null;
    target.empty_rl = null;
    target.scan_ll = null;
    target.device_rv = null;
    target.toolbar = null;
    target.screentv = null;
  }
}
