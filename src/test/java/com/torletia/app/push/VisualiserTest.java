package com.torletia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.torletia.app.R;
import com.torletia.app.ui.newui.camera.CameraPreview;
import com.torletia.app.ui.newui.camera.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The visualiser (实物展台, MainActivity2): the back camera streamed as H.264 to the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIns.ShadowLiveSurfaceView.class)
public class VisualiserTest extends PushTestBase {

    @Before
    public void backCamera() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The preview view once the window gave it a size and its surface. */
    static CameraPreview showPreview(MainActivity2 activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        CameraPreview preview = (CameraPreview) ((ViewGroup) activity.findViewById(R.id.camera_container)).getChildAt(0);
        DeviceStandIns.ShadowLiveSurfaceView.create(preview);
        return preview;
    }

    @Test
    public void cameraFramesGoToThePcAfterApprovalAndStopEndsTheStream() throws Exception {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 activity = controller.get();
        View root = activity.getWindow().getDecorView();
        showPreview(activity);
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue("camera previewing", shadowOf(camera).isPreviewing());

        await("PC accepted and opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        await("stream to the PC", () -> "实物展台推送中...".equals(text(root, R.id.tv_camera_state)));
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int i = 0; i < 5; i++) {
            // the camera's NV21 preview frames
            shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            Thread.sleep(30);
        }
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 5);
        assertEquals(1, pc.pushApproval.getRequests());

        root.findViewById(R.id.btn_camera_stop).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        await("stream ended", () -> !pc.control.isVideoConnected());
        assertTrue("camera released", shadowOf(camera).isReleased());
    }

    @Test
    public void pcRefusalIsShown() {
        pc.pushApproval.setApprove(false);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View root = activity.getWindow().getDecorView();
        showPreview(activity);
        await("refusal shown", () -> "请求被拒绝".equals(text(root, R.id.tv_camera_state)));
        assertEquals(0, pc.pushApproval.getStarts());
    }
}
