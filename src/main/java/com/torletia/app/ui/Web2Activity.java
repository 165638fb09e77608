/*
 * Shows a web page inside fl_container using AgentWeb, under a toolbar whose title comes from the
 * intent. The title picks the page: three known titles load fixed pages from the /pr/ path of the
 * BuildConfig.PAGES host over http, and any other title loads the intent's url extra. The disk
 * cache is cleared before loading and the web cache right after. onDestroy clears both again and
 * destroys the AgentWeb instance.
 */
package com.torletia.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.torletia.app.BuildConfig;
import com.torletia.app.R;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Implementing CancelAdapt opts this activity out of AndroidAutoSize's screen adaptation.
 */
public class Web2Activity extends AppCompatActivity implements CancelAdapt{
    private AgentWeb agentWeb;
    private WebView webView;
    private ProgressBar progressBar;
    EditText url_et;
    @BindView(R.id.toolbar)
    View toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web2);

        ButterKnife.bind(this);
        // url is used only when the title matches none of the three fixed pages. For example, the
        // title 投诉 loads ComplaintGuide.html and ignores url.
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        initToolBar(toolbar, true, title);
        setTitle("");

        FrameLayout fl_container = (FrameLayout) findViewById(R.id.fl_container);
        String pages = "http://" + BuildConfig.PAGES + "/pr/";
        if (title.equals("用户协议")) {
            initView(fl_container,pages + "userAgreement.html");
        } else if(title.equals("隐私政策")){
            initView(fl_container,pages + "PrivacyPolicy.html");
        }else if(title.equals("投诉")){
            initView(fl_container,pages + "ComplaintGuide.html");
        }else{
            initView(fl_container, url);
        }

    }

    /**
     * Shortcut that always shows the back arrow.
     */
    public void initToolBar(RelativeLayout layout, String mytitleName) {
        initToolBar(layout, true, mytitleName);
    }
    /**
     * Sets the title if the layout has a mytitle view, wires back_iv to finish this activity, and
     * shows or hides it according to isLeft. Does nothing when toolbar is null.
     */
    public void initToolBar(View toolbar, boolean isLeft, String mytitleName) {
        if (toolbar != null) {

            TextView mytitle = (TextView) toolbar.findViewById(R.id.mytitle);
            if (mytitle != null) {
                mytitle.setText(mytitleName);

            }

            ImageView backView = (ImageView) toolbar.findViewById(R.id.back_iv);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Web2Activity.this.finish();

                }
            });

            if (isLeft) {
                backView.setVisibility(View.VISIBLE);
            } else {
                backView.setVisibility(View.GONE);
            }
        }
    }

    private void initView(FrameLayout fl_container, String urlString) {
        // In the layout params, -1 is MATCH_PARENT in both directions, so the web view fills
        // fl_container.
        AgentWebConfig.clearDiskCache(this);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(fl_container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(urlString);
        agentWeb.clearWebCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception during cleanup is swallowed so that it cannot escape onDestroy. agentWeb
        // is nulled after destroy, so a second pass skips it.
        try {
            AgentWebConfig.clearDiskCache(this);
            if (agentWeb!=null) {
                agentWeb.clearWebCache();
                agentWeb.destroy();
                agentWeb = null;
            }
        } catch (Exception e) {

        }
    }


}
