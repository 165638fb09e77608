package com.torletia.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.pelleren.mousepanel.view.MousePanel;
import com.torletia.app.R;
import com.torletia.app.ui.newui.upclass.UpclassMouseActivity_;
import com.torletia.app.ui.socket.Activity_MousePanel_library;
import com.torletia.app.utils.DisplayUtils;
import com.torletia.app.widget.view.MouseSensitivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.pc.ControlSockets;

/** Tool tile 0, the touchpad: UpclassMouseActivity_ (and the older Activity_MousePanel_library) against the PC. */
@RunWith(RobolectricTestRunner.class)
public class TouchpadTest extends SocketScreensBase {

    private <T extends Activity> T open(Class<T> screen) {
        // the tile's intent (UPMainActivity.initAppData)
        ActivityController<T> c = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        awaitConnected();
        assertNull("the connecting progress is gone", shownDialog());
        return c.get();
    }

    /** Pointer travel on the PC for a finger drag of dx pixels on the panel. */
    private float moveOnPc(MousePanel panel, float dx) {
        float x0 = control.getPointerX();
        int packets = control.getMousePackets();
        drag(panel, 50, 50, dx, 0, 5);
        await("moves reach the PC", () -> control.getMousePackets() >= packets + 5);
        return control.getPointerX() - x0;
    }

    private void pressButton(View button) {
        tap(button, 5, 5);
    }

    @Test
    public void touchpadMovesPointerAndClicksOnPc() {
        UpclassMouseActivity_ a = open(UpclassMouseActivity_.class);
        MousePanel panel = a.findViewById(R.id.activity_touchpanel);
        control.setPointer(500, 500);

        float moved = moveOnPc(panel, 100);
        // the selector shows step 5, so the panel runs at step 5: 100000 - 5 * 9111
        assertEquals(100f / 54445 * ControlSockets.MOVE_SCALE, moved, 0.5f);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        sleep(200);
        assertEquals("a drag is no click", 0, control.getLeftClicks());

        int packets = control.getMousePackets();
        tap(panel, 80, 80);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await("single click on the PC", () -> control.getLeftClicks() == 1);
        await("press and one release", () -> control.getMousePackets() == packets + 2);

        pressButton(a.findViewById(R.id.activity_mousepanel_left));
        pressButton(a.findViewById(R.id.activity_mousepanel_ringht));
        await("left and right buttons click on the PC",
                () -> control.getLeftClicks() == 2 && control.getRightClicks() == 1);
        assertFalse(control.isLeftDown());
    }

    @Test
    public void slowDoubleTapIsOneDoubleClickOnPc() {
        UpclassMouseActivity_ a = open(UpclassMouseActivity_.class);
        MousePanel panel = a.findViewById(R.id.activity_touchpanel);
        int packets = control.getMousePackets();
        // the first tap is held 150 ms, the second comes 100 ms after its release
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        int[] holds = {150, 100, 100, 300};
        for (int i = 0; i < actions.length; i++) {
            long t = SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 80, 80, 0));
            ShadowLooper.idleMainLooper(holds[i], TimeUnit.MILLISECONDS);
        }
        await("the double click on the PC", () -> control.getMousePackets() >= packets + 4);
        sleep(200);
        assertEquals("two clicks, no single click before them", 2, control.getLeftClicks());
    }

    @Test
    public void sensitivityStepChangesPointerSpeed() {
        UpclassMouseActivity_ a = open(UpclassMouseActivity_.class);
        MousePanel panel = a.findViewById(R.id.activity_touchpanel);
        MouseSensitivityView msv = a.findViewById(R.id.msv);
        assertTrue("laid out", msv.getWidth() > 0);

        // drag the selector from step 8 most of the way to step 9 and let go: it settles on 9
        float block = DisplayUtils.dp2px(20);
        float step = (msv.getWidth() - block) / 9;
        float y = msv.getHeight() / 2f;
        drag(msv, block / 2 + 8 * step, y, step * 0.8f, 0, 4);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(9, msv.getSelectIndex());

        control.setPointer(100, 500);
        assertEquals(100f / (100000 - 9 * 9111) * ControlSockets.MOVE_SCALE, moveOnPc(panel, 100), 0.5f);
    }

    @Test
    public void lostConnectionAndOtherDeviceDialogs() {
        UpclassMouseActivity_ a = open(UpclassMouseActivity_.class);

        control.closeControlSessions();
        await("closed dialog", () -> shownDialog() != null);
        Dialog closed = shownDialog();
        assertEquals("已关闭", dialogText(closed));
        closed.findViewById(R.id.cd_ok).performClick(); // 重新连接
        await("reconnected", () -> control.getControlSessionCount() == 1 && shownDialog() == null);
        awaitConnected();

        control.sendControl("{\"DType\":\"Response\",\"Data\":{\"ErrorStr\":\"已有连接\"}}");
        await("other device dialog", () -> shownDialog() != null && shownDialog() != closed);
        Dialog other = shownDialog();
        assertEquals("其他设备已连接", dialogText(other));
        other.findViewById(R.id.cd_cancel).performClick(); // 退出
        assertTrue(a.isFinishing());
    }

    @Test
    public void olderTouchpadScreenConnectsAndSeekBarSetsSpeed() {
        Activity_MousePanel_library a = open(Activity_MousePanel_library.class);
        MousePanel panel = a.findViewById(R.id.activity_touchpanel);
        control.setPointer(100, 500);
        assertEquals(100f / (100000 - 41000) * ControlSockets.MOVE_SCALE, moveOnPc(panel, 100), 0.5f);

        ((SeekBar) a.findViewById(R.id.activity_mousepanelr_seekbar)).setProgress(90000);
        control.setPointer(100, 500);
        assertEquals(100f / 10000 * ControlSockets.MOVE_SCALE, moveOnPc(panel, 100), 0.5f);

        pressButton(a.findViewById(R.id.activity_mousepanel_left));
        await("left click on the PC", () -> control.getLeftClicks() == 1);
    }
}
