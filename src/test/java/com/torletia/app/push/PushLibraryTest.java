package com.torletia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import com.pelvalix.UtilsConstant;
import com.torletia.app.R;
import com.torletia.app.service.SocketService;
import com.torletia.app.ui.StudentPushActivity;
import com.torletia.app.ui.socket.NewActivity_Push_library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The push screen over the LAN control socket (NewActivity_Push_library), opened from the services' notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest extends PushTestBase {

    /** The screen the service's foreground notification opens, started with the notification's intent. */
    static NewActivity_Push_library openFromNotification(Service service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewActivity_Push_library.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(NewActivity_Push_library.class, open).setup().get();
    }

    private boolean pcGot(String dtype) {
        for (String c : pc.control.getCommands()) {
            if (c.contains("\"DType\":\"" + dtype + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void castNotificationOpensThePushScreenWhichEndsTheRunningPush() {
        StudentPushActivity student = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        StudentPushTest.grantConsent(student);
        await("PC opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        Service cast = StudentPushTest.runCastService().get();
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 3);

        NewActivity_Push_library push = openFromNotification(cast);
        View root = push.getWindow().getDecorView();
        assertEquals("投屏中...", text(root, R.id.activity_push_state_tv));
        assertEquals("结束投屏", text(root, R.id.activity_push_tv));
        await("control socket to the PC", () -> pc.control.getStation() != null && UtilsConstant.isconnected);
        assertTrue("the running push is not started again", !pcGot("Start")
                && shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService() == null);

        root.findViewById(R.id.activity_push_tv).performClick();
        await("push ended", () -> !pc.control.isVideoConnected() && pcGot("Stop"));
        assertTrue(push.isFinishing());
        assertNull(UtilsConstant.mScreenRecorder);
    }

    @Test
    public void socketServiceNotificationOpensThePushScreenWhichPushesOverTheControlSocketAtTheChosenSize() {
        Service socketService = Robolectric.buildService(SocketService.class, new Intent()).create().startCommand(0, 1).get();
        NewActivity_Push_library push = openFromNotification(socketService);
        View root = push.getWindow().getDecorView();
        root.findViewById(R.id.rg1).performClick();
        assertEquals(0, UtilsConstant.videoSize);

        await("control socket up and consent asked", () -> UtilsConstant.isconnected
                && shadowOf(push).peekNextStartedActivityForResult() != null);
        StudentPushTest.grantConsent(push);
        await("Start sent", () -> pcGot("Start"));
        StudentPushTest.runCastService();
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 3);
        assertEquals("投屏中...", text(root, R.id.activity_push_state_tv));
        // 标清: half the 320x470 screen, encoded height by width as ScreenRecorder configures it
        List<MediaFormat> formats = DeviceStandIns.CONFIGURED;
        MediaFormat encoder = formats.get(formats.size() - 1);
        assertEquals(234, encoder.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(160, encoder.getInteger(MediaFormat.KEY_HEIGHT));

        root.findViewById(R.id.activity_push_tv).performClick();
        await("push ended", () -> !pc.control.isVideoConnected() && pcGot("Stop"));
    }
}
