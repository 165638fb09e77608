/*
 * Connects ten views of MyPPTViewActivity (the pager, the notes text, the thumbnail list, the
 * progress bar, page details, the title, and image buttons) to the matching ids in a source view.
 * The one-argument constructor searches the window's decor view. Each lookup fails if the id is
 * missing or the view has the wrong type. unbind sets every field to null and forgets the target,
 * so calling unbind a second time throws IllegalStateException.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.app.R;
import com.torletia.app.widget.ExpandableTextView;
import com.torletia.app.widget.FlikerProgressBar;

public class MyPPTViewActivity_ViewBinding implements Unbinder {
  private MyPPTViewActivity target;

  public MyPPTViewActivity_ViewBinding(MyPPTViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyPPTViewActivity_ViewBinding(MyPPTViewActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewpager'", ViewPager.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'notes'", ExpandableTextView.class);
    target.rv_thumbnail = Utils.findRequiredViewAsType(source, R.id.rv_thumbnail, "field 'rv_thumbnail'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", FlikerProgressBar.class);
    target.pagedetail = Utils.findRequiredViewAsType(source, R.id.pagedetail, "field 'pagedetail'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.mytitle = Utils.findRequiredViewAsType(source, R.id.mytitle, "field 'mytitle'", TextView.class);
    target.expandable_text = Utils.findRequiredViewAsType(source, R.id.expandable_text, "field 'expandable_text'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.paint_iv = Utils.findRequiredViewAsType(source, R.id.paint_iv, "field 'paint_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and cleared first; after that, only the local reference is
    // used to null the fields.
    MyPPTViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.notes = null;
    target.rv_thumbnail = null;
    target.progress = null;
    target.pagedetail = null;
    target.back = null;
    target.mytitle = null;
    target.expandable_text = null;
    target.iv = null;
    target.paint_iv = null;
  }
}
