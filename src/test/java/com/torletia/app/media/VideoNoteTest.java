package com.torletia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.otaliastudios.cameraview.CameraView;
import com.torletia.app.R;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.newui.mediarecorder.CaptureLayout;
import com.torletia.app.ui.newui.mediarecorder.MyMediaRecordPlayerActivity;
import com.torletia.app.ui.newui.mediarecorder.NewMyMediaRecordRecordActivity;
import com.torletia.app.ui.newui.mediarecorder.TypeButton;
import com.torletia.app.widget.SurfaceVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Video notes. NewMyMediaRecordRecordActivity records on CameraView; this host has no camera, so the test
 * holds the record button and then hands the camera's "video taken" event over as the camera would, with a file in
 * place, and saves the clip on MyMediaRecordPlayerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoNoteTest extends MediaTestBase {
    private static final String RECORDER = "com.torletia.app.ui.newui.mediarecorder.NewMyMediaRecordRecordActivity";

    private static View recordButton(CaptureLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (!(v instanceof TypeButton) && !(v instanceof android.widget.TextView)) return v;
        }
        throw new AssertionError("no record button");
    }

    private static TypeButton typeButton(ViewGroup layout, int n) {
        int seen = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TypeButton && ++seen == n) return (TypeButton) layout.getChildAt(i);
        }
        throw new AssertionError("no type button " + n);
    }

    private static void hold(View button, long ms) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** What CameraView tells its listeners when a recording has been written to the file. */
    private static void cameraTookVideo(CameraView camera, File file) throws Exception {
        Class<?> stubClass = Class.forName("com.otaliastudios.cameraview.VideoResult$Stub");
        java.lang.reflect.Constructor<?> c = stubClass.getDeclaredConstructor();
        c.setAccessible(true);
        Object stub = c.newInstance();
        stubClass.getField("file").set(stub, file);
        Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
        f.setAccessible(true);
        Object callbacks = f.get(camera);
        Method m = callbacks.getClass().getMethod("dispatchOnVideoTaken", stubClass);
        m.setAccessible(true);
        m.invoke(callbacks, stub);
        idle();
    }

    @Test
    public void recordedClipIsSavedWithTitleFromThePlayer() throws Exception {
        ActivityController<NewMyMediaRecordRecordActivity> rc =
                Robolectric.buildActivity(NewMyMediaRecordRecordActivity.class, shortcut(RECORDER)).setup();
        NewMyMediaRecordRecordActivity recorder = rc.get();
        idle();
        CameraView camera = recorder.findViewById(R.id.camera);
        CaptureLayout capture = recorder.findViewById(R.id.capture_layout);
        hold(recordButton(capture), 3000);

        File dir = new File(account.getDatapath(), "video");
        assertTrue(dir.isDirectory());
        Field vf = NewMyMediaRecordRecordActivity.class.getDeclaredField("videoFile");
        vf.setAccessible(true);
        File clip = (File) vf.get(recorder);
        assertNotNull("recording went to a file", clip);
        assertEquals(dir, clip.getParentFile());
        assertTrue(clip.getName().startsWith("视频-") && clip.getName().endsWith(".mp4"));

        Files.write(clip.toPath(), new byte[1024]);
        cameraTookVideo(camera, clip);
        ShadowActivity.IntentForResult started = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MyMediaRecordPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        Resource passed = (Resource) started.intent.getSerializableExtra("resource");
        assertEquals(4, passed.getResourceType());
        assertEquals(clip.getAbsolutePath(), passed.getPath());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MyMediaRecordPlayerActivity player = Robolectric.buildActivity(MyMediaRecordPlayerActivity.class, started.intent).setup().get();
        idle();
        assertTrue("the clip plays in a loop under the result buttons",
                ((SurfaceVideoView) player.findViewById(R.id.videoview)).isPlaying());
        CaptureLayout result = player.findViewById(R.id.capture_layout);
        TypeButton confirm = typeButton(result, 2);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals(View.GONE, recordButton(result).getVisibility());

        confirm.performClick();
        enterTitle("实验演示");
        List<Resource> saved = savedResources();
        assertEquals(1, saved.size());
        assertEquals("实验演示", saved.get(0).getTitle());
        assertEquals(4, saved.get(0).getResourceType());
        assertEquals(clip.getAbsolutePath(), saved.get(0).getPath());
        assertTrue(player.isFinishing());
        assertEquals(600, resultCode(player));

        // the recorder closes when the player reports the saved clip
        shadowOf(recorder).receiveResult(started.intent, 600, null);
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void shortPressIsRejectedAndCancelResetsTheControls() {
        NewMyMediaRecordRecordActivity recorder =
                Robolectric.buildActivity(NewMyMediaRecordRecordActivity.class, shortcut(RECORDER)).setup().get();
        CaptureLayout capture = recorder.findViewById(R.id.capture_layout);
        View record = recordButton(capture);
        hold(record, 500);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, typeButton(capture, 1).getVisibility());
        assertTrue(com.torletia.app.AppStartTest.screenText(capture).contains("录制时间过短,请重新开始"));

        // a full recording offers cancel and save; cancel brings the record button back
        hold(record, 2000);
        assertEquals(View.GONE, record.getVisibility());
        assertEquals(View.VISIBLE, typeButton(capture, 2).getVisibility());
        typeButton(capture, 1).performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, typeButton(capture, 2).getVisibility());
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void refusedCameraPermissionClosesTheRecorder() {
        NewMyMediaRecordRecordActivity recorder =
                Robolectric.buildActivity(NewMyMediaRecordRecordActivity.class, shortcut(RECORDER)).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(recorder).getLastRequestedPermission();
        assertNotNull("the camera asks for its permissions", request);
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        recorder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertTrue(recorder.isFinishing());
    }
}
