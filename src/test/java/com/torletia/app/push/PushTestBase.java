package com.torletia.app.push;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelleren.communication.protocal.SocketNio_Control;
import com.pelvalix.UtilsConstant;
import com.torletia.app.Constant;
import com.torletia.app.TestLooper;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SignlarManagerUtils;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectedPc;
import com.torletia.app.model.socketio.ConnectType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.pc.PcServer;

/**
 * The classroom PC stand-in on 127.0.0.15 (SignalR 16535, control 6668, video 6666), a signed-in student whose
 * phone has linked to it over SignalR (the PC's SetServiceId makes the link CONTENTED), and the device stand-ins
 * for screen capture and the H.264 encoder.
 */
@Config(shadows = {DeviceStandIns.ShadowProjectionManager.class, DeviceStandIns.ScreenProjection.class,
        DeviceStandIns.ShadowEncoder.class})
public abstract class PushTestBase {
    static final String PC_IP = "127.0.0.15";

    PcServer pc;

    @Before
    public void linkToPc() throws Exception {
        DeviceStandIns.install();
        pc = new PcServer(PC_IP, PcServer.SIGNALR_PORT, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        Account account = new Account();
        account.setUserId("student-7");
        account.setUserName("student7");
        account.setNickname("学生七");
        account.setAccessToken("token-7");
        account.setCloudname("cloud");
        account.setRole(1);
        account.updateLastUseTime();
        account.save();
        ConnectedPc connected = new ConnectedPc();
        connected.setIp(PC_IP);
        connected.setPort(PcServer.SIGNALR_PORT);
        connected.setMid(pc.machineId);
        connected.setDeviceName(pc.machineName);
        Constant.list = new ArrayList<>();
        SignalaManager.setConnectType(ConnectType.SIGNALA);
        SignalaManager.connect(connected, "");
        await("SignalR link to the PC", () -> SignlarManagerUtils.connectpc != null
                && SignlarManagerUtils.connectpc.isConnected());
        // the PC of the LAN control socket, as the login sets it
        UtilsConstant.service_ip = PC_IP;
    }

    @After
    public void unlink() throws Exception {
        if (UtilsConstant.mScreenRecorder != null) {
            UtilsConstant.mScreenRecorder.setRehandleMessage(null);
            UtilsConstant.mScreenRecorder.release();
            UtilsConstant.mScreenRecorder = null;
        }
        SignalaManager.disConnect();
        SocketNio_Control c = SocketNio_Control.GetInstance();
        SocketNio_Control.SetHandler(null);
        if (c != null) {
            c.Release();
        }
        setStatic(SocketNio_Control.class, "single_Object", null);
        pc.stop();
        DeviceStandIns.uninstall();
        UtilsConstant.isconnected = false;
        UtilsConstant.service_ip = "";
        UtilsConstant.videoSize = 1;
        SignlarManagerUtils.connectpc = null;
        SignlarManagerUtils.setConnectStatus(null);
    }


    /** Runs the main looper (its clock too, for delayed messages) and waits up to 10 s until the condition holds. */
    static void await(String what, BooleanSupplier cond) {
        assertTrue("timed out waiting: " + what, TestLooper.idleUntil(cond, 10000, 50));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, for failure messages. */
    static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                sb.append('[').append(((TextView) v).getText()).append(']');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    sb.append(screen(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
