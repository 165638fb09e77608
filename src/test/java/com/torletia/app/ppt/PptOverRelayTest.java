package com.torletia.app.ppt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.ui.CameraActivity;
import com.torletia.app.ui.ControlListActivity;
import com.torletia.app.ui.MyPPTViewActivity;
import com.torletia.app.ui.NoteActivity;
import com.torletia.app.ui.QRCodeActivity;
import com.torletia.app.widget.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import stubs.cloud.CloudServer;
import stubs.pc.PptShow;
import stubs.relay.RelayServer;

/** PowerPoint control and photo upload from the main screen through the cloud's Socket.IO relay. */
@RunWith(RobolectricTestRunner.class)
public class PptOverRelayTest extends PptTestBase {

    @Test
    public void cloudChoiceConnectsTheGroupDialogJoinsAndTheLabelShowsTheLeader() throws Exception {
        show.open("ppt-a", "二次函数", 4);
        linkOverRelay();
        assertEquals("已连接：" + PC_NAME, label());
        RelayServer.Group g = relay.getGroups().get(0);
        assertEquals(1, g.members.size());
        assertEquals(1, relay.getReceived("join").size());
        waitFor("the PC's window", () -> window("ppt-a") != null);
        assertEquals(4, window("ppt-a").getPageCount());
        assertEquals(g.grpLeaderId, SocketIOUtil.getSingleton().getGrpLeader());
    }

    @Test
    public void relayQrCodeJoinsThePcGroupWithoutTheDialog() throws Exception {
        openMain();
        startRelay();
        show.open("ppt-a", "二次函数", 4);
        click(main.findViewById(R.id.add_iv));
        click(latestPopup().getContentView().findViewById(R.id.scan_item_ll));
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent().putExtra("RESULT_STRING",
                "{\"type\":\"pptcontroller\",\"from\":\"staret\",\"c\":\"" + show.identifyId() + "\"}");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);

