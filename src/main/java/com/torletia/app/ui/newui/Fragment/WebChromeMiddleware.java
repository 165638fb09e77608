package com.torletia.app.ui.newui.Fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.just.agentweb.MiddlewareWebChromeBase;
import com.torletia.upclass.R;

/**
 * LinkViewrActivity's chrome middleware: a link without a title shows the page's title in the
 * title bar.
 */
public class WebChromeMiddleware extends MiddlewareWebChromeBase {
    private final Activity activity;

    public WebChromeMiddleware(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        TextView mytitle = (TextView) activity.findViewById(R.id.mytitle);
        if (mytitle != null && TextUtils.isEmpty(mytitle.getText()) && title != null) {
            mytitle.setText(title);
        }
    }
}
