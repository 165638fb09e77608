package com.torletia.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.ui.newui.upclass.UPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Finding the classroom PC by its heartbeat, and the network watch. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends MainScreenBase {

    @Test
    public void heartbeatOfThePcListsItInTheDeviceDialog() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        discover();
        RecyclerView rows = openDeviceDialog(a);
        assertEquals("PC-101 (127.0.0.12)\n", rows(rows));
    }

    @Test
    public void losingWifiClearsTheListAndWifiBackFindsThePcAgain() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        discover();
        RecyclerView rows = openDeviceDialog(a);

        a.sendBroadcast(wifi(false));
        ShadowLooper.idleMainLooper();
        assertTrue(Constant.list.isEmpty());
        assertEquals("", rows(rows));

        a.sendBroadcast(wifi(true));
        assertTrue("found again", waitFor(() -> "PC-101 (127.0.0.12)\n".equals(rows(rows)), 8000));
    }

    /** Lets discovery start (2 s after the main screen opens) and waits for the PC's heartbeat. */
    static void discover() {
        advance(2000);
        assertTrue("PC discovered", waitFor(() -> Constant.list != null && !Constant.list.isEmpty(), 8000));
    }

    /** Taps the connection label and returns the list of the device drop-down it opens. */
    static RecyclerView openDeviceDialog(UPMainActivity a) {
        advance(1000); // the label ignores taps closer than 1 s
        a.findViewById(R.id.connect_ll).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(R.id.service_rv);
    }

    static Intent wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }
}
