/*
 * Stop handler that closes the push activity, stops NewMediaService, then posts a
 * ReleaseRecorderAfterStopRunnable to the start button so the shared recorder is released on the
 * UI thread after these calls return.
 */
package com.torletia.app.ui;

import android.content.Intent;
import android.view.View;

import com.torletia.app.service.NewMediaService;

class StopPushClickListener implements View.OnClickListener {
    final StopPushListener stopPushListener;

    StopPushClickListener(StopPushListener StopPushListener) {
        this.stopPushListener = StopPushListener;
    }

    @Override
    public void onClick(View v) {
        stopPushListener.activity.finish();
        stopPushListener.activity.stopService(new Intent(stopPushListener.activity.getApplicationContext(), NewMediaService.class));
        stopPushListener.activity.tv_push_start.post(new ReleaseRecorderAfterStopRunnable(this));
    }
}