        waitFor("the group leader on the label", () -> label().contains(PC_NAME));
        assertTrue(relay.getReceived("join").isEmpty());
        assertEquals(show.identifyId(), SocketIOUtil.getSingleton().getIdentifyId());
        waitFor("the PC's window", () -> window("ppt-a") != null);
    }

    @Test
    public void controlListShowsTheWindowsWithTheCurrentSlideFetchedThroughTheRelay() throws Exception {
        PptShow.Window a = show.open("ppt-a", "二次函数", 4);
        show.open("ppt-b", "古诗两首", 3);
        a.gotoPage(1);
        linkOverRelay();
        waitFor("both windows", () -> windows().size() == 2);
        waitFor("the current slide of ppt-a", () -> sameBytes(thumbnailFile(a, 1), a.getThumbnail(1)));
        assertTrue(commands(a), commands(a).contains("RequestPptPageDetail 1"));

        clickTool("ppt控制器");
        ControlListActivity list = follow(main, ControlListActivity.class);
        layout(list);
        RecyclerView rows = list.findViewById(R.id.control_list);
        View rowA = row(rows, "二次函数");
        assertEquals("[二次函数 - PowerPoint][PPT][当前页: 2页  总共: 4页]", text(rowA));
        assertEquals("[古诗两首 - PowerPoint][PPT][当前页: 1页  总共: 3页]", text(row(rows, "古诗两首")));
        waitFor("the thumbnail drawn", () -> ((ImageView) rowA.findViewById(R.id.iv)).getDrawable() != null);
        click(clickable(rowA));
        follow(list, MyPPTViewActivity.class);
    }

    @Test
    public void viewerFetchesEverySlideAndItsNotesAndMovesWithThePc() throws Exception {
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        linkOverRelay();
        waitFor("the window", () -> window("ppt-a") != null);
        MyPPTViewActivity viewer = openViewer();
        waitCached(w);
        waitFor("the progress bar gone", () -> viewer.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("二次函数 第1页备注\n要点1", notesText(viewer));
        waitFor("the last slide's thumbnail", () -> ((ImageView) thumbnail(viewer, 3).findViewById(R.id.image)).getDrawable() != null);

        click(thumbnail(viewer, 2).findViewById(R.id.root));
        waitFor("the pager on the PC's page 3", () -> pager(viewer).getCurrentItem() == 2);
        assertEquals("二次函数 第3页备注\n要点3", notesText(viewer));
        click(pager(viewer).getChildAt(0));
        waitFor("NextStep to page 4", () -> pager(viewer).getCurrentItem() == 3);
        w.gotoPage(0);
        waitFor("the pager on the PC's page 1", () -> pager(viewer).getCurrentItem() == 0);
        assertTrue(commands(w), commands(w).contains("GotoPage 2") && commands(w).contains("NextStep "));
    }

    @Test
    public void noteStrokesUndoAndExitReachThePcThroughTheRelay() throws Exception {
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        linkOverRelay();
        waitFor("the window", () -> window("ppt-a") != null);
        MyPPTViewActivity viewer = openViewer();
        waitCached(w);
        NoteActivity note = openNote(viewer);
        DrawView draw = drawView(note);
        drawStroke(draw, 0);
        waitFor("the stroke at the PC", () -> w.getStrokes().size() == 1);
        JsonObject stroke = JsonParser.parseString(w.getStrokes().get(0)).getAsJsonObject();
        assertEquals(0, stroke.get("pageIndex").getAsInt());
        click(note.findViewById(R.id.undo_stroke));
        waitFor("Recall at the PC", () -> w.getRecalls() == 1);
        click(note.findViewById(R.id.right));
        waitFor("GotoPage 1 at the PC", () -> w.getPageIndex() == 1);
        click(note.findViewById(R.id.exit_note));
        destroy(note);
        waitFor("ExitNote at the PC", () -> w.getExits() == 1);
    }

    @Test
    public void screensCloseWhenTheWindowClosesAndWhenThePcLeavesTheRelay() throws Exception {
        PptShow.Window a = show.open("ppt-a", "二次函数", 4);
        PptShow.Window b = show.open("ppt-b", "古诗两首", 3);
        linkOverRelay();
        waitFor("both windows", () -> windows().size() == 2);
        clickTool("ppt控制器");
        ControlListActivity list = follow(main, ControlListActivity.class);
        layout(list);
        click(clickable(row(list.findViewById(R.id.control_list), "二次函数")));
        MyPPTViewActivity viewerA = follow(list, MyPPTViewActivity.class);
        waitCached(a);
        NoteActivity note = openNote(viewerA);
        click(clickable(row(list.findViewById(R.id.control_list), "古诗两首")));
        MyPPTViewActivity viewerB = follow(list, MyPPTViewActivity.class);

        a.close();
        waitFor("the screens of the closed window", () -> finished(viewerA) && finished(note));
        assertFalse(finished(viewerB));
        assertEquals(1, windows().size());

        show.leaveRelay();
        waitFor("the other viewer and the list", () -> finished(viewerB) && finished(list));
        assertTrue(windows().isEmpty());
        assertEquals(1, relay.getReceived().stream().filter(r -> "choose".equals(r.msgType())).count());
    }

    @Test
    public void photoUploadsToTheCloudAndReachesThePcAsPushCloudFile() throws Exception {
        linkOverRelay();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        File photo = new File(main.getFilesDir(), "photo.jpg");
        byte[] bytes = new byte[50000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        String md5 = hex(MessageDigest.getInstance("MD5").digest(bytes));

        takePhoto(photo);
        waitFor("PushCloudFile at the PC", () -> show.getCloudFiles().size() == 1);
        JsonObject pushed = JsonParser.parseString(show.getCloudFiles().get(0)).getAsJsonObject();
        assertEquals("photo.jpg", pushed.get("cloudfile").getAsString());
        assertEquals(md5, pushed.get("md5").getAsString());
        CloudServer.Upload up = cloud.getUpload(md5);
        assertNotNull(up);
        assertEquals("photo.jpg", up.name);
        assertArrayEquals(bytes, up.data);
        waitFor("the upload dialog closed", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        takePhoto(photo);
        waitFor("the same photo again", () -> show.getCloudFiles().size() == 2);
        assertEquals(1, cloud.getUploads().size());
        assertEquals(2, cloud.getRequests().stream().filter(r -> r.startsWith("GET /api/file/check")).count());
    }

    /** The photo tool: the camera screen, which hands its picture back to the main screen. */
    private void takePhoto(File photo) {
        clickTool("拍照上传");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()));
        ShadowLooper.idleMainLooper();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
