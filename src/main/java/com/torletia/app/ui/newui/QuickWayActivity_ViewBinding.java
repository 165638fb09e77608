/*
 * Fills QuickWayActivity's toolbar, five switches and five row layouts by looking each id up under
 * the given root view. findRequiredView fails when an id is missing, and the quoted field name
 * shows up in that failure message. castView checks that the view matches the field's declared
 * type, Switch or RelativeLayout. The binding keeps no state of its own, and unbind does nothing,
 * so the activity's fields keep referencing their views after unbinding.
 */
package com.torletia.app.ui.newui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class QuickWayActivity_ViewBinding implements Unbinder {
  @UiThread
  public QuickWayActivity_ViewBinding(QuickWayActivity target, View source) {
    // The toolbar is assigned without a cast because the field is declared as a plain View.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.easy_talk_sw = Utils.castView(Utils.findRequiredView(source, R.id.easy_talk_sw, "field 'easy_talk_sw'"), R.id.easy_talk_sw, "field 'easy_talk_sw'", Switch.class);
    // The write switch's field name, easy_write_sv, differs from its id, easy_write_sw. Lookup
    // goes by the id, while the error text quotes the field name.
    target.easy_write_sv = Utils.castView(Utils.findRequiredView(source, R.id.easy_write_sw, "field 'easy_write_sv'"), R.id.easy_write_sw, "field 'easy_write_sv'", Switch.class);
    target.easy_draw_sw = Utils.castView(Utils.findRequiredView(source, R.id.easy_draw_sw, "field 'easy_draw_sw'"), R.id.easy_draw_sw, "field 'easy_draw_sw'", Switch.class);
    target.easy_video_sw = Utils.castView(Utils.findRequiredView(source, R.id.easy_video_sw, "field 'easy_video_sw'"), R.id.easy_video_sw, "field 'easy_video_sw'", Switch.class);
    target.easy_photo_sw = Utils.castView(Utils.findRequiredView(source, R.id.easy_photo_sw, "field 'easy_photo_sw'"), R.id.easy_photo_sw, "field 'easy_photo_sw'", Switch.class);
    target.rl_easy_photo = Utils.castView(Utils.findRequiredView(source, R.id.rl_easy_photo, "field 'rl_easy_photo'"), R.id.rl_easy_photo, "field 'rl_easy_photo'", RelativeLayout.class);
    target.rl_easy_draw = Utils.castView(Utils.findRequiredView(source, R.id.rl_easy_draw, "field 'rl_easy_draw'"), R.id.rl_easy_draw, "field 'rl_easy_draw'", RelativeLayout.class);
    target.rl_easy_talk = Utils.castView(Utils.findRequiredView(source, R.id.rl_easy_talk, "field 'rl_easy_talk'"), R.id.rl_easy_talk, "field 'rl_easy_talk'", RelativeLayout.class);
    target.rl_easy_video = Utils.castView(Utils.findRequiredView(source, R.id.rl_easy_video, "field 'rl_easy_video'"), R.id.rl_easy_video, "field 'rl_easy_video'", RelativeLayout.class);
    target.rl_easy_write = Utils.castView(Utils.findRequiredView(source, R.id.rl_easy_write, "field 'rl_easy_write'"), R.id.rl_easy_write, "field 'rl_easy_write'", RelativeLayout.class);
  }

  /**
   * Empty: no references are cleared, so the fields remain bound.
   */
  @Override
  public void unbind() {
  }
}
