package com.torletia.app.editor;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The editor page's way back to the app (JavaScript interface "EditorBridge"): the page calls
 * onReady once loaded and reports every title and content change, so the latest title and HTML
 * can be read at once from any thread. The page calls in on a background thread; onEditorReady is
 * passed on on the UI thread.
 */
public class EditorBridge {

    public interface EditorListener {
        void onEditorReady();
    }

    private final EditorListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String title;
    private volatile String content;

    public EditorBridge(EditorListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onReady() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEditorReady();
                }
            }
        });
    }

    @JavascriptInterface
    public void onTitleChanged(String title) {
        this.title = title;
    }

    @JavascriptInterface
    public void onContentChanged(String html) {
        this.content = html;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }
}
