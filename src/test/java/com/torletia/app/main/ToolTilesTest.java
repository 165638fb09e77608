package com.torletia.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torletia.app.BuildConfig;
import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.WebActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The web tile and the external-app tile of the tool grid. */
@RunWith(RobolectricTestRunner.class)
public class ToolTilesTest extends MainScreenBase {

    @Test
    public void webTileShowsTheToolUrlInWebActivity() {
        signIn("1");
        UPMainActivity a = openMain();
        clickTool(a, "课堂网页");
        Intent web = nextStarted(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = "http://" + BuildConfig.CLOUD + ":2133/upclass/web/index.html";
        assertEquals(url, web.getStringExtra("url"));

        WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = findWebView((ViewGroup) w.findViewById(R.id.fl_container));
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void externalAppTileHandsCloudCredentialsToTheInstalledApp() {
        signIn("3");
        handles("zhzjthirdlogin", "com.example.zhzj");
        UPMainActivity a = openMain();
        clickTool(a, "智慧职教");
        confirmOpen();
        Uri uri = nextStarted(a).getData();
        assertEquals("zhzjthirdlogin", uri.getScheme());
        assertTrue(uri.toString(), cloud.getAccounts().checkSign(uri.getQueryParameter("param"), uri.getQueryParameter("sign")));
    }

    @Test
    public void externalAppTileFallsBackToTheWebLoginWhenNoAppTakesIt() {
        signIn("3");
        handles("https", "com.example.browser");
        UPMainActivity a = openMain();
        clickTool(a, "智慧职教");
        confirmOpen();
        Uri uri = nextStarted(a).getData();
        assertEquals("https", uri.getScheme());
        assertTrue(uri.toString(), uri.getPath().endsWith("/thirdlogin/third.html"));
        assertTrue(uri.toString(), cloud.getAccounts().checkSign(uri.getQueryParameter("param"), uri.getQueryParameter("sign")));
    }

    @Test
    public void externalAppTileRefusedByTheCloudOffersNothingToOpen() {
        Account acc = signIn("3");
        acc.setAccessToken("expired");
        acc.update();
        UPMainActivity a = openMain();
        clickTool(a, "智慧职教");
        assertTrue(waitFor(() -> cloud.getRequests().toString().contains("getCredentials"), 5000));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("only the loading dialog, now closed", d.findViewById(R.id.cd_ok) == null && !d.isShowing());
        assertNull(nextStarted(a));
    }

    /** Waits for the "open the app?" question after the credentials arrive and confirms it. */
    private void confirmOpen() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cd_ok) != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否打开应用？", ((TextView) d.findViewById(R.id.cd_message)).getText().toString());
        d.findViewById(R.id.cd_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Makes the device resolve VIEW intents of this scheme (and only those), and refuse unresolved ones. */
    private static void handles(String scheme, String pkg) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static WebView findWebView(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof WebView) return (WebView) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup) {
                WebView w = findWebView((ViewGroup) g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
