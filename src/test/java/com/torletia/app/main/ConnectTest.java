package com.torletia.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelleren.communication.protocal.SocketNio_Control;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.database.ConnectPcDataStore;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.ui.AddressSetActivity;
import com.torletia.app.ui.QRCodeActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Linking to the classroom PC (list, address, QR code), dropping, reconnecting, refusals. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends MainScreenBase {

    @Test
    public void tappingTheListedPcLogsTheTeacherInAndTappingAgainDisconnects() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        DiscoveryTest.discover();
        RecyclerView rows = DiscoveryTest.openDeviceDialog(a);
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");
        assertEquals("1001", pc.getLoggedInUid());
        ConnectedPc saved = ConnectPcDataStore.queryPcListByMid(pc.machineId);
        assertNotNull("history saved", saved);
        assertEquals(PC_IP, saved.getIp());
        assertEquals("MINA control socket prepared for the PC", PC_IP, SocketNio_Control.GetInstance().GetIp_Server());
        assertTrue(rows(rows).contains("断开"));

        tapRow(rows);
        confirm("当前已连接，是否断开");
        awaitLabel(a, "选择连接");
        assertTrue("link closed", waitFor(() -> pc.getConnectionIds().isEmpty(), 15000));
        assertEquals(1, pc.getInvocations("ManagerLogin").size());
    }

    @Test
    public void typedAddressLinksToThePc() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        AddressSetActivity form = Robolectric.buildActivity(AddressSetActivity.class, addMenu(a, R.id.port_item_ll)).setup().get();
        ((EditText) form.findViewById(R.id.et_ip)).setText(PC_IP);
        form.findViewById(R.id.tv_connect).performClick();
        assertTrue(form.isFinishing());
        awaitLabel(a, "已连接：" + PC_IP);
        assertEquals("1001", pc.getLoggedInUid());
    }

    @Test
    public void addressFormRefusesWhatIsNoAddress() {
        signIn("1");
        AddressSetActivity form = Robolectric.buildActivity(AddressSetActivity.class).setup().get();
        EditText ip = form.findViewById(R.id.et_ip), port = form.findViewById(R.id.et_port);
        ip.setText("127.0.0.300");
        form.findViewById(R.id.tv_connect).performClick();
        assertEquals("请输入正确的ip地址", ShadowToast.getTextOfLatestToast());
        ip.setText(PC_IP);
        port.setText("70000");
        form.findViewById(R.id.tv_connect).performClick();
        assertEquals("请输入正确的端口", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull("nothing connected", SignalaManager.getNetConnectServiceImp());
    }

    @Test
    public void scanningThePcQrCodeLinksToIt() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        scan(a, pcCode(PC_IP, ""));
        awaitLabel(a, "已连接：PC-101");
        assertEquals("1001", pc.getLoggedInUid());
    }

    @Test
    public void qrCodeOfAnotherTeachersPcOrAnotherNetworkIsRefused() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        scan(a, pcCode(PC_IP, "2002"));
        assertEquals("与PC端登录用户不一致", ShadowToast.getTextOfLatestToast());
        scan(a, pcCode("10.9.8.7", ""));
        assertEquals("请检查是否在一个网络下", ShadowToast.getTextOfLatestToast());
        scan(a, "http://example.com/other.html");
        assertEquals("错误二维码，请检查", ShadowToast.getTextOfLatestToast());
        assertTrue(pc.getInvocations().isEmpty());
    }

    @Test
    public void droppedLinkIsReconnected() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = connectFromList();
        pc.disconnectAll();
        assertTrue(waitFor(() -> pc.getInvocations("ManagerLogin").size() == 2, 10000));
        awaitLabel(a, "已连接：PC-101");
        assertEquals(-1, ConnectPcDataStore.queryPcListByMid(pc.machineId).getErrExitTime());
    }

    @Test
    public void pcThatWentAwayIsReconnectedOnTheNextStartWhenAutoConnectIsOn() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = connectFromList();
        pc.stop();
        awaitLabel(a, "选择连接");
        assertTrue("abnormal end recorded",
                waitFor(() -> ConnectPcDataStore.queryPcListByMid(pc.machineId).getErrExitTime() > 0, 5000));
        controller.pause().stop().destroy();

        Account acc = Account.getCurrent();
        acc.setAutoConnect(true);
        acc.update();
        startPc();
        UPMainActivity again = openMain();
        awaitLabel(again, "已连接：PC-101");
        assertEquals(-1, ConnectPcDataStore.queryPcListByMid(pc.machineId).getErrExitTime());
    }

    @Test
    public void autoConnectOffLeavesThePcThatWentAwayAlone() throws Exception {
        startPc();
        signIn("1");
        ConnectedPc gone = new ConnectedPc();
        gone.setMid(pc.machineId);
        gone.setIp(PC_IP);
        gone.setDeviceName("PC-101");
        gone.setErrExitTime(System.currentTimeMillis());
        gone.save();
        UPMainActivity a = openMain();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertTrue(pc.getInvocations().isEmpty());
        assertEquals("选择连接", label(a));
    }

    @Test
    public void pcOwnedByAnotherTeacherRefusesTheLoginAndIsNotRetried() throws Exception {
        startPc().setOwnerUid("2002");
        signIn("1");
        UPMainActivity a = openMain();
        DiscoveryTest.discover();
        RecyclerView rows = DiscoveryTest.openDeviceDialog(a);
        tapRow(rows);
        assertTrue(waitFor(() -> "连接被拒绝".equals(ShadowToast.getTextOfLatestToast()), 8000));
        awaitLabel(a, "选择连接");
        Thread.sleep(1500);
        assertEquals(1, pc.getInvocations("ManagerLogin").size());
        assertTrue(Constant.withOutReconnectDev.contains(pc.machineId));
    }

    @Test
    public void teacherLoggedOutAtThePcEndsTheLinkWithoutRetry() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = connectFromList();
        pc.pushLogout();
        assertTrue(waitFor(() -> "用户登出".equals(ShadowToast.getTextOfLatestToast()), 8000));
        awaitLabel(a, "选择连接");
        Thread.sleep(1500);
        assertEquals(1, pc.getInvocations("ManagerLogin").size());
    }

    @Test
    public void pcLinkedAgainAfterTheUserDisconnectedIsStillReconnectedAfterADrop() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        DiscoveryTest.discover();
        RecyclerView rows = DiscoveryTest.openDeviceDialog(a);
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");
        tapRow(rows);
        confirm("当前已连接，是否断开");
        awaitLabel(a, "选择连接");
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");

        pc.disconnectAll();
        assertTrue(waitFor(() -> pc.getInvocations("ManagerLogin").size() == 3, 10000));
        awaitLabel(a, "已连接：PC-101");
    }

    @Test
    public void pcBackAfterGoingAwayIsLinkedOnceByTappingIt() throws Exception {
        startPc();
        signIn("1");
        UPMainActivity a = openMain();
        DiscoveryTest.discover();
        RecyclerView rows = DiscoveryTest.openDeviceDialog(a);
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");
        pc.stop();
        awaitLabel(a, "选择连接");

        startPc();
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");
        // one link only, and it is an ordinary one: a drop is reconnected
        pc.disconnectAll();
        assertTrue(waitFor(() -> pc.getInvocations("ManagerLogin").size() == 2, 10000));
        awaitLabel(a, "已连接：PC-101");
    }

    // ---- steps

    private UPMainActivity connectFromList() {
        UPMainActivity a = openMain();
        DiscoveryTest.discover();
        RecyclerView rows = DiscoveryTest.openDeviceDialog(a);
        tapRow(rows);
        awaitLabel(a, "已连接：PC-101");
        return a;
    }

    /** Taps the first PC of the device list. */
    static void tapRow(RecyclerView rows) {
        rows(rows);
        rows.getChildAt(0).findViewById(R.id.layout_rl).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void awaitLabel(UPMainActivity a, String text) {
        assertTrue("label " + text + ", was " + label(a), waitFor(() -> text.equals(label(a)), 10000));
    }

    /** Confirms the app's question dialog showing message. */
    static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.cd_message)).getText().toString());
        d.findViewById(R.id.cd_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the "+" menu and taps one of its rows; returns the screen it starts. */
    private static Intent addMenu(UPMainActivity a, int row) {
        a.findViewById(R.id.add_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Scans a QR code of text from the main screen's "+" menu and hands the result back. */
    private static void scan(UPMainActivity a, String text) throws Exception {
        addMenu(a, R.id.scan_item_ll);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, request.intent).setup().get();
        CaptureFragment capture = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container);
        capture.analyze(qr(text));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The code a classroom PC shows: its page address with the PC's details as Base64 JSON. */
    private String pcCode(String ip, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("hostName", "pc101");
        o.addProperty("mname", pc.machineName);
        o.addProperty("IPv4", ip);
        o.addProperty("mid", pc.machineId);
        o.addProperty("uid", uid);
        o.addProperty("Ver", "3.0");
        return "http://" + ip + "/upclass/connect.html?s="
                + Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        int[] px = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                px[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        b.setPixels(px, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
        return b;
    }
}
