/*
 * Connects SignUpWithUserInfoActivity's fields and click handlers to the views of its layout, and
 * undoes this in unbind. The constructor finds each view by id under a root view, stores it in the
 * activity's field, and attaches debounced click listeners that call SelectSchool and SignUp.
 * References to the two clickable views are kept here only so that unbind can detach their
 * listeners. unbind may run once after construction; a second call throws.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torletia.app.R;

public class SignUpWithUserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SignUpWithUserInfoActivity target;

    private View schoolIvView;
    private View signupView;

    public SignUpWithUserInfoActivity_ViewBinding(SignUpWithUserInfoActivity target) {
        // Uses the window's decor view as the search root, so every id must be inside the
        // activity's content view.
        this(target, target.getWindow().getDecorView());
    }

    public SignUpWithUserInfoActivity_ViewBinding(final SignUpWithUserInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, naming the field in its message; the
        // AsType variants also check the view's class.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.address_iv = Utils.findRequiredViewAsType(source, R.id.address_iv, "field 'address_iv'", ImageView.class);
        target.address_et = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'address_et'", EditText.class);
        target.username_et = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'username_et'", EditText.class);
        target.real_username_et = Utils.findRequiredViewAsType(source, R.id.real_username_et, "field 'real_username_et'", EditText.class);
        target.cardid_et = Utils.findRequiredViewAsType(source, R.id.cardid_et, "field 'cardid_et'", EditText.class);
        target.telephone_et = Utils.findRequiredViewAsType(source, R.id.telephone_et, "field 'telephone_et'", EditText.class);
        target.email_et = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'email_et'", EditText.class);
        target.et_sure_password = Utils.findRequiredViewAsType(source, R.id.et_sure_password, "field 'et_sure_password'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        target.db_password_visbility = Utils.findRequiredViewAsType(source, R.id.db_password_visbility, "field 'db_password_visbility'", CheckBox.class);
        // This one view is both a field and a click target, so it is fetched once and then cast.
        view = Utils.findRequiredView(source, R.id.school_iv, "field 'school_iv' and method 'SelectSchool'");
        target.school_iv = Utils.castView(view, R.id.school_iv, "field 'school_iv'", ImageView.class);
        schoolIvView = view;
        // DebouncingOnClickListener ignores repeated clicks that come in quick succession before
        // passing a click on to SelectSchool.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SelectSchool();
            }
        });
        target.school_et = Utils.findRequiredViewAsType(source, R.id.school_et, "field 'school_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.signup, "field 'signup' and method 'SignUp'");
        target.signup = Utils.castView(view, R.id.signup, "field 'signup'", TextView.class);
        signupView = view;
        // The same debouncing applies to the sign-up button, which calls SignUp.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SignUp();
            }
        });
        target.role_rg = Utils.findRequiredViewAsType(source, R.id.role_rg, "field 'role_rg'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        SignUpWithUserInfoActivity target = this.target;
        // Detects a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields releases the views; the click listeners below are removed as well,
        // so they no longer call into the activity.
        target.toolbar = null;
        target.address_iv = null;
        target.address_et = null;
        target.username_et = null;
        target.real_username_et = null;
        target.cardid_et = null;
        target.telephone_et = null;
        target.email_et = null;
        target.et_sure_password = null;
        target.et_password = null;
        target.db_password_visbility = null;
        target.school_iv = null;
        target.school_et = null;
        target.signup = null;
        target.role_rg = null;

        schoolIvView.setOnClickListener(null);
        schoolIvView = null;
        signupView.setOnClickListener(null);
        signupView = null;
    }
}
