/*
 * Retry handler for screen capture consent: it shows the waiting state, fetches the
 * MediaProjectionManager on Lollipop and later, and launches the system consent screen, whose
 * answer reaches the activity's onActivityResult under request code 100, the same value as
 * REQUEST_CODE there.
 */
package com.torletia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.View;

class RetryScreenShareClickListener implements View.OnClickListener  {
    final RetryScreenShareListener RetryScreenShareListener;

    RetryScreenShareClickListener(RetryScreenShareListener RetryScreenShareListener) {
        this.RetryScreenShareListener = RetryScreenShareListener;
    }

    @Override
    public void onClick(View v) {
        RetryScreenShareListener.activity.waitPermission();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RetryScreenShareListener.activity.mMediaProjectionManager = (MediaProjectionManager) RetryScreenShareListener.activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        Intent captureIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? RetryScreenShareListener.activity.mMediaProjectionManager.createScreenCaptureIntent() : null;
        // Below Lollipop no intent is built, so nothing is launched and the views stay in the
        // waiting state.
        if (captureIntent != null) {
            RetryScreenShareListener.activity.startActivityForResult(captureIntent, 100);
        }
    }
}
