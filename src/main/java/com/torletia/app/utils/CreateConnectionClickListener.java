/*
 * Dialog button listener that keeps a parsed code map, the phone's local IP and an activity, and
 * calls ActivityUtil.CreatConnection with them when clicked.
 */
package com.torletia.app.utils;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.HashMap;

class CreateConnectionClickListener implements DialogInterface.OnClickListener {

    final HashMap finalHashmap;
    final String ip_local;
    final Activity activity;

    CreateConnectionClickListener(HashMap finalHashmap, String ip_local, Activity activity) {
        this.finalHashmap = finalHashmap;
        this.ip_local = ip_local;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityUtil.CreatConnection(finalHashmap, ip_local, activity);
    }
}
