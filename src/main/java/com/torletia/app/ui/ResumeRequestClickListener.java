/*
 * Click handler that resumes the casting request by first switching the activity to its waiting
 * state, then sending requestIsCanScreenTool so the PC can answer with approval or rejection.
 */
package com.torletia.app.ui;

import android.view.View;

import com.torletia.app.connect.SignalaManager;

class ResumeRequestClickListener implements View.OnClickListener {
    final  ResumeRequestListener resumeRequestListener;

    ResumeRequestClickListener(ResumeRequestListener ResumeRequestListener) {
        this.resumeRequestListener = ResumeRequestListener;
    }

    @Override
    public void onClick(View v) {
        resumeRequestListener.activity.waitPermission();
        SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
    }
}
