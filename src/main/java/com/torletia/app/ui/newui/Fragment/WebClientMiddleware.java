package com.torletia.app.ui.newui.Fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebClientBase;
import com.torletia.commonlib.log.Mylog;

/**
 * LinkViewrActivity's client middleware: logs the pages the link opens.
 */
public class WebClientMiddleware extends MiddlewareWebClientBase {
    private final Activity activity;

    public WebClientMiddleware(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Mylog.log(activity.getClass().getSimpleName() + " 打开网页 " + url);
    }
}
