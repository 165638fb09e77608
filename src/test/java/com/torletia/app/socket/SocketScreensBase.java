package com.torletia.app.socket;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelleren.h264.decord.Server;
import com.pelvalix.UtilsConstant;
import com.torletia.app.R;
import com.torletia.app.TestLooper;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SignlarManagerUtils;
import com.torletia.app.connect.NetService.SignlarManagerService;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.FileLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.pc.ControlSockets;
import stubs.pc.PcServer;

/**
 * The classroom PC stand-in on 127.0.0.14 (control 6668, video 6666) and the state the app is in after the
 * SignalR login to that PC (SignlarManagerUtils' starET.Login branch): connect type SIGNALA, status CONTENTED,
 * a connected ConnectedPc, UtilsConstant.service_ip = the PC. The phone's remote view port
 * (upclass.videoport) is a free port.
 */
public abstract class SocketScreensBase {
    static final String PC_IP = "127.0.0.14";

    PcServer pc;
    ControlSockets control;

    private String oldVideoPort;

    @Before
    public void startPc() throws Exception {
        releaseControlSocket(); // an earlier test's login may have left one to another PC
        oldVideoPort = System.getProperty("upclass.videoport");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("upclass.videoport", String.valueOf(free.getLocalPort()));
        }
        pc = new PcServer(PC_IP, 16535, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        control = pc.control;
        ConnectedPc connected = new ConnectedPc();
        connected.setIp(PC_IP);
        connected.setConnected(true);
        SignlarManagerUtils.connectpc = connected;
        SignalaManager.setConnectType(ConnectType.SIGNALA);
        SignalaManager.netConnectServiceImp = new SignlarManagerService();
        SignalaManager.netConnectServiceImp.setConnectedPc(connected);
        SignlarManagerUtils.setConnectStatus(ConnectStatus.CONTENTED);
        UtilsConstant.service_ip = PC_IP;
    }

    private static void releaseControlSocket() throws Exception {
        SocketNio_Control c = SocketNio_Control.GetInstance();
        SocketNio_Control.SetHandler(null);
        if (c != null) {
            c.Release();
        }
        setStatic(SocketNio_Control.class, "single_Object", null);
    }

    @After
    public void stopPc() throws Exception {
        releaseControlSocket();
        Server.getInstance().disconnect();
        pc.stop();
        UtilsConstant.isconnected = false;
        SignalaManager.netConnectServiceImp = null;
        SignalaManager.setConnectType(null);
        SignlarManagerUtils.connectpc = null;
        SignlarManagerUtils.setConnectStatus(null);
        setStatic(ToastUtils.class, "oldMessage", null);
        FileLogUtil.file = null;
        if (oldVideoPort == null) {
            System.clearProperty("upclass.videoport");
        } else {
            System.setProperty("upclass.videoport", oldVideoPort);
        }
    }


    /** Runs the main looper (its clock kept in step) and waits up to 10 s until the condition holds. */
    static void await(String what, BooleanSupplier cond) {
        assertTrue("timed out waiting: " + what, TestLooper.idleUntil(cond, 10000, 20));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the control socket to the PC is up and the PC has answered Stanby. */
    void awaitConnected() {
        await("control socket connected", () -> UtilsConstant.isconnected && SocketNio_Control.GetInstance() != null
                && SocketNio_Control.GetInstance().isConnected() && control.getStation() != null);
    }

    /** The visible text of the shown ConfirmDialog (app's confirm dialog layout). */
    static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.cd_message)).getText().toString();
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A finger down at (x, y), moves by (dx, dy) in steps, then up, as the touch screen delivers it. */
    static void drag(View v, float x, float y, float dx, float dy, int steps) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / steps,
                    y + dy * i / steps, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
