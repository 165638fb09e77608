package com.torletia.app.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated clicks: onMultiClick runs only when at least
 * MIN_CLICK_DELAY_TIME ms have passed since the last click it let through.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
