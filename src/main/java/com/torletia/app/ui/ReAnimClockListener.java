package com.torletia.app.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends DeviceListActivity.reAnimClock: the scan area shows while it slides in, and the input
 * area is hidden once it has slid out.
 */
class ReAnimClockListener implements Animation.AnimationListener {
    final DeviceListActivity activity;
    final View codeView;
    final View editView;

    ReAnimClockListener(DeviceListActivity activity, View codeView, View editView) {
        this.activity = activity;
        this.codeView = codeView;
        this.editView = editView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        codeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        editView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
