/*
 * Connects a SettingActivity to its layout. The constructor looks up required views by id under a
 * root view, stores five typed views and the upload row into the activity's fields, and gives
 * eight rows click listeners that call activity methods. Eight View fields keep the clicked rows
 * so that unbind can remove their listeners after it clears the activity's fields. unbind works
 * only once after construction, and a second call throws.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until the first unbind; setting it to null marks the binding
   * as released.
   */
  private SettingActivity target;

  /**
   * Holds the same view as target.upload_rl, so unbind can still reach it and detach the listener.
   * The other seven View fields do the same job for rows that have no field on the activity.
   */
  private View uploadRlView;

  private View settingRlView;

  private View complaintRlView;

  private View updateRlView;

  private View userRlView;

  private View privacyRlView;

  private View keepaliveRlView;

  private View clearRlView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so every id below must already be in the
    // activity's content; call this after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the quoted field or method, if the id is
    // absent. The AsType variants also throw if the view is not the given class, so a layout
    // mismatch fails here instead of leaving a null field.
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTv'", TextView.class);
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.auto_connect_sw, "field 'aSwitch'", Switch.class);
    target.appicon = Utils.findRequiredViewAsType(source, R.id.appicon, "field 'appicon'", ImageView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // This one view both fills a field and gets a listener, so the same reference goes into
    // target.upload_rl and uploadRlView.
    view = Utils.findRequiredView(source, R.id.upload_rl, "field 'upload_rl' and method 'upload'");
    target.upload_rl = view;
    uploadRlView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not call
    // upload twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    // Rows that are bound only for clicks have no activity field, so the cached View field is the
    // only way back to them.
    view = Utils.findRequiredView(source, R.id.setting_rl, "method 'setting'");
    settingRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.complaint_rl, "method 'complaint'");
    complaintRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complaint();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_rl, "method 'update'");
    updateRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_rl, "method 'toone'");
    userRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toone();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_rl, "method 'totwo'");
    privacyRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.totwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.keepalive_rl, "method 'totwothree'");
    keepaliveRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.totwothree();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_rl, "method 'clear'");
    clearRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The first call has already cleared target, so a repeat call throws here instead of working
    // on views it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first; the local copy is used to null the activity's fields below.
    this.target = null;

    target.mVersionTv = null;
    target.toolbar = null;
    target.aSwitch = null;
    target.appicon = null;
    target.tips = null;
    target.upload_rl = null;

    // The anonymous listeners capture target, so removing them from the rows stops the views from
    // holding the activity before the cached references are dropped.
    uploadRlView.setOnClickListener(null);
    uploadRlView = null;
    settingRlView.setOnClickListener(null);
    settingRlView = null;
    complaintRlView.setOnClickListener(null);
    complaintRlView = null;
    updateRlView.setOnClickListener(null);
    updateRlView = null;
    userRlView.setOnClickListener(null);
    userRlView = null;
    privacyRlView.setOnClickListener(null);
    privacyRlView = null;
    keepaliveRlView.setOnClickListener(null);
    keepaliveRlView = null;
    clearRlView.setOnClickListener(null);
    clearRlView = null;
  }
}
