/*
 * Dialog button listener that just dismisses the dialog it belongs to.
 */
package com.torletia.app.utils;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
