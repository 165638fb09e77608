/*
 * Binds InstalledAppAdapter.AppHolder for ButterKnife. The constructor finds the icon and name
 * views in the row and assigns them to the holder's fields, and unbind clears both fields once.
 */
package com.torletia.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class InstalledAppAdapter$AppHolder_ViewBinding implements Unbinder {
  private InstalledAppAdapter.AppHolder target;

  public InstalledAppAdapter$AppHolder_ViewBinding(InstalledAppAdapter.AppHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // error message names the field.
    target.iv_appnicon = Utils.findRequiredViewAsType(source, R.id.iv_appnicon, "field 'iv_appnicon'", ImageView.class);
    target.tv_appname = Utils.findRequiredViewAsType(source, R.id.tv_appname, "field 'tv_appname'", TextView.class);
  }

  @Override
  public void unbind() {
    InstalledAppAdapter.AppHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_appnicon = null;
    target.tv_appname = null;
  }
}
