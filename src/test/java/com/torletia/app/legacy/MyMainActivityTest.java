package com.torletia.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.MyMainActivity;
import com.torletia.app.ui.SignInActivity;
import com.torletia.app.ui.newui.Fragment.ClassManagerFragment;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.Fragment.ProjectionScreenFragment;
import com.torletia.app.ui.newui.Fragment.RecentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older main screen (recent, projection, class manager and my-info tabs). */
@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest extends LegacyTestBase {

    @Test
    public void signedInTeacherGetsFourTabsThatSwitchAndTheCloudsTools() {
        Account account = signIn("1");
        MyMainActivity a = openOldMain();
        assertFalse(a.isFinishing());
        assertEquals(RecentFragment.class, shownTab(a).getClass());
        RecyclerView tools = a.findViewById(R.id.installed_rv);
        awaitTrue("tool list from the cloud", () -> tools.getAdapter() != null && tools.getAdapter().getItemCount() > 0, 5000);

        a.findViewById(R.id.projectionScreen_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ProjectionScreenFragment.class, shownTab(a).getClass());
        a.findViewById(R.id.classManager_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ClassManagerFragment.class, shownTab(a).getClass());
        a.findViewById(R.id.my_info_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyInfoFragment.class, shownTab(a).getClass());
        assertEquals(account.getNickname(), ((TextView) a.findViewById(R.id.nickname_tv)).getText().toString());
    }

    @Test
    public void withoutSignedInAccountItOpensSignIn() {
        MyMainActivity a = Robolectric.buildActivity(MyMainActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pcOfTheSignedInTeacherIsFoundAndLinkedOnItsOwn() throws Exception {
        Account account = signIn("1");
        startPc();
        pc.userName = account.getNickname();
        pc.setOwnerUid(account.getUserId());
        openOldMain();
        awaitTrue("PC found", () -> Constant.list != null && !Constant.list.isEmpty(), 8000);
        awaitTrue("PC linked", LegacyTestBase::linked, 10000);
        assertEquals(account.getUserId(), pc.getLoggedInUid());
    }

    /** The one tab of the four that is added and not hidden. */
    private static Fragment shownTab(MyMainActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals("one tab shown", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
