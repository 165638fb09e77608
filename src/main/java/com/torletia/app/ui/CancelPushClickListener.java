/*
 * Click handler that acts only while the activity's start button shows the cancel label set
 * elsewhere in StudentPushActivity: it releases the shared screen recorder and closes the
 * activity.
 */
package com.torletia.app.ui;

import android.view.View;

import com.torletia.commonlib.log.Mylog;
import com.pelvalix.UtilsConstant;

class CancelPushClickListener implements View.OnClickListener {
    final StudentPushActivity activity;

    CancelPushClickListener(StudentPushActivity studentPushActivity) {
        this.activity = studentPushActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tv_push_start.getText().equals("取消投屏")) {
            //解绑
            if (UtilsConstant.mScreenRecorder != null) {
                Mylog.log("投屏_释放录屏线程");
                UtilsConstant.mScreenRecorder.release();
                // Nulling the static field is what later checks, such as the one in onCreate, use
                // to see that no recording is active.
                UtilsConstant.mScreenRecorder = null;
            }
            activity.finish();
        }
    }
}
