/*
 * Fills LinkViewrActivity's two view fields from a source view and clears them again. The
 * constructor looks up R.id.wv, cast to LinearLayout, and R.id.toolbar as required views, so a
 * missing id fails at bind time. unbind nulls the stored target and both fields, and it throws
 * IllegalStateException on a second call.
 */
package com.torletia.app.ui.newui.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class LinkViewrActivity_ViewBinding implements Unbinder {
  private LinkViewrActivity target;

  @UiThread
  public LinkViewrActivity_ViewBinding(LinkViewrActivity target, View source) {
    this.target = target;
    target.webView = Utils.castView(Utils.findRequiredView(source, R.id.wv, "field 'webView'"), R.id.wv, "field 'webView'", LinearLayout.class);
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind() {
    LinkViewrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.webView = null;
    target.toolbar = null;
  }
}
