package com.torletia.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torletia.app.BuildConfig;
import com.torletia.app.R;
import com.torletia.app.ui.SettingActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.Web2Activity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/** Web2Activity's three pages, opened from the sign-in screen's agreement line and from the settings. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends CloudTestBase {

    /** Opens the page the intent asks for and checks the address it loads and that the cloud serves it. */
    private static void opensPage(Intent intent, String title, String file) throws Exception {
        Web2Activity page = Robolectric.buildActivity(Web2Activity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.mytitle)).getText().toString());
        String url = shadowOf(findWebView(page.findViewById(R.id.fl_container))).getLastLoadedUrl();
        assertEquals("http://" + BuildConfig.PAGES + "/pr/" + file, url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(title));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void agreementPrivacyAndComplaintPagesLoadFromTheirServer() throws Exception {
        cloud.setClouds("1");
        SignInActivity signIn = startSignIn();
        TextView tip = signIn.findViewById(R.id.tip);
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]) - 1, text.getSpanEnd(links[0]) + 1).toString());
        links[0].onClick(tip);
        opensPage(started(signIn, Web2Activity.class), "用户协议", "userAgreement.html");
        links[1].onClick(tip);
        opensPage(started(signIn, Web2Activity.class), "隐私政策", "PrivacyPolicy.html");

        UPMainActivity main = signIn("teacher");
        click(myInfo(main).getView().findViewById(R.id.rl_setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
        click(settings.findViewById(R.id.complaint_rl));
        opensPage(started(settings, Web2Activity.class), "投诉", "ComplaintGuide.html");
    }
}
