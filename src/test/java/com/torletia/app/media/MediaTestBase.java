package com.torletia.app.media;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/** Media screens: a signed-in account, and helpers to open a screen as the app does and answer its title dialog. */
abstract class MediaTestBase {
    protected Account account;

    @After
    public void resetAppState() throws Exception {
        setStatic(com.torletia.app.utils.ToastUtils.class, "oldMessage", null);
    }


    @Before
    public void signIn() {
        account = new Account();
        account.setUserId("teacher01");
        account.setAccessToken("token01");
        account.setCloudname("cloud");
        account.updateLastUseTime();
        account.save();
    }

    /** The intent of the screen's home-screen shortcut (QuickWayPrefs). */
    static Intent shortcut(String screen) {
        return new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Types the title into the open input dialog and confirms it. */
    static void enterTitle(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("title dialog", dialog);
        ((EditText) dialog.findViewById(R.id.cd_input)).setText(title);
        dialog.findViewById(R.id.cd_ok).performClick();
        idle();
    }

    static List<Resource> savedResources() {
        return SQLite.select().from(Resource.class).queryList();
    }

    static int resultCode(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getResultCode();
    }
}
