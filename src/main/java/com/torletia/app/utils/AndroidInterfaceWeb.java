/*
 * Exposes a goBack method to page JavaScript that logs the call and sends the held WebActivity
 * back to main.
 */
package com.torletia.app.utils;

import android.webkit.JavascriptInterface;

import com.torletia.app.ui.WebActivity;
import com.torletia.commonlib.log.Mylog;

public class AndroidInterfaceWeb {
    private String TAG = "AndroidInterfaceWeb";


    WebActivity webActivity;

    public AndroidInterfaceWeb(WebActivity webActivity) {
        this.webActivity = webActivity;
    }


    /**
     * Android calls JavaScript interface methods on the WebView's bridge thread, not the UI
     * thread.
     */
    @JavascriptInterface
    public void goBack() {
        Mylog.log("webgoBack");
        if (webActivity != null)
            webActivity.toMain();
    }
}
