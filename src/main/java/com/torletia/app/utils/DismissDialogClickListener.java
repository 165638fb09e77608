package com.torletia.app.utils;

import android.content.DialogInterface;

/**
 * Cancel handler: it only closes the dialog.
 */
class ActivityUtil$4 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
