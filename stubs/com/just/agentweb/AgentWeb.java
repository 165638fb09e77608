// Stand-in for AgentWeb (not served): AgentWeb.with(activity)...createAgentWeb().ready().go(url)
// puts a real WebView (with an optional thin progress bar on top) into the given parent and loads
// the url. Middlewares sit in front of AgentWeb's own clients. A main-frame load error shows the
// error layout (or a plain message); tapping it (or its clickId view) reloads. Links with a
// scheme the WebView cannot load open another app, or are dropped after interceptUnkownUrl().
// The app passes only null to setPermissionInterceptor/setWebLayout/setAgentWebUIController/
// setOpenOtherPageWays, so those take Object and keep the defaults.
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AgentWeb {
    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private final Builder b;
    private final WebView webView;
    private final FrameLayout container;
    private ProgressBar indicator;
    private View errorView;
    private boolean destroyed;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        this.b = b;
        Activity a = b.activity;
        webView = b.webView != null ? b.webView : new WebView(a);
        container = new FrameLayout(a);
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicator) {
            indicator = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
            if (b.indicatorColor != -1) indicator.getProgressDrawable().setTint(b.indicatorColor);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    b.indicatorHeightDp > 0 ? b.indicatorHeightDp : 3, a.getResources().getDisplayMetrics());
            indicator.setVisibility(View.GONE);
            container.addView(indicator, new FrameLayout.LayoutParams(-1, h, Gravity.TOP));
        }
        b.parent.addView(container, b.layoutParams != null ? b.layoutParams : new ViewGroup.LayoutParams(-1, -1));

        WebViewClient client = b.webViewClient != null ? b.webViewClient : new DefaultClient();
        for (int i = b.clientMiddlewares.size() - 1; i >= 0; i--) {
            b.clientMiddlewares.get(i).setNext(client);
            client = b.clientMiddlewares.get(i);
        }
        webView.setWebViewClient(client);
        WebChromeClient chrome = b.chromeClient != null ? b.chromeClient : new DefaultChrome();
        for (int i = b.chromeMiddlewares.size() - 1; i >= 0; i--) {
            b.chromeMiddlewares.get(i).setNext(chrome);
            chrome = b.chromeMiddlewares.get(i);
        }
        webView.setWebChromeClient(chrome);
    }

    public void clearWebCache() {
        if (!destroyed) webView.clearCache(true);
        AgentWebConfig.clearDiskCache(b.activity);
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !destroyed && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        webView.stopLoading();
        if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                if (!destroyed) webView.onResume();
            }

            @Override
            public void onPause() {
                if (!destroyed) webView.onPause();
            }

            @Override
            public void onDestroy() {
                destroy();
            }
        };
    }

    private void showError(boolean show) {
        if (show && errorView == null) {
            if (b.errorLayout != 0) {
                errorView = LayoutInflater.from(b.activity).inflate(b.errorLayout, container, false);
            } else {
                TextView tv = new TextView(b.activity);
                tv.setText("页面加载失败，点击重新加载");
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                errorView = tv;
            }
            View clickView = b.errorClickId != 0 ? errorView.findViewById(b.errorClickId) : null;
            (clickView != null ? clickView : errorView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showError(false);
                    webView.reload();
                }
            });
            container.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (errorView != null) errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class DefaultClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                    || scheme.equals("data") || scheme.equals("javascript")) return false;
            if (!b.interceptUnknownUrl) {
                try {
                    b.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (RuntimeException e) {
                    // no app handles this scheme: the link is dropped
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) showError(true);
        }
    }

    private class DefaultChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator == null) return;
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) agentWeb.b.settings.toSetting(agentWeb.webView);
            ready = true;
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            if (url != null && url.length() > 0) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }

    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private int indicatorColor = -1, indicatorHeightDp = -1;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        private boolean interceptUnknownUrl;
        private final List<MiddlewareWebChromeBase> chromeMiddlewares = new ArrayList<>();
        private final List<MiddlewareWebClientBase> clientMiddlewares = new ArrayList<>();
        private AbsAgentWebSettings settings = AbsAgentWebSettings.getInstance();
        private int errorLayout, errorClickId;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) { this.parent = parent; this.layoutParams = lp; return this; }
        public Builder useDefaultIndicator() { indicator = true; return this; }

        /** color (-1: theme default), height in dp (-1: 3dp). */
        public Builder useDefaultIndicator(int color, int heightDp) { indicator = true; indicatorColor = color; indicatorHeightDp = heightDp; return this; }
        public Builder setWebChromeClient(WebChromeClient client) { chromeClient = client; return this; }
        public Builder setWebViewClient(WebViewClient client) { webViewClient = client; return this; }
        public Builder setWebView(WebView view) { webView = view; return this; }
        public Builder setPermissionInterceptor(Object ignored) { return this; }
        public Builder setWebLayout(Object ignored) { return this; }
        public Builder setAgentWebUIController(Object ignored) { return this; }
        public Builder setOpenOtherPageWays(Object ignored) { return this; }
        public Builder interceptUnkownUrl() { interceptUnknownUrl = true; return this; }
        public Builder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) { chromeMiddlewares.add(middleware); return this; }
        public Builder useMiddlewareWebClient(MiddlewareWebClientBase middleware) { clientMiddlewares.add(middleware); return this; }
        public Builder setAgentWebWebSettings(AbsAgentWebSettings settings) { if (settings != null) this.settings = settings; return this; }
        public Builder setMainFrameErrorView(int layoutRes, int clickId) { errorLayout = layoutRes; errorClickId = clickId; return this; }

        /** No JavaScript interfaces are injected by this stand-in, so the check level has nothing to gate. */
        public Builder setSecurityType(SecurityType type) { securityType = type; return this; }

        public PreAgentWeb createAgentWeb() {
            if (parent == null) throw new IllegalStateException("setAgentWebParent first");
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
