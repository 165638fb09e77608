/*
 * Runnable that StopPushClickListener posts after stopping the media service; when a shared screen
 * recorder exists it is released and the static reference set to null, so repeated runs skip the
 * release.
 */
package com.torletia.app.ui;

import com.pelvalix.UtilsConstant;

class ReleaseRecorderAfterStopRunnable implements Runnable  {
    final StopPushClickListener stopPushClickListener;

    ReleaseRecorderAfterStopRunnable(StopPushClickListener StopPushClickListener) {
        this.stopPushClickListener = StopPushClickListener;
    }

    @Override
    public void run(){
        if (UtilsConstant.mScreenRecorder != null) {
            UtilsConstant.mScreenRecorder.release();
            UtilsConstant.mScreenRecorder = null;
        }
    }
}
