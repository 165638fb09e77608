package com.torletia.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.LogActivity;
import com.torletia.app.ui.SettingActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's 我的 tab after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest extends CloudTestBase {

    @Test
    public void myInfoShowsTheUserOpensSettingsAndFeedbackAndSignsOutToARememberedSignIn() throws Exception {
        cloud.setClouds("1");
        UPMainActivity main = signIn("teacher");
        MyInfoFragment info = myInfo(main);
        assertEquals("王老师", ((TextView) info.getView().findViewById(R.id.nickname_tv)).getText().toString());
        ImageView avatar = info.getView().findViewById(R.id.iv_avatar);
        waitFor("the avatar placeholder", () -> avatar.getDrawable() != null);

        click(info.getView().findViewById(R.id.rl_setting));
        started(main, SettingActivity.class);
        click(info.getView().findViewById(R.id.rl_suggest));
        started(main, LogActivity.class);

        click(info.getView().findViewById(R.id.exit_account));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started(main, SignInActivity.class)).setup().get();
        assertTrue(main.isFinishing());
        assertNull(Account.getCurrent());
        assertEquals("teacher", ((TextView) signIn.findViewById(R.id.et_email)).getText().toString());
        assertEquals(PASSWORD, ((TextView) signIn.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) signIn.findViewById(R.id.remeber_password_cb)).isChecked());
        assertEquals("示范教育云", ((TextView) signIn.findViewById(R.id.cloundname)).getText().toString());
    }
}
