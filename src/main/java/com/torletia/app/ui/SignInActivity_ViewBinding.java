/*
 * Connects a SignInActivity to its sign-in layout. The constructor finds required views under a
 * root view, assigns typed results to thirteen activity fields, and sets click listeners that call
 * signIn, toSigup, changeCloud and rememberPassword. Four View fields keep the clicked views so
 * that unbind can remove their listeners after it clears the activity's fields. unbind works once,
 * and a second call throws IllegalStateException.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.R;
import com.torletia.app.widget.MyEditText;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; clearing it marks the binding as released.
   */
  private SignInActivity target;

  private View signInBtnView;

  private View tosigupView;

  private View changecloudView;

  private View rememberPasswordView;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // The decor view is the search root, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // The view is checked against MyEditText, so a plain EditText with this id fails with
    // IllegalStateException.
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmailEt'", MyEditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPasswordEt'", MyEditText.class);
    // mSignInBtn is an untyped View, so any widget with id tv_sign_in passes; the same reference
    // also receives the signIn listener.
    view = Utils.findRequiredView(source, R.id.tv_sign_in, "field 'mSignInBtn' and method 'signIn'");
    target.mSignInBtn = view;
    signInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tosigup, "field 'tosigup' and method 'toSigup'");
    // The view is found once and then cast, because it needs both a TextView field and a listener.
    // castView throws IllegalStateException if the view is not a TextView.
    target.tosigup = Utils.castView(view, R.id.tosigup, "field 'tosigup'", TextView.class);
    tosigupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSigup();
      }
    });
    target.cloundname = Utils.findRequiredViewAsType(source, R.id.cloundname, "field 'cloundname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.changecloud, "field 'changecloud' and method 'changeCloud'");
    target.changecloud = Utils.castView(view, R.id.changecloud, "field 'changecloud'", TextView.class);
    changecloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCloud();
      }
    });
    // The panel is bound as a plain View, with no type check.
    target.mActionPanel = Utils.findRequiredView(source, R.id.ll_action, "field 'mActionPanel'");
    target.mSignInProgress = Utils.findRequiredViewAsType(source, R.id.progress_sign_in, "field 'mSignInProgress'", ProgressBar.class);
    target.user_iv = Utils.findRequiredViewAsType(source, R.id.user_iv, "field 'user_iv'", ImageView.class);
    target.tip_ll = Utils.findRequiredViewAsType(source, R.id.tip_ll, "field 'tip_ll'", LinearLayout.class);
    target.remeber_password_cb = Utils.findRequiredViewAsType(source, R.id.remeber_password_cb, "field 'remeber_password_cb'", CheckBox.class);
    target.read_cb = Utils.findRequiredViewAsType(source, R.id.read_cb, "field 'read_cb'", CheckBox.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    // The listener sits on the remeber_password_cb_ll container rather than on
    // remeber_password_cb, so a tap anywhere in that row calls rememberPassword; the checkbox
    // itself is bound only as a field.
    view = Utils.findRequiredView(source, R.id.remeber_password_cb_ll, "method 'rememberPassword'");
    rememberPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rememberPassword();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A repeat call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEt = null;
    target.mPasswordEt = null;
    target.mSignInBtn = null;
    target.tosigup = null;
    target.cloundname = null;
    target.changecloud = null;
    target.mActionPanel = null;
    target.mSignInProgress = null;
    target.user_iv = null;
    target.tip_ll = null;
    target.remeber_password_cb = null;
    target.read_cb = null;
    target.tip = null;

    // The listeners capture the target parameter, so they are removed from the views before the
    // cached references are dropped; this stops the views from keeping the activity alive.
    signInBtnView.setOnClickListener(null);
    signInBtnView = null;
    tosigupView.setOnClickListener(null);
    tosigupView = null;
    changecloudView.setOnClickListener(null);
    changecloudView = null;
    rememberPasswordView.setOnClickListener(null);
    rememberPasswordView = null;
  }
}
