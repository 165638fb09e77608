package com.torletia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletia.app.ui.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudServer;

/**
 * Starts the app from its launcher entry, as a phone would, with the cloud stand-in at the cloud's address, and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The visible texts of a view tree, one per line, indented by depth. */
    public static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
        }
    }

    @Test
    public void launcherOpensSignInWithProtocolDialog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StarEtApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        String screen = screenText(activity.getWindow().getDecorView());
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===\n" + screen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sign_in).getVisibility());
        assertNotNull(activity.findViewById(R.id.et_email));

        Dialog protocol = ShadowDialog.getLatestDialog();
        assertNotNull("first run shows the protocol dialog", protocol);
        assertTrue(protocol.isShowing());
        System.out.println("=== dialog ===\n" + screenText(protocol.getWindow().getDecorView()));
    }
}
