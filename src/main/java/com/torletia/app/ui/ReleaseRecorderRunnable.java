/*
 * Runnable posted by FinishPushClickListener once the activity is finishing; it releases the
 * shared screen recorder if present and nulls the static field, so a second run skips the release.
 */
package com.torletia.app.ui;

import com.pelvalix.UtilsConstant;

class ReleaseRecorderRunnable implements Runnable {
    final FinishPushClickListener finishPushClickListener;

    ReleaseRecorderRunnable(FinishPushClickListener finishPushClickListener) {
        this.finishPushClickListener = finishPushClickListener;
    }

    @Override
    public void run() {
        if (UtilsConstant.mScreenRecorder != null) {
            UtilsConstant.mScreenRecorder.release();
            UtilsConstant.mScreenRecorder = null;
        }
    }
}
