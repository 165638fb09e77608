/*
 * Click handler that puts the activity's upclass views into the waiting state through
 * waitPermission, then sends requestIsCanScreenTool over the SignalaManager connection to ask
 * whether casting may start.
 */
package com.torletia.app.ui;

import android.view.View;

import com.torletia.app.connect.SignalaManager;

class RequestScreenToolClickListener implements  View.OnClickListener{
    final  RequestScreenToolListener requestScreenToolListener;

    RequestScreenToolClickListener(RequestScreenToolListener RequestScreenToolListener) {
        this.requestScreenToolListener = RequestScreenToolListener;
    }

    @Override
    public void onClick(View v) {
        requestScreenToolListener.activity.waitPermission();

        SignalaManager.getNetConnectServiceImp().send("requestIsCanScreenTool");
    }
}
