package com.torletia.app.cloud;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.ui.SettingActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.Web2Activity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.widget.updateutil.util.DownloadAppUtils;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/** SettingActivity, opened from the 我的 tab after sign-in on cloud "1". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CloudTestBase {

    private SettingActivity openSettings() throws InterruptedException {
        cloud.setClouds("1");
        UPMainActivity main = signIn("teacher");
        click(myInfo(main).getView().findViewById(R.id.rl_setting));
        return Robolectric.buildActivity(SettingActivity.class, started(main, SettingActivity.class)).setup().get();
    }

    @After
    public void resetWindows() throws Exception {
        ((Map<?, ?>) getStatic(FloatWindow.class, "windows")).clear();
        setStatic(FloatWindow.class, "tracking", false);
        DownloadAppUtils.isdownload = false;
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void settingRowsSaveAutoConnectToggleTheDebugWindowClearDataAndOpenTheirPages() throws Exception {
        SettingActivity s = openSettings();
        assertEquals("通用", ((TextView) s.findViewById(R.id.mytitle)).getText().toString());
        assertEquals("V2.0.1230907", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());

        assertFalse(Account.getCurrent().isAutoConnect());
        click(s.findViewById(R.id.auto_connect_sw));
        assertTrue(Account.getCurrent().isAutoConnect());

        s.findViewById(R.id.tv_version).performLongClick();
        assertTrue(Account.getCurrent().isIsdebug());
        assertTrue(FloatWindow.get().isShowing());
        s.findViewById(R.id.tv_version).performLongClick();
        assertFalse(Account.getCurrent().isIsdebug());
        assertFalse(FloatWindow.get().isShowing());

        File data = new File(Account.getCurrent().getDatapath(), "temp/page.png");
        assertTrue(data.getParentFile().mkdirs() && data.createNewFile());
        click(s.findViewById(R.id.clear_rl));
        waitFor("the clearing", () -> "清除成功".equals(toast()));
        assertFalse(data.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(s.findViewById(R.id.keepalive_rl));
        Intent keepAlive = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, keepAlive.getAction());
        assertEquals("package:" + s.getPackageName(), keepAlive.getDataString());
        click(s.findViewById(R.id.setting_rl));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        click(s.findViewById(R.id.user_rl));
        assertEquals("用户协议", started(s, Web2Activity.class).getStringExtra("title"));
        click(s.findViewById(R.id.privacy_rl));
        assertEquals("隐私政策", started(s, Web2Activity.class).getStringExtra("title"));
        click(s.findViewById(R.id.complaint_rl));
        assertEquals("投诉", started(s, Web2Activity.class).getStringExtra("title"));
    }

    @Test
    public void updateFetchesAndCachesTheCloudListThenOffersAndDownloadsANewVersion() throws Exception {
        SettingActivity s = openSettings();
        click(s.findViewById(R.id.update_rl));
        waitFor("the up-to-date answer", () -> "当前为最新版本".equals(toast()));

        cloud.setVersion(103);
        click(s.findViewById(R.id.update_rl));
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView()).contains("版本 103 更新"));
        assertEquals(103, Constant.cloudInfoBean.getVersion());
        assertTrue(SQLite.select().from(CloudInfo.class).querySingle().getCloudinfo().contains("\"version\":103"));

        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(cloud.getRequests().toString().contains("GET /app/upclass-103.apk -> 200"));
    }

    @Test
    public void updateSignsTheAccountOutWhenItsCloudLeftTheList() throws Exception {
        SettingActivity s = openSettings();
        cloud.setClouds("3", "4");
        click(s.findViewById(R.id.update_rl));
        waitFor("the sign-in screen", () -> shadowOf(s).peekNextStartedActivity() != null);
        started(s, SignInActivity.class);
        assertNull(Account.getCurrent());
    }
}
