package com.torletia.app.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torletia.app.R;
import com.torletia.app.connect.NetService.SocketIoService;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.EventBusBean.ConnectStatusEvent;
import com.torletia.app.model.socketio.ConnectType;
import com.torletia.app.ui.MyPPTViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.pc.PptShow;

/** The rules the PowerPoint jobs rest on: thumbnail parts, the slide cache, notes-only replies, a failed relay. */
@RunWith(RobolectricTestRunner.class)
public class PptRulesTest extends PptTestBase {

    @Test
    public void thumbnailsSentInPartsAreJoinedInOrderForEachWindow() throws Exception {
        show.setSplitSize(300);
        linkOverSignalR();
        PptShow.Window a = show.open("ppt-a", "二次函数", 3);
        PptShow.Window b = show.open("ppt-b", "古诗两首", 3);
        waitCached(a);
        waitCached(b);
        assertTrue(a.getCommands().toString(), a.getCommands().contains("RequestPptPageDetail -99"));
    }

    @Test
    public void viewerAsksOnlyForTheSlidesMissingFromTheCache() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        assertTrue(thumbnailFile(w, 2).delete());

        MyPPTViewActivity viewer = openViewer();
        waitCached(w);
        waitFor("the progress bar gone", () -> viewer.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("[RequestPptPageDetail -99, RequestPptPageDetail 2, RequestPptPageDetail ]", commands(w));
    }

    @Test
    public void notesArrivingWithoutASlideUpdateTheOpenViewer() throws Exception {
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        linkOverRelay();
        waitFor("the window", () -> window("ppt-a") != null);
        MyPPTViewActivity viewer = openViewer();
        waitCached(w);
        waitFor("the first notes", () -> notesText(viewer).startsWith("二次函数 第1页备注"));

        w.setNotes(0, "改过的备注\r第二行");
        assertTrue(thumbnailFile(w, 3).delete());
        w.confirmFile();
        waitFor("the new notes", () -> "改过的备注\n第二行".equals(notesText(viewer)));
        assertFalse(finished(viewer));
        waitCached(w);
        assertEquals(2, w.getCommands().stream().filter(c -> c.startsWith("RequestPptSlideNotes")).count());
    }

    @Test
    public void aRelayThatCannotBeReachedIsNotReportedAsConnected() throws Exception {
        openMain();
        StatusLog listener = new StatusLog();
        List<ConnectStatus> told = listener.told;
        EventBus.getDefault().register(listener);
        click(main.findViewById(R.id.connect_ll));
        PopupWindow devices = latestPopup();
        click(devices.getContentView().findViewById(R.id.cloud_tv));
        SocketIoService service = (SocketIoService) SignalaManager.getNetConnectServiceImp();
        waitFor("the failed connect", () -> service.getConnectStatus() == ConnectStatus.DISCONTENT);
        EventBus.getDefault().unregister(listener);

        assertEquals(ConnectStatus.DISCONTENT, told.get(told.size() - 1));
        assertFalse(told.toString(), told.contains(ConnectStatus.CONTENTED));
        assertEquals("选择连接", label());
        click(main.findViewById(R.id.connect_ll));
        assertEquals("连接云服务", ((TextView) latestPopup().getContentView().findViewById(R.id.cloud_tv)).getText().toString());
        assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.disconnect).getVisibility());
    }

    /** What the app tells its screens about the Socket.IO link. */
    public static class StatusLog {
        final List<ConnectStatus> told = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ConnectStatusEvent e) {
            if (e.getConnectType() == ConnectType.SOCKETIO) {
                told.add(e.getConnectStatus());
            }
        }
    }
}
