package com.torletia.app.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends DeviceListActivity.animClock: the input area shows while it slides in, and the scan area
 * is hidden once it has slid out.
 */
class AnimClockListener implements Animation.AnimationListener {
    final DeviceListActivity activity;
    final View editView;
    final View codeView;

    AnimClockListener(DeviceListActivity activity, View editView, View codeView) {
        this.activity = activity;
        this.editView = editView;
        this.codeView = codeView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        editView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        codeView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
