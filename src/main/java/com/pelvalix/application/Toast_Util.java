/*
 * Keeps one static Toast and only changes its text on later calls, so rapid messages replace each
 * other instead of queuing.
 */
package com.pelvalix.application;

import android.content.Context;
import android.widget.Toast;

public class Toast_Util {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        // The application context from the first call stays with the cached Toast for every later call.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
