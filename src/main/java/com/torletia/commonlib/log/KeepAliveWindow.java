/*
 * Shows a 1x1 red floating view tagged "KeepLive" through FloatWindow, so it does not clash with
 * the untagged log window. hide only acts when that tagged window exists and is showing.
 */
package com.torletia.commonlib.log;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.animation.BounceInterpolator;
import android.widget.Button;

import com.yhao.floatwindow.FloatWindow;

public class KeepAliveWindow {
    private static final String TAG = "KeepLive";
    static Button button;
    public static void hide(){
        if (FloatWindow.get(TAG) != null && FloatWindow.get(TAG).isShowing()) {

            FloatWindow.get(TAG).hide();
            return;
        }
    }
    public static void initAndShowView(Context context) {
        button = new Button(context);
        button.setBackgroundColor(Color.RED);
        if (button != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int heigh = dm.heightPixels / 3;
            // The window is built only once per tag. Later calls create a new button, but the
            // window that is reshown keeps the first one.
            if (FloatWindow.get(TAG) == null) {
                FloatWindow.with(context)
                        .setTag(TAG)
                        .setView(button)
                        .setWidth(1)
                        .setHeight(1)
                        .setX(0, 0)
                        .setY(1, 0)
                        .setMoveType(2, 0, 0)
                        .setMoveStyle(500, new BounceInterpolator())
                        .setFilter(true)
                        .setDesktopShow(true)
                        .build();
            }
            FloatWindow.get(TAG).show();
            return;
        }
        FloatWindow.get(TAG).show();
    }
}
