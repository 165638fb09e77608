package com.torletia.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.ShowDeviceListEvent;
import com.torletia.app.ui.DeviceListActivity;
import com.torletia.app.ui.MyCaptureActivity;
import com.torletia.app.ui.MyMainActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The older PC list screen: discovered and saved PCs, typed address, QR code, connect, disconnect, forget. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends LegacyTestBase {

    @Before
    public void phoneIdentity() {
        // the address a phone of API 23+ reports, sent to the PC at login
        shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter()).setAddress("02:00:00:00:00:00");
    }

    @Test
    public void discoveredPcIsListedTappingLinksItAndDisconnectEndsIt() throws Exception {
        signIn("1");
        startPc();
        MyMainActivity main = openOldMain();
        awaitTrue("PC found", () -> Constant.list != null && !Constant.list.isEmpty(), 8000);
        DeviceListActivity list = openList(main);
        RecyclerView found = list.findViewById(R.id.service_rv);
        assertEquals("PC-101 (127.0.0.19)\n", rows(found));

        found.getChildAt(0).performClick();
        awaitTrue("linked", LegacyTestBase::linked, 10000);
        awaitTrue("connected PC on top", () -> "PC-101 (127.0.0.19)".equals(shown(list.findViewById(R.id.name))), 5000);
        assertEquals("1001", pc.getLoggedInUid());
        assertEquals("PC-101 (127.0.0.19)删除\n", rows(list.findViewById(R.id.otherservice_rv)));

        list.findViewById(R.id.disconnect).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(linked());
        assertEquals(View.GONE, list.findViewById(R.id.layout_rl).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tv0).getVisibility());
        assertTrue("not linked again on its own", Constant.withOutReconnectDev.contains(pc.machineId));

        RecyclerView saved = list.findViewById(R.id.otherservice_rv);
        rows(saved);
        saved.getChildAt(0).findViewById(R.id.clear).performClick();
        assertEquals("", rows(saved));
        assertNull(ConnectPcDataStore.queryPcListByMid(pc.machineId));
    }

    @Test
    public void typedAddressLinksToThePcAndAnEmptyOneIsRefused() throws Exception {
        signIn("1");
        startPc();
        DeviceListActivity list = openList(openOldMain());
        list.findViewById(R.id.tv_connect).performClick();
        assertEquals("请输入ip", ShadowToast.getTextOfLatestToast());

        ((EditText) list.findViewById(R.id.et_ip)).setText(PC_IP);
        list.findViewById(R.id.tv_connect).performClick();
        awaitTrue("linked", LegacyTestBase::linked, 10000);
        assertEquals("1001", pc.getLoggedInUid());
    }

    @Test
    public void scannedPcCodeLinksToItOnceThePhoneIsOnTheNetwork() throws Exception {
        signIn("1");
        startPc();
        DeviceListActivity list = openList(openOldMain());
        String code = pcCode();

        scan(list, code);
        assertEquals("网络异常，请检查", ShadowToast.getTextOfLatestToast());
        assertFalse(linked());

        list.sendBroadcast(wifi(true));
        ShadowLooper.idleMainLooper();
        scan(list, code);
        awaitTrue("linked", LegacyTestBase::linked, 10000);
        assertEquals("1001", pc.getLoggedInUid());
    }

    /** Opens the PC list the way the older main screen does when asked to show it. */
    private DeviceListActivity openList(MyMainActivity main) {
        EventBus.getDefault().post(new ShowDeviceListEvent(true, -1));
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), open.getComponent().getClassName());
        return start(DeviceListActivity.class, open);
    }

    /** Taps the scan button, decodes a QR code of text in the scanner it opens, and hands the result back. */
    private static void scan(DeviceListActivity list, String text) throws Exception {
        list.findViewById(R.id.right_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MyCaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        ShadowLooper.idleMainLooper();
        MyCaptureActivity scanner = org.robolectric.Robolectric.buildActivity(MyCaptureActivity.class, request.intent).setup().get();
        CaptureFragment capture = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        capture.analyze(qr(text));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra(Constant.RESULT_STRING));
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The code a classroom PC shows: its page address with the PC's details as Base64 JSON. */
    private String pcCode() {
        JsonObject o = new JsonObject();
        o.addProperty("hostName", "pc101");
        o.addProperty("mname", pc.machineName);
        o.addProperty("IPv4", PC_IP);
        o.addProperty("mid", pc.machineId);
        o.addProperty("Ver", "3.0");
        return "http://" + PC_IP + "/upclass/connect.html?s="
                + Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
