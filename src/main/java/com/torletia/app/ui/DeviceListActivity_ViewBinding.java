/*
 * Binds DeviceListActivity's view fields by id from a root view and clears them again. The
 * constructor looks up each id, checks its type and writes it straight into the activity's fields,
 * so binding has to happen before any of those fields are used; unbind then nulls the fields and
 * drops the target.
 */
package com.torletia.app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torletia.upclass.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
    private DeviceListActivity target;

    /**
     * Each lookup throws, naming the field, if the id is absent or the view has another type, so
     * the layout must hold all six views. The toolbar is kept as a plain View and is not cast.
     */
    @UiThread
    public DeviceListActivity_ViewBinding(DeviceListActivity deviceListActivity, View view) {
        this.target = deviceListActivity;
        deviceListActivity.toolbar = Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'");
        deviceListActivity.cb_connect = Utils.castView(Utils.findRequiredView(view, R.id.cb_connect, "field 'cb_connect'"), R.id.cb_connect, "field 'cb_connect'", CheckBox.class);
        deviceListActivity.tv_connect = Utils.castView(Utils.findRequiredView(view, R.id.tv_connect, "field 'tv_connect'"), R.id.tv_connect, "field 'tv_connect'", TextView.class);
        deviceListActivity.et_ip = Utils.castView(Utils.findRequiredView(view, R.id.et_ip, "field 'et_ip'"), R.id.et_ip, "field 'et_ip'", EditText.class);
        deviceListActivity.edit_ll = Utils.castView(Utils.findRequiredView(view, R.id.edit_ll, "field 'edit_ll'"), R.id.edit_ll, "field 'edit_ll'", LinearLayout.class);
        deviceListActivity.code_ll = Utils.castView(Utils.findRequiredView(view, R.id.code_ll, "field 'code_ll'"), R.id.code_ll, "field 'code_ll'", LinearLayout.class);
    }

    /**
     * Can succeed only once: the target is nulled first, so a second call finds null and throws.
     */
    @Override
    public void unbind() {
        DeviceListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.cb_connect = null;
        target.tv_connect = null;
        target.et_ip = null;
        target.edit_ll = null;
        target.code_ll = null;
    }
}
