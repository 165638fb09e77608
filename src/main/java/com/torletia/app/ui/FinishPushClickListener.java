/*
 * Closes the push activity, then posts a recorder release to the start button's queue so it runs
 * later on the UI thread.
 */
package com.torletia.app.ui;

import android.view.View;

class FinishPushClickListener implements View.OnClickListener {
    final StudentPushActivity activity;

    FinishPushClickListener(StudentPushActivity studentPushActivity) {
        this.activity = studentPushActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.tv_push_start.post(new ReleaseRecorderRunnable(this));
    }
}
