package com.torletia.app.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.net.httpserver.HttpServer;
import com.torletia.app.BuildConfig;
import com.torletia.app.R;
import com.torletia.app.TestLooper;
import com.torletia.app.model.Account;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.newui.whitebroad.WhiteBoardActivity;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.BoardData;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.Stroke;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The whiteboard screen as RecentFragment opens it (extra "resource", or none for a new board), driven by touches on
 * its drawing area and clicks on its tools; checked on the board model and the files it saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class WhiteBoardTest {

    private Account account;
    private HttpServer http;
    private ActivityController<WhiteBoardActivity> controller;

    @Before
    public void signIn() {
        account = new Account();
        account.setUserId("wb-teacher");
        account.setAccessToken("token");
        account.updateLastUseTime();
        account.save();
    }

    @After
    public void stop() throws Exception {
        if (http != null) {
            http.stop(0);
        }
    }

    // ---- helpers ----

    private WhiteBoardActivity open(Resource resource) {
        Intent intent = new Intent();
        if (resource != null) {
            intent.putExtra("resource", resource);
        }
        controller = Robolectric.buildActivity(WhiteBoardActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Resource board(String path) {
        Resource r = new Resource();
        r.setResourceType(3);
        r.setTitle("白板");
        r.setPath(path);
        return r;
    }

    private static BoardData model(WhiteBoardActivity a) throws Exception {
        Field f = WhiteBoardActivity.class.getDeclaredField("boardData");
        f.setAccessible(true);
        return (BoardData) f.get(a);
    }

    private static List<Stroke> strokes(WhiteBoardActivity a) throws Exception {
        return model(a).pages.get(WhiteBoardActivity.currentPage).strokes;
    }

    private static void touch(WhiteBoardActivity a, int action, float x, float y, float... more) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        for (int i = 0; i + 1 < more.length; i += 2) {
            e.addBatch(t, more[i], more[i + 1], 1f, 1f, 0);
        }
        a.findViewById(R.id.drawWrap).dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag: down at the first point, one batched move over the middle points, up at the last. */
    private static void drag(WhiteBoardActivity a, float... xy) {
        int n = xy.length;
        touch(a, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        touch(a, MotionEvent.ACTION_MOVE, xy[2], xy[3], Arrays.copyOfRange(xy, 4, n));
        touch(a, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1]);
    }

    private static void click(WhiteBoardActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<Float> floats(float... v) {
        Float[] boxed = new Float[v.length];
        for (int i = 0; i < v.length; i++) {
            boxed[i] = v[i];
        }
        return Arrays.asList(boxed);
    }

    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        assertTrue("timed out", TestLooper.idleUntil(done, ms, 0));
    }

    private static File write(File file, String xml) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes("gb2312"));
        }
        return file;
    }

    private static final String TWO_PAGES = "<?xml version=\"1.0\" encoding=\"gb2312\"?><WhiteBoard>"
            + "<Page Width=\"320\" Height=\"470\"><Stroke Type=\"1\" Color=\"#ff000000\" Width=\"3\" Points=\"10,10,20,20\"/></Page>"
            + "<Page Width=\"320\" Height=\"470\"><Stroke Type=\"1\" Color=\"#ffff0000\" Width=\"5\" Points=\"30,30,40,40\"/>"
            + "<Stroke Type=\"1\" Color=\"#ffff0000\" Width=\"5\" Points=\"50,50,60,60\"/></Page></WhiteBoard>";

    private static String label(WhiteBoardActivity a) {
        return ((TextView) a.findViewById(R.id.pageCurrent)).getText().toString();
    }

    // ---- jobs ----

    @Test
    public void penDrawsAStrokeInPageCoordinates() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60, 110, 60);

        List<Stroke> strokes = strokes(a);
        assertEquals(1, strokes.size());
        Stroke s = strokes.get(0);
        assertEquals(floats(50, 60, 70, 60, 90, 60), s.getPoints());
        assertEquals(floats(50, 60, 90, 60), s.getBounds());
        assertEquals("#ff000000", s.getColor());
        assertEquals(Integer.valueOf(3), s.getWidth());
        assertTrue(a.findViewById(R.id.undoButton).isEnabled());
    }

    @Test
    public void aTapDrawsNothing() throws Exception {
        WhiteBoardActivity a = open(null);
        touch(a, MotionEvent.ACTION_DOWN, 50, 60);
        touch(a, MotionEvent.ACTION_UP, 50, 60);
        assertEquals(0, strokes(a).size());
    }

    @Test
    public void undoAndRedoTakeBackAndRestoreAStroke() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);
        Stroke drawn = strokes(a).get(0);

        click(a, R.id.undoButton);
        assertEquals(0, strokes(a).size());
        assertFalse(a.findViewById(R.id.undoButton).isEnabled());
        assertTrue(a.findViewById(R.id.redoButton).isEnabled());

        click(a, R.id.redoButton);
        assertEquals(Arrays.asList(drawn), strokes(a));

        click(a, R.id.undoButton);
        drag(a, 50, 200, 70, 200, 90, 200);
        Stroke next = strokes(a).get(0);
        click(a, R.id.redoButton);
        assertEquals("a new stroke ends what could be redone", Arrays.asList(next), strokes(a));
    }

    @Test
    public void eraserRemovesTheTouchedStrokeAndUndoBringsItBack() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);
        drag(a, 50, 200, 70, 200, 90, 200);
        Stroke lower = strokes(a).get(1);

        click(a, R.id.eraseButton);
        touch(a, MotionEvent.ACTION_DOWN, 72, 205);
        assertEquals(1, strokes(a).size());
        assertFalse(strokes(a).contains(lower));

        click(a, R.id.undoButton);
        assertTrue(strokes(a).contains(lower));
    }

    @Test
    public void lassoMoveShiftsTheSelectedStrokeByTheDrag() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);
        drag(a, 50, 200, 70, 200, 90, 200);
        Stroke first = strokes(a).get(0);

        click(a, R.id.move);
        assertTrue(((android.widget.ToggleButton) a.findViewById(R.id.move)).isChecked());
        drag(a, 20, 20, 40, 55, 60, 62, 100, 100);   // lasso passes over the first stroke only
        drag(a, 70, 60, 80, 80, 170, 160);          // drag it by (100, 100)

        assertEquals(2, strokes(a).size());
        assertEquals(floats(150, 160, 170, 160), first.getPoints());
        assertEquals(floats(150, 160, 170, 160), first.getBounds());
        assertEquals(floats(50, 200, 70, 200), strokes(a).get(1).getPoints());
    }

    @Test
    public void lassoCopyAddsShiftedCopiesAndKeepsTheOriginals() throws Exception {
        WhiteBoardActivity a = open(null);
        click(a, R.id.linestyleButton);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lines_wrap)).getChildAt(1).performClick();
        drag(a, 50, 60, 70, 60, 90, 60);
        drag(a, 50, 100, 70, 100, 90, 100);

        click(a, R.id.copy);
        drag(a, 60, 40, 60, 62, 60, 80, 60, 102, 60, 130);  // lasso over both strokes
        drag(a, 70, 60, 80, 80, 70, 260);                   // drag the copies down by 200

        List<Stroke> strokes = strokes(a);
        assertEquals(4, strokes.size());
        assertEquals(floats(50, 60, 70, 60), strokes.get(0).getPoints());
        assertEquals(floats(50, 100, 70, 100), strokes.get(1).getPoints());
        assertEquals(floats(50, 260, 70, 260), strokes.get(2).getPoints());
        assertEquals(floats(50, 300, 70, 300), strokes.get(3).getPoints());
        assertEquals(floats(50, 300, 70, 300), strokes.get(3).getBounds());
        assertEquals(Integer.valueOf(5), strokes.get(3).getWidth());
        assertEquals(1, strokes.get(3).getType());

        // a copy is an edit: leaving asks for a title to save it
        click(a, R.id.back_iv);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cd_input));
    }

    @Test
    public void scrollingMovesThePageUnderThePen() throws Exception {
        WhiteBoardActivity a = open(null);
        click(a, R.id.screenmove);
        touch(a, MotionEvent.ACTION_DOWN, 200, 200);
        touch(a, MotionEvent.ACTION_MOVE, 100, 150);
        touch(a, MotionEvent.ACTION_UP, 100, 150);

        click(a, R.id.penButton);
        drag(a, 10, 10, 20, 10, 30, 10);
        assertEquals(floats(110, 60, 120, 60), strokes(a).get(0).getPoints());
    }

    @Test
    public void colourAndLineDialogsSetTheNextStroke() throws Exception {
        WhiteBoardActivity a = open(null);
        click(a, R.id.colorpickerButton);
        Dialog colours = ShadowDialog.getLatestDialog();
        ((LinearLayout) colours.findViewById(R.id.color_list1)).getChildAt(1).performClick();   // blue
        assertFalse(colours.isShowing());
        click(a, R.id.linestyleButton);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lines_wrap)).getChildAt(2).performClick();  // 10

        drag(a, 50, 60, 70, 60, 90, 60);
        Stroke s = strokes(a).get(0);
        assertEquals("#ff0000ff", s.getColor());
        assertEquals(Integer.valueOf(10), s.getWidth());
    }

    @Test
    public void saveWritesTheBoardAndThumbnailAndAWhiteboardResourceThatLoadsBack() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);

        click(a, R.id.back_iv);
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.cd_input)).setText("第一课");
        title.findViewById(R.id.cd_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());

        List<Resource> saved = SQLite.select().from(Resource.class).queryList();
        assertEquals(1, saved.size());
        Resource r = saved.get(0);
        assertEquals(3, r.getResourceType());
        assertEquals("第一课", r.getTitle());
        File cache = new File(account.getDatapath(), "WhiteBoardCache");
        File wb = new File(r.getPath());
        assertEquals(cache, wb.getParentFile());
        assertTrue(wb.getName().startsWith("白板-") && wb.getName().endsWith(".wb"));
        assertTrue(new File(r.getThumbnailPath()).length() > 0);
        assertEquals(cache, new File(r.getThumbnailPath()).getParentFile());

        WhiteBoardActivity again = open(r);
        waitFor(() -> "加载成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, strokes(again).size());
        assertEquals(floats(50, 60, 70, 60), strokes(again).get(0).getPoints());
        assertEquals("#ff000000", strokes(again).get(0).getColor());
    }

    @Test
    public void cancellingTheTitleLeavesWithoutSaving() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);
        click(a, R.id.back_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, SQLite.select().from(Resource.class).queryList().size());
    }

    @Test
    public void backKeyAsksForTheTitleOnTheUiThread() throws Exception {
        WhiteBoardActivity a = open(null);
        drag(a, 50, 60, 70, 60, 90, 60);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        Dialog title = ShadowDialog.getLatestDialog();
        assertNotNull(title);
        assertTrue(title.isShowing());
        assertNotNull(title.findViewById(R.id.cd_input));
    }

    @Test
    public void aSavedBoardOpensWithItsPagesAndPagingStopsAtBothEnds() throws Exception {
        File file = write(new File(account.getDatapath(), "WhiteBoardCache/two.wb"), TWO_PAGES);
        WhiteBoardActivity a = open(board(file.getPath()));
        waitFor(() -> "加载成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(2, model(a).pages.size());
        assertEquals("1/2", label(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pagemanage).getVisibility());
        assertEquals(floats(10, 10, 20, 20), strokes(a).get(0).getPoints());

        click(a, R.id.pageDown);
        assertEquals("2/2", label(a));
        assertEquals(2, strokes(a).size());
        click(a, R.id.pageDown);
        assertEquals("2/2", label(a));
        assertEquals(1, WhiteBoardActivity.currentPage);

        click(a, R.id.pageUp);
        assertEquals("1/2", label(a));
        drag(a, 50, 200, 70, 200, 90, 200);
        click(a, R.id.pageDown);   // leave this screen on its second page
        click(a, R.id.undoButton);
        assertEquals("undo takes the stroke off the page it was drawn on", 1, model(a).pages.get(0).strokes.size());
        assertEquals(2, model(a).pages.get(1).strokes.size());

        WhiteBoardActivity fresh = open(null);
        assertEquals(0, WhiteBoardActivity.currentPage);
        assertEquals("1/1", label(fresh));
        drag(fresh, 50, 60, 70, 60, 90, 60);
        assertEquals(1, model(fresh).pages.get(0).strokes.size());
    }

    @Test
    public void aBoardFromAUrlIsDownloadedAndOpened() throws Exception {
        String page = "<?xml version=\"1.0\" encoding=\"gb2312\"?><Page Name=\"第1页\" Width=\"320\" Height=\"470\">"
                + "<Stroke Type=\"1\" Color=\"#ff0000ff\" Width=\"5\" Points=\"10,10,40,40\"/></Page>";
        byte[] body = page.getBytes("gb2312");
        http = HttpServer.create(new InetSocketAddress(BuildConfig.CLOUD, 0), 0);
        http.createContext("/files/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/files/lesson.wb");
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        String base = "http://" + BuildConfig.CLOUD + ":" + http.getAddress().getPort() + "/files/";

        WhiteBoardActivity a = open(board(base + "lesson.wb"));
        waitFor(() -> "加载成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(new File(account.getDatapath(), "WhiteBoardCache/lesson.wb").isFile());
        assertEquals(1, model(a).pages.size());
        assertEquals("第1页", model(a).pages.get(0).name);
        assertEquals(floats(10, 10, 40, 40), strokes(a).get(0).getPoints());
        assertEquals("#ff0000ff", strokes(a).get(0).getColor());

        WhiteBoardActivity missing = open(board(base + "gone.wb"));
        waitFor(missing::isFinishing, 5000);
    }

    @Test
    public void aFileThatIsNotABoardReportsFailure() throws Exception {
        File file = write(new File(account.getDatapath(), "WhiteBoardCache/bad.wb"), "<html>not a board</html>");
        WhiteBoardActivity a = open(board(file.getPath()));
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, model(a).pages.size());
        assertEquals(0, strokes(a).size());
    }
}
