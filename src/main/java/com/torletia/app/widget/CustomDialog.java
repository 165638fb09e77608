package com.torletia.app.widget;

import android.app.Dialog;
import android.content.Context;

import com.torletia.app.R;

/**
 * A centred dialog showing the given layout, built by DialogUtils. Callback reports the button
 * that was pressed (1 = confirm, 0 = cancel).
 */
public class CustomDialog extends Dialog {

    public interface Callback {
        void callback(int item);
    }

    public CustomDialog(Context context, int layoutId) {
        super(context, R.style.CustomDialog);
        setContentView(layoutId);
    }
}
