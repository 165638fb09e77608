package com.torletia.app.resource;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletia.app.AppConstants;
import com.torletia.app.TestLooper;
import com.torletia.app.model.Account;
import com.torletia.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * A signed-in account for each test, and what a new process would reset afterwards: the default
 * EventBus the application installs, the toast de-duplication, the note handed to the editor.
 */
public abstract class ResourceTestBase {
    static final String USER = "res-teacher";

    Account account;

    @Before
    public void signIn() {
        account = new Account();
        account.setUserId(USER);
        account.setAccessToken("token");
        account.updateLastUseTime();
        account.save();
    }

    @After
    public void resetStatics() throws Exception {
        setStatic(ToastUtils.class, "oldMessage", null);
        AppConstants.currentResource = null;
    }


    /** Runs the main looper until cond holds, for at most 10 s (work done on other threads). */
    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        assertTrue("timed out waiting for " + what, TestLooper.idleUntil(cond, 10000, 0));
    }

    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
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
}
