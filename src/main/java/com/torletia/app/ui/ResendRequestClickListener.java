/*
 * Click handler for resending the casting request: it shows the waiting state through the
 * activity's waitPermission and then sends requestIsCanScreenTool through the SignalaManager
 * connection service.
 */
package com.torletia.app.ui;

import android.view.View;

import com.torletia.app.connect.SignalaManager;

 class ResendRequestClickListener implements View.OnClickListener {
    final  ResendRequestListener resendRequestListener;

     ResendRequestClickListener(ResendRequestListener resendRequestListener) {
        this.resendRequestListener = resendRequestListener;
    }

    @Override
    public void onClick(View v) {
        resendRequestListener.activity.waitPermission();
        SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
    }
}
