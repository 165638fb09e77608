package com.torletia.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.BuildConfig;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.model.CloudInfo;
import com.torletia.app.model.Account;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.FileUtils;
import com.torletia.app.widget.SchoolCustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the app's start against the cloud stand-in, on each of SignInActivity's three paths. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends CloudTestBase {

    @Test
    public void cloud3SignInSendsTheRsaPasswordWithThePickedUserTypeAndRemembersThePassword() throws Exception {
        SignInActivity a = startSignIn();
        assertEquals("课堂助手云", ((TextView) a.findViewById(R.id.cloundname)).getText().toString());
        type(a, R.id.et_email, "teacher");
        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.read_cb));
        click(a.findViewById(R.id.remeber_password_cb_ll));
        click(a.findViewById(R.id.tv_sign_in));

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SchoolCustomDialog);
        clickRow(picker.getWindow().getDecorView(), R.id.cd_school_rv, "学生");
        click(picker.findViewById(R.id.cd_ok));
        waitFor("the refusal of the wrong user type", () -> "用户类型不符".equals(toast()));
        assertNull(Account.getCurrent());

        click(a.findViewById(R.id.changecloud));
        picker = ShadowDialog.getLatestDialog();
        clickRow(picker.getWindow().getDecorView(), R.id.cd_school_rv, "教师");
        click(picker.findViewById(R.id.cd_ok));
        assertEquals("教师", ((TextView) a.findViewById(R.id.changecloud)).getText().toString());
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("UPMainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = started(a, UPMainActivity.class);
        assertEquals("登录成功", toast());
        assertTrue(cloud.getRequests().toString(), cloud.getRequests().toString().contains("POST /standardapi/userWechatQq/v1/userValidate -> 200"));

        Account account = Account.getCurrent();
        assertEquals("3", account.getCloudId());
        assertEquals("teacher", account.getUserName());
        assertEquals(0, account.getRole());
        assertEquals("1", account.getSchoolId());
        assertTrue(account.isIssavedpassword());
        assertEquals(PASSWORD, account.getOriginPassword());

        Robolectric.buildActivity(UPMainActivity.class, main).setup();
    }

    @Test
    public void defaultCloudSignInSendsMd5AfterRefusingMissingAgreementEmptyOrWrongPassword() throws Exception {
        cloud.setClouds("1", "4");
        SignInActivity a = startSignIn();
        assertEquals("示范教育云", ((TextView) a.findViewById(R.id.cloundname)).getText().toString());
        type(a, R.id.et_email, "teacher");
        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.tv_sign_in));
        assertEquals(a.getString(R.string.cd_read_tip), toast());

        click(a.findViewById(R.id.read_cb));
        type(a, R.id.et_password, "");
        click(a.findViewById(R.id.tv_sign_in));
        assertEquals("请输入密码", toast());

        type(a, R.id.et_password, "654321");
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertNull(Account.getCurrent());
        assertNull(shadowOf(a).peekNextStartedActivity());

        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("UPMainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, UPMainActivity.class);
        // the stand-in takes user name and MD5 password from the form body; the address carries neither
        assertTrue(cloud.getRequests().toString().contains("POST /userWechatQq/v1/userValidate -> 200"));
        Account account = Account.getCurrent();
        assertEquals("1", account.getCloudId());
        assertEquals("示范教育云", account.getCloudname());
        assertEquals("王老师", account.getNickname());
        assertFalse(account.isIssavedpassword());
        assertNull(account.getOriginPassword());
    }

    @Test
    public void plainTextCloudSendsThePasswordAsTyped() throws Exception {
        cloud.setClouds("2");
        SignInActivity a = startSignIn();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tosigup).getVisibility());
        type(a, R.id.et_email, "student");
        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.read_cb));
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("UPMainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, UPMainActivity.class);
        assertTrue(cloud.getRequests().toString().contains("POST /plain/userWechatQq/v1/userValidate -> 200"));
        assertEquals("2", Account.getCurrent().getCloudId());
        assertEquals(1, Account.getCurrent().getRole());
    }

    @Test
    public void cloud4SignInTakesAClientTokenThenSendsTheDesPassword() throws Exception {
        cloud.setClouds("4");
        SignInActivity a = startSignIn();
        type(a, R.id.et_email, "teacher");
        type(a, R.id.et_password, "wrong1");
        click(a.findViewById(R.id.read_cb));
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
        assertNull(Account.getCurrent());

        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.tv_sign_in));
        waitFor("UPMainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, UPMainActivity.class);
        String requests = cloud.getRequests().toString();
        assertTrue(requests, requests.contains("POST /oauth/token -> 200"));
        assertTrue(requests, requests.contains("GET /validate/sso/Api/login?username=teacher&password="));
        assertTrue(requests, requests.contains("&ey=1 -> 200"));
        Account account = Account.getCurrent();
        assertEquals("4", account.getCloudId());
        assertEquals("王老师", account.getNickname());
        assertEquals(0, account.getRole());
    }

    @Test
    public void withTheCloudDownTheBuiltInCloudListIsUsedWithItsHostsOnTheCloudSetting() throws Exception {
        cloud.stop();
        SignInActivity a = startSignIn();
        assertEquals("课堂助手云", ((TextView) a.findViewById(R.id.cloundname)).getText().toString());
        assertEquals("http://" + BuildConfig.CLOUD + ":2133/", Constant.host);
        String cached = SQLite.select().from(CloudInfo.class).querySingle().getCloudinfo();
        assertFalse(cached, cached.contains("203.0.113.10"));
        assertEquals("http://" + BuildConfig.CLOUD + ":2141", Constant.cloudInfoBean.getCloudServerModelHost());

        cloud = null;
        startCloud();
        type(a, R.id.et_email, "student");
        type(a, R.id.et_password, PASSWORD);
        click(a.findViewById(R.id.read_cb));
        click(a.findViewById(R.id.tv_sign_in));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cd_school_rv, "学生");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cd_ok));
        waitFor("UPMainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = started(a, UPMainActivity.class);
        assertEquals("http://" + BuildConfig.CLOUD + ":2133/", Account.getCurrent().getCloudaccounthost());

        // the main screen's tool list falls back to the built-in one the same way
        cloud.stop();
        Robolectric.buildActivity(UPMainActivity.class, main).setup();
        waitFor("the built-in tool list", () -> !TextUtils.isEmpty(FileUtils.read(a)));
        assertTrue(FileUtils.read(a).contains("\"url\": \"http://" + BuildConfig.CLOUD + ":2133/\""));
    }
}
