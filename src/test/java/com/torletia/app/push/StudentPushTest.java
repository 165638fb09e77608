package com.torletia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.pelvalix.UtilsConstant;
import com.torletia.app.R;
import com.torletia.app.service.NewMediaService;
import com.torletia.app.ui.StudentPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The screen push of the tool grid's 投屏 tile (StudentPushActivity) against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudentPushTest extends PushTestBase {

    /** Grants the screen-capture consent the screen asked for. */
    static void grantConsent(Activity activity) {
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult consent = sa.getNextStartedActivityForResult();
        assertNotNull("asks for screen-capture consent", consent);
        sa.receiveResult(consent.intent, Activity.RESULT_OK, new Intent("consent"));
    }

    /** The cast service the screen started, run as the system runs it. */
    static ServiceController<NewMediaService> runCastService() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        await("cast service started", () -> {
            Intent i = app.peekNextStartedService();
            return i != null && NewMediaService.class.getName().equals(i.getComponent().getClassName());
        });
        Intent intent = app.getNextStartedService();
        return Robolectric.buildService(NewMediaService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void screenPushGoesToThePcAfterConsentAndApprovalAndStopsOnEnd() {
        StudentPushActivity activity = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("等待授权中...", text(root, R.id.upclass_push_state_tv));
        grantConsent(activity);

        await("PC accepted and opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        ServiceController<NewMediaService> service = runCastService();
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull("runs in the foreground", n);
        assertEquals("正在投屏", shadowOf(n).getContentTitle().toString());

        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 5);
        assertEquals(1, pc.pushApproval.getRequests());
        assertEquals(screen(root), "投屏中...", text(root, R.id.upclass_push_state_tv));
        assertEquals("结束投屏", text(root, R.id.upclassactivity_push_tv));

        root.findViewById(R.id.upclassactivity_push_tv).performClick();
        await("push ended", () -> !pc.control.isVideoConnected());
        assertTrue(activity.isFinishing());
        assertNull(UtilsConstant.mScreenRecorder);
        assertEquals(NewMediaService.class.getName(), shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        assertTrue("screen capture stopped", DeviceStandIns.lastProjection().stopped);
    }
    @Test
    public void pcRefusalIsShownAndTheButtonLeaves() {
        pc.pushApproval.setApprove(false);
        StudentPushActivity activity = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        grantConsent(activity);

        await("refusal shown", () -> "投屏请求被拒绝".equals(text(root, R.id.upclass_push_state_tv)));
        assertEquals("退出投屏", text(root, R.id.upclassactivity_push_tv));
        assertEquals(0, pc.pushApproval.getStarts());
        root.findViewById(R.id.upclassactivity_push_tv).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void deniedConsentOffersRetryWhichAsksAgainAndThenRequests() {
        StudentPushActivity activity = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult consent = sa.getNextStartedActivityForResult();
        sa.receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("投屏失败", text(root, R.id.upclass_push_state_tv));
        assertEquals("重试投屏", text(root, R.id.upclassactivity_push_tv));
        assertEquals(0, pc.pushApproval.getRequests());

        root.findViewById(R.id.upclassactivity_push_tv).performClick();
        assertEquals("等待授权中...", text(root, R.id.upclass_push_state_tv));
        grantConsent(activity);
        await("request reached the PC", () -> pc.pushApproval.getStarts() == 1);
        assertEquals(1, pc.pushApproval.getRequests());
    }

    @Test
    public void unreachableReceiverEndsThePushAndRetryPushesAgain() throws Exception {
        int closedPort;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(PC_IP))) {
            closedPort = s.getLocalPort();
        }
        pc.pushApproval.setAnnouncedPort(closedPort);
        StudentPushActivity activity = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        grantConsent(activity);
        await("PC opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        runCastService();

        await("failure shown", () -> "投屏失败".equals(text(root, R.id.upclass_push_state_tv)));
        assertEquals("重试投屏", text(root, R.id.upclassactivity_push_tv));
        assertNull(UtilsConstant.mScreenRecorder);
        assertEquals(NewMediaService.class.getName(), shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());

        pc.pushApproval.setAnnouncedPort(pc.videoPort);
        root.findViewById(R.id.upclassactivity_push_tv).performClick();
        await("asked again", () -> pc.pushApproval.getStarts() == 2);
        runCastService();
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 3);
        assertEquals(2, pc.pushApproval.getRequests());
        assertEquals("投屏中...", text(root, R.id.upclass_push_state_tv));
    }

    @Test
    public void encoderThatCannotStartEndsInFailureNotInALoop() {
        DeviceStandIns.encoderRefuses = true;
        StudentPushActivity activity = Robolectric.buildActivity(StudentPushActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        grantConsent(activity);
        await("PC opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        runCastService();

        await("failure shown", () -> "投屏失败".equals(text(root, R.id.upclass_push_state_tv)));
        assertEquals("重试投屏", text(root, R.id.upclassactivity_push_tv));
        assertNull(UtilsConstant.mScreenRecorder);
        assertTrue(DeviceStandIns.lastProjection().stopped);
        assertEquals(0, pc.control.getVideoFrames());
    }
}
