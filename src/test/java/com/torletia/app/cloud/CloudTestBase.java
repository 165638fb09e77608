package com.torletia.app.cloud;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.BuildConfig;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.TestLooper;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.FileLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/**
 * The cloud stand-in on BuildConfig.CLOUD:2133 for each test, and what a new process would reset: the static
 * hosts and cloud list, the default EventBus the application installs, the toast de-duplication.
 */
public abstract class CloudTestBase {
    static final String PASSWORD = "123456";

    CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        for (int tries = 0; cloud == null; tries++) {
            try {
                cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
            } catch (BindException e) { // the port is still held by a run that is ending
                if (tries == 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopCloud() throws Exception {
        if (cloud != null) cloud.stop();
        Constant.host = "http://user.service.example/";
        Constant.noteHost = "http://www.service.example/";
        Constant.cloudInfoBean = null;
        setStatic(ToastUtils.class, "oldMessage", null);
        FileLogUtil.file = null;
    }


    /** Runs the main looper until cond holds, for at most 10 s (network replies arrive on other threads). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        assertTrue("timed out waiting for " + what, TestLooper.idleUntil(cond, 10000, 0));
    }

    /** The app from its launcher entry; a first-run agreement dialog is agreed to. */
    static SignInActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog protocol = ShadowDialog.getLatestDialog();
        if (protocol != null && protocol.isShowing()) click(protocol.findViewById(R.id.cd_ok));
        return activity;
    }

    /** The sign-in screen once the cloud it signs in to is chosen (from the stored account or the cloud list). */
    static SignInActivity startSignIn() throws InterruptedException {
        SignInActivity activity = startApp();
        TextView cloudName = activity.findViewById(R.id.cloundname);
        waitFor("the sign-in screen's cloud", () -> cloudName.getText().length() > 0);
        return activity;
    }

    /** Signs in as user on the cloud list's first cloud (set clouds before), remembering the password; opens the main screen. */
    static UPMainActivity signIn(String user) throws InterruptedException {
        SignInActivity a = startSignIn();
        type(a, R.id.et_email, user);
        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.read_cb));
        click(a.findViewById(R.id.remeber_password_cb_ll));
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("sign-in", () -> shadowOf(a).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(UPMainActivity.class, started(a, UPMainActivity.class)).setup().get();
    }

    /** The main screen's 我的 tab. */
    static MyInfoFragment myInfo(UPMainActivity main) {
        click(main.findViewById(R.id.my_info_rb));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyInfoFragment) {
                assertTrue(f.isVisible());
                return (MyInfoFragment) f;
            }
        }
        throw new AssertionError("no MyInfoFragment");
    }

    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the row of a dialog's (or screen's) list that shows text. */
    static void clickRow(View root, int listId, String text) {
        RecyclerView rv = root.findViewById(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (text(row).contains(text)) {
                click(row);
                return;
            }
        }
        fail("no row \"" + text + "\" in " + text(rv));
    }

    /** All texts under a view. */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity a screen started, or fails. */
    static Intent started(Activity a, Class<?> target) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + target.getSimpleName(), i);
        if (!target.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
            fail("started " + i + ", expected " + target.getSimpleName());
        }
        return i;
    }
}
