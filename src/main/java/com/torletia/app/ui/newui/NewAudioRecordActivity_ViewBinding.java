/*
 * Assigns each view field of NewAudioRecordActivity by looking it up by id under the given root.
 * findRequiredView fails when an id is absent, and castView checks the found view against the
 * field's type. unbind releases nothing, so the fields keep their views.
 */
package com.torletia.app.ui.newui;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.widget.ToggleImageButton;
import com.torletia.upclass.R;

public class NewAudioRecordActivity_ViewBinding implements Unbinder {
  @UiThread
  public NewAudioRecordActivity_ViewBinding(NewAudioRecordActivity target, View source) {
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.chronometer = Utils.castView(Utils.findRequiredView(source, R.id.chronometer, "field 'chronometer'"), R.id.chronometer, "field 'chronometer'", Chronometer.class);
    target.playbutton = Utils.castView(Utils.findRequiredView(source, R.id.playbutton, "field 'playbutton'"), R.id.playbutton, "field 'playbutton'", ToggleImageButton.class);
    target.rerecord_iv = Utils.castView(Utils.findRequiredView(source, R.id.rerecord_iv, "field 'rerecord_iv'"), R.id.rerecord_iv, "field 'rerecord_iv'", TextView.class);
    target.cancel_iv = Utils.castView(Utils.findRequiredView(source, R.id.cancel_iv, "field 'cancel_iv'"), R.id.cancel_iv, "field 'cancel_iv'", TextView.class);
    target.upload = Utils.castView(Utils.findRequiredView(source, R.id.upload, "field 'upload'"), R.id.upload, "field 'upload'", TextView.class);
  }

  /**
   * Empty, so binding is never undone and the activity's fields stay set.
   */
  @Override
  public void unbind() {
  }
}
