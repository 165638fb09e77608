package com.torletia.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.model.EventBusBean.OnResult;
import com.torletia.app.ui.newui.Fragment.MyInfoFragment;
import com.torletia.app.ui.newui.Fragment.ProjectionScreenFragment;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The main screen after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenBase {

    @Test
    public void mainScreenShowsCloudToolsAndSwitchesTabs() {
        signIn("1");
        UPMainActivity a = openMain();
        assertEquals(8, tools(a).getAdapter().getItemCount());
        String grid = text(tools(a));
        assertTrue(grid, grid.contains("触控板") && grid.contains("课堂网页") && grid.contains("实物展台"));
        assertEquals("选择连接", label(a));

        Fragment projection = null, info = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectionScreenFragment) projection = f;
            if (f instanceof MyInfoFragment) info = f;
        }
        assertTrue(projection.isVisible());
        assertFalse(info.isVisible());
        a.findViewById(R.id.my_info_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(info.isVisible());
        assertFalse(projection.isVisible());
        a.findViewById(R.id.projectionScreen_rb).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(projection.isVisible());
    }

    @Test
    public void toolNeedingAPcIsRefusedAndOffersThePcListWhenNoneIsConnected() {
        signIn("1");
        UPMainActivity a = openMain();
        clickTool(a, "触控板");
        assertEquals("请选择设备连接", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        PopupWindow devices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(devices.isShowing());
        assertNotNull(devices.getContentView().findViewById(R.id.service_rv));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        signIn("1");
        UPMainActivity a = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // the second press ends the process: catch that here instead
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void openingTheMainScreenRefreshesTheAccessToken() {
        String old = signIn("1").getAccessToken();
        openMain();
        assertTrue(waitFor(() -> !old.equals(Account.getCurrent().getAccessToken()), 5000));
        assertEquals("teacher", cloud.getAccounts().userForToken(Account.getCurrent().getAccessToken()).userName);
        assertNull("the old token is gone", cloud.getAccounts().userForToken(old));
    }

    @Test
    public void aRefusedTokenRefreshKeepsTheSavedToken() {
        Account acc = signIn("1");
        acc.setAccessToken("unknown-token");
        acc.update();
        openMain();
        assertTrue(waitFor(() -> cloud.getRequests().toString().contains("refresh_token?website=w1 -> 401"), 5000));
        ShadowLooper.idleMainLooper();
        assertEquals("unknown-token", Account.getCurrent().getAccessToken());
    }

    @Test
    public void relayGroupPickerShowsTheGroupsOfTheLatestReply() {
        signIn("1");
        UPMainActivity a = openMain();
        EventBus.getDefault().post(new OnResult(groupsReply("一班")));
        ShadowLooper.idleMainLooper();
        assertEquals("暂未配对PC", ShadowToast.getTextOfLatestToast());
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        RecyclerView groups = picker.getContentView().findViewById(R.id.group_list);
        assertEquals("一班\n", rows(groups));

        EventBus.getDefault().post(new OnResult(groupsReply("二班")));
        ShadowLooper.idleMainLooper();
        assertEquals("二班\n", rows(groups));
    }

    /** A relay reply "pick a group" (code 200, action 3) offering one group. */
    private static String groupsReply(String group) {
        return "{\"code\":200,\"action\":3,\"groups\":[{\"identifyId\":\"id-" + group
                + "\",\"clientName\":\"" + group + "\",\"grpLeaderId\":\"pc-" + group + "\"}]}";
    }
}
