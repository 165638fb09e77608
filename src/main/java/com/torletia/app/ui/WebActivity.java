package com.torletia.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.torletia.app.R;
import com.torletia.app.utils.AndroidInterfaceWeb;
import com.torletia.commonlib.log.Mylog;

/**
 * Shows the "url" extra in an AgentWeb page. The title bar shows the "title" extra when given,
 * otherwise the page title. Pages can close the screen through the "android" JavaScript bridge.
 */
public class WebActivity extends BaseActivity {
    private AgentWeb agentWeb;
    private TextView mytitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        initToolBar(findViewById(R.id.toolbar), true, title == null ? "" : title);
        setTitle("");
        mytitle = (TextView) findViewById(R.id.mytitle);
        Mylog.log("打开网页 " + url);

        WebView webView = new WebView(this);
        webView.addJavascriptInterface(new AndroidInterfaceWeb(this), "android");
        FrameLayout fl_container = (FrameLayout) findViewById(R.id.fl_container);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(fl_container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebView(webView)
                .useMiddlewareWebChrome(new MiddlewareWebChromeBase() {
                    @Override
                    public void onReceivedTitle(WebView view, String pageTitle) {
                        super.onReceivedTitle(view, pageTitle);
                        if (TextUtils.isEmpty(title) && mytitle != null && pageTitle != null) {
                            mytitle.setText(pageTitle);
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
    }

    /** Called by the page (AndroidInterfaceWeb.goBack, off the UI thread): back to the main screen. */
    public void toMain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.destroy();
            agentWeb = null;
        }
        super.onDestroy();
    }
}
