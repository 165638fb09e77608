package com.torletia.app.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pelleren.h264.decord.Frame_Consumer;
import com.pelleren.h264.decord.Frame_Producer;
import com.torletia.app.R;
import com.torletia.app.ui.socket.Activity_Decoder_library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.pc.PcServer;

/**
 * Tool tile 2, remote view: Activity_Decoder_library asks the PC for its screen, decodes the PC's H.264 stream
 * (Decoder_H264, Frame_Producer, Frame_Consumer) onto its surface and sends taps back as clicks. MediaCodec is
 * Robolectric's: its "video/avc" decoder hands each input unit through and records the NAL types it was fed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSurfaceView.class)
public class RemoteViewTest extends SocketScreensBase {
    private final List<Integer> decodedNals = new CopyOnWriteArrayList<>();
    private ActivityController<Activity_Decoder_library> controller;
    private SurfaceView surface;

    @Before
    public void avcDecoder() {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            int p = in.position();
            while (p + 3 < in.limit() && !(in.get(p) == 0 && in.get(p + 1) == 0 && in.get(p + 2) == 1)) {
                p++;
            }
            decodedNals.add(in.get(p + 3) & 0x1f);
            out.put(in);
        }));
    }

    @After
    public void leave() {
        if (controller != null && !controller.get().isDestroyed()) {
            ShadowRealSurfaceView.destroy(surface);
            controller.pause().stop().destroy();
        }
        ShadowMediaCodec.clearCodecs();
    }

    /** The tile's intent; the window brings the surface up. */
    private Activity_Decoder_library open() {
        controller = Robolectric.buildActivity(Activity_Decoder_library.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Decoder_library.class)).setup();
        surface = controller.get().findViewById(R.id.surfaceView1);
        ShadowRealSurfaceView.create(surface);
        return controller.get();
    }

    private void awaitPcScreen() {
        awaitConnected();
        int before = decodedNals.size();
        await("PC screen decoded", () -> decodedNals.size() > before + 10);
    }

    private static long alive(Class<? extends Thread> c) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> c.isInstance(t) && t.isAlive()).count();
    }

    @Test
    public void remoteViewShowsPcScreenAndSendsTapsAsClicks() {
        Activity_Decoder_library a = open();
        awaitPcScreen();
        assertTrue(control.getCommands().contains("{\"DType\":\"Start\",\"Data\":{\"ShareServerScreen\":true}}"));
        assertTrue("SPS, PPS and a key picture decoded",
                decodedNals.contains(7) && decodedNals.contains(8) && decodedNals.contains(5));
        assertEquals("one decoder, though Start comes back from the PC too", 1, alive(Frame_Consumer.class));
        assertEquals(1, alive(Frame_Producer.class));

        tap(surface, surface.getWidth() / 2f, surface.getHeight() / 4f);
        await("tap clicks on the PC", () -> control.getLeftClicks() == 1 && !control.isLeftDown());
        assertEquals(960, control.getPointerX(), 1);
        assertEquals(270, control.getPointerY(), 1);

        control.pushStop();
        await("stop dialog", () -> shownDialog() != null);
        Dialog stop = shownDialog();
        assertEquals("远程控制停止", dialogText(stop));
        assertEquals(View.GONE, stop.findViewById(R.id.cd_ok).getVisibility());
        await("decoder idles without frames", () -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof Frame_Consumer && t.getState() == Thread.State.WAITING));
        stop.findViewById(R.id.cd_cancel).performClick(); // 退出
        assertTrue(a.isFinishing());
        await("decoder released", () -> alive(Frame_Consumer.class) == 0 && alive(Frame_Producer.class) == 0);
    }

    @Test
    public void backAsksBeforeEndingRemoteView() {
        Activity_Decoder_library a = open();
        awaitPcScreen();

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定要结束远程控制么？", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.back_app).performClick();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pcNotRunningAsksToCheckPcThenReconnects() throws Exception {
        pc.stop();
        open();
        await("check-PC dialog", () -> shownDialog() != null && "请检查pc端课堂助手是否开启".equals(dialogText(shownDialog())));

        pc = new PcServer(PC_IP, 16535, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        control = pc.control;
        shownDialog().findViewById(R.id.cd_ok).performClick(); // 重新连接
        awaitPcScreen();
        assertEquals(1, alive(Frame_Consumer.class));
    }
}
