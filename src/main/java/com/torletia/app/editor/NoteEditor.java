package com.torletia.app.editor;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torletia.app.database.NoteFileDataStore;
import com.torletia.app.model.NoteFile;
import com.torletia.commonlib.log.Mylog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Rich-text note editor: loads assets/editor/editor.html into a WebView and drives it by
 * evaluating calls on the page's window.editor (document.execCommand on a contenteditable body).
 * Title and content are read back from the EditorBridge the page reports to. Note images
 * (/apps/notebook/api/file/getImage?fileId=...) are served from their NoteFile's local file.
 */
public class NoteEditor {
    public static final String PAGE_URL = "file:///android_asset/editor/editor.html";
    static final String IMAGE_PATH = "/apps/notebook/api/file/getImage";

    private final Activity activity;
    private WebView webView;
    private EditorBridge bridge;

    public NoteEditor(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(WebView webView, EditorBridge.EditorListener listener) {
        this.webView = webView;
        this.bridge = new EditorBridge(listener);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(bridge, "EditorBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse image = noteImage(request.getUrl());
                return image != null ? image : super.shouldInterceptRequest(view, request);
            }
        });
        webView.loadUrl(PAGE_URL);
    }

    /** The local file of a note image URL, or null when the URL is not one or has no file. */
    static WebResourceResponse noteImage(Uri uri) {
        if (uri == null || uri.getPath() == null || !uri.getPath().endsWith(IMAGE_PATH)) {
            return null;
        }
        String fileId = uri.getQueryParameter("fileId");
        NoteFile noteFile = TextUtils.isEmpty(fileId) ? null : NoteFileDataStore.getNoteFileById(fileId);
        if (noteFile == null || TextUtils.isEmpty(noteFile.getmLocalPath())) {
            return null;
        }
        try {
            return new WebResourceResponse("image/*", null, new FileInputStream(new File(noteFile.getmLocalPath())));
        } catch (IOException e) {
            Mylog.log("笔记图片读取失败 " + noteFile.getmLocalPath());
            return null;
        }
    }

    private void call(String function, String... args) {
        StringBuilder js = new StringBuilder("window.editor && editor.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i > 0 ? "," : "").append(JSONObject.quote(args[i] == null ? "" : args[i]));
        }
        run(js.append(");").toString());
    }

    private void run(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }

    public void setEditable(boolean editable) {
        run("window.editor && editor.setEditable(" + editable + ");");
    }

    public void setTitle(String title) {
        bridge.onTitleChanged(title);
        call("setTitle", title);
    }

    public void setContent(String html) {
        bridge.onContentChanged(html);
        call("setContent", html);
    }

    /** The title as last reported by the page; "" when there is none. */
    public String getTitle() {
        return bridge.getTitle() == null ? "" : bridge.getTitle();
    }

    /** The body HTML as last reported by the page; "" when there is none. */
    public String getContent() {
        return bridge.getContent() == null ? "" : bridge.getContent();
    }

    public void toggleBold() {
        call("bold");
    }

    public void toggleItalic() {
        call("italic");
    }

    public void toggleOrderList() {
        call("orderedList");
    }

    public void toggleUnorderList() {
        call("unorderedList");
    }

    public void toggleHeading() {
        call("heading");
    }

    public void toggleQuote() {
        call("quote");
    }

    public void insertLink(String text, String url) {
        call("insertLink", text, url);
    }

    public void insertImage(String url) {
        call("insertImage", url);
    }

    public void undo() {
        call("undo");
    }

    public void redo() {
        call("redo");
    }
}
