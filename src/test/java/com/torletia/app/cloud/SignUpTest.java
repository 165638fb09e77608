package com.torletia.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.ProvinceListActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.SignUpWithUserInfoActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.widget.SchoolSelecterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudAccounts;

/** Sign-up from the sign-in screen: form checks, region in three levels, school, register, then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends CloudTestBase {

    /** Picks the row in a region list screen opened by intent and returns what that tap started. */
    private static Intent pickRegion(Intent open, String name) throws InterruptedException {
        ProvinceListActivity list = Robolectric.buildActivity(ProvinceListActivity.class, open).setup().get();
        waitFor("the region list", () -> ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.rv)).getAdapter() != null);
        clickRow(list.getWindow().getDecorView(), R.id.rv, name);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void signUpWithRegionSchoolAndRoleThenSignInAsThatUser() throws Exception {
        SignInActivity signIn = startSignIn();
        click(signIn.findViewById(R.id.tosigup));
        Intent open = started(signIn, SignUpWithUserInfoActivity.class);
        ActivityController<SignUpWithUserInfoActivity> controller = Robolectric.buildActivity(SignUpWithUserInfoActivity.class, open).setup();
        SignUpWithUserInfoActivity a = controller.get();
        assertEquals("注册示范教育云", ((TextView) a.findViewById(R.id.mytitle)).getText().toString());

        click(a.findViewById(R.id.signup));
        assertEquals("用户名不能为空", toast());
        type(a, R.id.username_et, "zhanglaoshi");
        type(a, R.id.real_username_et, "张老师");
        type(a, R.id.cardid_et, "420111199001010033");
        type(a, R.id.telephone_et, "12345");
        click(a.findViewById(R.id.signup));
        assertEquals("手机号格式不正确", toast());
        type(a, R.id.telephone_et, "14,00000003");
        click(a.findViewById(R.id.signup));
        assertEquals("手机号格式不正确", toast());
        type(a, R.id.telephone_et, "19100000003");   // a number range newer than the old prefix list
        type(a, R.id.email_et, "zhang@");
        click(a.findViewById(R.id.signup));
        assertEquals("邮箱号格式不正确", toast());
        type(a, R.id.email_et, "zhang@example.com");
        click(a.findViewById(R.id.signup));
        assertEquals("请选择地区", toast());

        // region: province, city, district, each a ProvinceListActivity; the last tap goes back into the form
        click(a.findViewById(R.id.address_iv));
        Intent provinces = started(a, ProvinceListActivity.class);
        Intent back = pickRegion(pickRegion(pickRegion(provinces, "湖北省"), "武汉市"), "洪山区");
        assertEquals(SignUpWithUserInfoActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals("湖北省武汉市洪山区", ((TextView) a.findViewById(R.id.address_et)).getText().toString());
        click(a.findViewById(R.id.signup));
        assertEquals("请选择学校", toast());

        waitFor("the school list", () -> {
            click(a.findViewById(R.id.school_iv));
            return ShadowDialog.getLatestDialog() instanceof SchoolSelecterDialog;
        });
        Dialog schools = ShadowDialog.getLatestDialog();
        clickRow(schools.getWindow().getDecorView(), R.id.school_rv, "洪山区实验小学");
        assertEquals("洪山区实验小学", ((TextView) a.findViewById(R.id.school_et)).getText().toString());
        click(a.findViewById(R.id.role_student_rb));

        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_sure_password, "abc124");
        click(a.findViewById(R.id.signup));
        assertEquals("密码不一致请重新输入", toast());
        type(a, R.id.et_sure_password, "abc123");
        click(a.findViewById(R.id.signup));
        waitFor("the registration", () -> "注册成功".equals(toast()));
        CloudAccounts.User user = cloud.getAccounts().getUser("zhanglaoshi");
        assertEquals("student", user.role);
        assertEquals("4201112", user.schoolId);
        assertEquals(CloudAccounts.md5("abc123"), user.md5Password);

        click(a.findViewById(R.id.signup));
        waitFor("the second registration", () -> "该用户名已存在".equals(toast()));

        // back on the sign-in screen, as the new user (a student on cloud "3")
        controller.pause().stop().destroy();
        type(signIn, R.id.et_email, "zhanglaoshi");
        type(signIn, R.id.et_password, "abc123");
        click(signIn.findViewById(R.id.read_cb));
        click(signIn.findViewById(R.id.changecloud));
        clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cd_school_rv, "学生");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cd_ok));
        assertEquals("学生", ((TextView) signIn.findViewById(R.id.changecloud)).getText().toString());
        click(signIn.findViewById(R.id.tv_sign_in));
        waitFor("UPMainActivity", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        started(signIn, UPMainActivity.class);
        assertEquals("张老师", Account.getCurrent().getNickname());
        assertEquals(1, Account.getCurrent().getRole());
        assertTrue(cloud.getRequests().toString().contains("POST /standardapi/userWechatQq/v1/userValidate -> 200"));
    }
}
