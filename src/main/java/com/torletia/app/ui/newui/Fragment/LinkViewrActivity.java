/*
 * Shows one web page whose address and toolbar title arrive as the "url" and "title" intent
 * extras, hosting it in an AgentWeb browser placed inside the bound LinearLayout. onCreate binds
 * the views with ButterKnife, sets up the toolbar and builds the AgentWeb instance. The later
 * callbacks rely on that instance: key presses go to AgentWeb first, and pause, resume and destroy
 * are passed to its web lifecycle before the activity's own handling. The options menu reuses the
 * note-editing menu with its save item hidden.
 */
package com.torletia.app.ui.newui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.torletia.app.ui.BaseActivity;
import com.torletia.upclass.R;

public class LinkViewrActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; it is only the parent container that AgentWeb
     * attaches its view to.
     */
    @BindView(R.id.wv)
    LinearLayout webView;
    @BindView(R.id.toolbar)
    View toolbar;
    /**
     * Read from the "url" extra, so it is null when the launching intent has no such extra.
     */
    String url;
    protected static class SyncLock {

    }

    private SyncLock syncLock;
    AgentWeb agentWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_view);

        // Binding resolves R.id.wv and R.id.toolbar in the layout set just above, so it must come
        // after setContentView; the binding looks these views up as required and fails if they are
        // absent.
        ButterKnife.bind(this, getWindow().getDecorView());
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        initToolbar(toolbar, true, title);
        this.setTitle("");

        if (syncLock == null) {
            syncLock=new SyncLock();
        }
        // Attaches a web view that fills webView (-1 is MATCH_PARENT for width and height) with
        // the default progress indicator. It adds two middleware objects that receive this
        // activity, turns on strict security checking and uses agentweb_error_page for main-frame
        // errors, then loads url at once.
        agentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(webView, new ViewGroup.LayoutParams(-1, -1))//传入AgentWeb的父控件 ,并设置宽高
                .useDefaultIndicator(-1, -1)//使用默认进度条
                .setWebChromeClient(null)//  设置 WebChromeClient 对象
                .setWebViewClient(null)//  设置 WebViewClient 对象
                .setWebView(null)//替换AgentWeb 默认的 WebView 对象
                .setPermissionInterceptor(null)// 权限拦截
                .setWebLayout(null)// 设置 WebLayout
                .setAgentWebUIController(null)// 设置 AgentWebUIController
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setOpenOtherPageWays(null)//设置打开其他页面的方式
                .useMiddlewareWebChrome(new WebChromeMiddleware(LinkViewrActivity.this))//设置WebChromeClient中间件
                .useMiddlewareWebClient(new WebClientMiddleware(LinkViewrActivity.this))//设置WebViewClient中间件
                .setAgentWebWebSettings(AbsAgentWebSettings.getInstance())//设置 IAgentWebSettings。
                //参数1是错误显示的布局，参数2是点击刷新控件的ID
                .setMainFrameErrorView(R.layout.agentweb_error_page, 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()
                .ready()
                .go(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_note, menu);
        // The reused edit_note menu carries a save action, which is hidden before the menu is
        // passed on to the superclass.
        MenuItem item = menu.findItem(R.id.action_save);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 优先将事件交给AgentWeb 处理。
        if (agentWeb!=null) {
            // A true result means AgentWeb consumed the key, so the default handling, which would
            // finish the activity on back, is skipped.
            if (agentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Each lifecycle method checks agentWeb for null before forwarding, in case onCreate never
        // reached the builder chain.
        if (null!=agentWeb) agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web lifecycle is destroyed before super.onDestroy, matching the forward-before-super
        // order used in onPause and onResume.
        if (null!=agentWeb) agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (null!=agentWeb) agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
