package com.torletia.app.legacy;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torletia.app.TestLooper;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.main.MainScreenBase;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.ui.MyMainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.pc.PcServer;

/**
 * The older main screen and its device list, against the cloud stand-in (MainScreenBase) and the PC
 * stand-in on {@link #PC_IP}.
 */
public abstract class LegacyTestBase extends MainScreenBase {
    static final String PC_IP = "127.0.0.19";

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected PcServer startPc() throws Exception {
        pc = new PcServer(PC_IP, PcServer.SIGNALR_PORT, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        pc.machineName = "PC-101";
        pc.startHeartbeat(System.getProperty("upclass.multicast", "224.138.1.106"), PcServer.HEARTBEAT_PORT);
        return pc;
    }

    @After
    public void closeScreens() throws Exception {
        endDiscovery();
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished by the test
            }
        }
    }

    /**
     * Lets the discovery thread end by itself before the screens close: MdnsDiscoveryUtil.stop() also calls
     * Thread.stop(), which Android refuses (UnsupportedOperationException, caught there) but this JVM carries out,
     * and the ThreadDeath reaching the app's CrashHandler would end the test run.
     */
    static void endDiscovery() throws Exception {
        MdnsDiscoveryUtil discovery = MdnsDiscoveryUtil.getInstance();
        if (discovery == null) {
            return;
        }
        discovery.clear();
        java.lang.reflect.Field f = MdnsDiscoveryUtil.class.getDeclaredField("multicastSendThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(discovery);
        if (t != null) {
            t.join(5000);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen from the intent as the system does, and closes it after the test. */
    <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    MyMainActivity openOldMain() {
        return start(MyMainActivity.class, null);
    }

    /** Whether the app holds a live link to a PC. */
    static boolean linked() {
        NetConnectServiceImp service = SignalaManager.getNetConnectServiceImp();
        return service != null && service.getConnectedPc() != null && service.getConnectedPc().isConnected();
    }

    static void awaitTrue(String what, BooleanSupplier cond, long ms) {
        assertTrue(what, waitFor(cond, ms));
    }

    /** Lays the list out and returns its rows' shown texts, one per row. */
    static String rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(shown(rv.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    static String shown(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static Intent wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    static Bitmap qr(String text) throws Exception {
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
