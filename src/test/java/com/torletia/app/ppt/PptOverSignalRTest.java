package com.torletia.app.ppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.model.PptPageDetail_Table;
import com.torletia.app.model.UserConfiguration;
import com.torletia.app.ui.ControlListActivity;
import com.torletia.app.ui.MyPPTViewActivity;
import com.torletia.app.ui.NoteActivity;
import com.torletia.app.widget.DrawView;
import com.torletia.app.widget.LineWidthPickerDialog;
import com.torletia.app.widget.view.MouseSensitivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.pc.PptShow;

/** PowerPoint control from the main screen over the SignalR link to the PC found in the device list. */
@RunWith(RobolectricTestRunner.class)
public class PptOverSignalRTest extends PptTestBase {

    @Test
    public void controlListShowsThePcWindowsWithTypePagesAndThumbnailAndOpensTheViewer() throws Exception {
        linkOverSignalR();
        PptShow.Window a = show.open("ppt-a", "二次函数", 4);
        PptShow.Window b = show.open("ppt-b", "古诗两首", 3);
        waitCached(a);
        waitCached(b);
        a.gotoPage(2);
        waitFor("the PC's page", () -> window("ppt-a").getPageIndex() == 2);

        clickTool("ppt控制器");
        ControlListActivity list = follow(main, ControlListActivity.class);
        layout(list);
        RecyclerView rows = list.findViewById(R.id.control_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        View rowA = row(rows, "二次函数");
        assertEquals("[二次函数 - PowerPoint][PPT][当前页: 3页  总共: 4页]", text(rowA));
        assertEquals("[古诗两首 - PowerPoint][PPT][当前页: 1页  总共: 3页]", text(row(rows, "古诗两首")));
        assertEquals(thumbnailFile(a, 2).getPath(), window("ppt-a").getPptPageDetails().get(2).getThumbnailPath());
        waitFor("the thumbnail drawn", () -> ((ImageView) rowA.findViewById(R.id.iv)).getDrawable() != null);

        click(clickable(rowA));
        MyPPTViewActivity viewer = follow(list, MyPPTViewActivity.class);
        assertEquals("二次函数 - PowerPoint", ((TextView) viewer.findViewById(R.id.mytitle)).getText().toString());
    }

    @Test
    public void viewerShowsTheSlidesThumbnailsAndNotesAndKeepsTheNoteSize() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        MyPPTViewActivity viewer = openViewer();

        assertEquals(4, pager(viewer).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) viewer.findViewById(R.id.rv_thumbnail)).getAdapter().getItemCount());
        assertEquals("第1张幻灯片,共4张", ((TextView) viewer.findViewById(R.id.pagedetail)).getText().toString());
        assertEquals("二次函数 第1页备注\n要点1", notesText(viewer));
        assertEquals("all pages came with the window, none is asked again", View.GONE,
                viewer.findViewById(R.id.progress).getVisibility());
        assertEquals("[RequestPptPageDetail -99]", commands(w));
        assertTrue(sameBytes(thumbnailFile(w, 3), w.getThumbnail(3)));
        waitFor("the first thumbnail",
                () -> ((ImageView) thumbnail(viewer, 0).findViewById(R.id.image)).getDrawable() != null);

        TextView notes = viewer.findViewById(R.id.expandable_text);
        float sp10 = viewer.getResources().getDimension(R.dimen.sp_10);
        float sp15 = viewer.getResources().getDimension(R.dimen.sp_15);
        assertEquals(sp10, notes.getTextSize(), 0.01);
        click(viewer.findViewById(R.id.iv));
        assertEquals(sp15, notes.getTextSize(), 0.01);
        UserConfiguration saved = new Gson().fromJson(Account.getCurrent().getUserConfiguration(), UserConfiguration.class);
        assertEquals(sp15, Float.parseFloat(saved.getSuitableTextSize()), 0.01);

        MyPPTViewActivity again = openViewer();
        assertEquals(sp15, ((TextView) again.findViewById(R.id.expandable_text)).getTextSize(), 0.01);
    }

    @Test
    public void viewerMovesThePcBySwipeThumbnailAndSlideTapAndFollowsThePc() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        MyPPTViewActivity viewer = openViewer();

        pager(viewer).beginFakeDrag();
        pager(viewer).fakeDragBy(-800);
        pager(viewer).endFakeDrag();
        waitFor("GotoPage 1 at the PC", () -> w.getPageIndex() == 1);
        assertTrue(commands(w), commands(w).contains("GotoPage 1"));

        click(thumbnail(viewer, 3).findViewById(R.id.root));
        waitFor("the pager on the PC's page 4", () -> pager(viewer).getCurrentItem() == 3);
        assertEquals("第4张幻灯片,共4张", ((TextView) viewer.findViewById(R.id.pagedetail)).getText().toString());
        assertEquals("二次函数 第4页备注\n要点4", notesText(viewer));

        w.gotoPage(1);
        waitFor("the pager on the PC's page 2", () -> pager(viewer).getCurrentItem() == 1);

        click(pager(viewer).getChildAt(0));
        waitFor("NextStep to page 3", () -> pager(viewer).getCurrentItem() == 2);
        assertTrue(commands(w), commands(w).endsWith("NextStep ]"));
        assertFalse("pages the PC moved to are not sent back", commands(w).contains("GotoPage 2"));
    }

    @Test
    public void viewerClosesWhenTheWindowClosesAndWhenThePcGoes() throws Exception {
        linkOverSignalR();
        PptShow.Window a = show.open("ppt-a", "二次函数", 4);
        PptShow.Window b = show.open("ppt-b", "古诗两首", 3);
        waitCached(a);
        clickTool("ppt控制器");
        ControlListActivity list = follow(main, ControlListActivity.class);
        layout(list);
        click(clickable(row(list.findViewById(R.id.control_list), "古诗两首")));
        MyPPTViewActivity viewerB = follow(list, MyPPTViewActivity.class);
        click(clickable(row(list.findViewById(R.id.control_list), "二次函数")));
        MyPPTViewActivity viewerA = follow(list, MyPPTViewActivity.class);

        a.close();
        waitFor("the viewer of the closed window", () -> finished(viewerA));
        assertFalse(finished(viewerB));
        assertEquals(1, windows().size());

        pc.disconnectAll();
        pc.stop();
        pc = null;
        waitFor("the other viewer and the list", () -> finished(viewerB) && finished(list));
    }

    @Test
    public void noteSendsStrokesUndoesWithRecallTurnsPagesAndExits() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        w.gotoPage(1);
        MyPPTViewActivity viewer = openViewer();
        waitFor("the viewer on page 2", () -> pager(viewer).getCurrentItem() == 1);
        NoteActivity note = openNote(viewer);
        DrawView draw = drawView(note);

        drawStroke(draw, 0);
        waitFor("the stroke at the PC", () -> w.getStrokes().size() == 1);
        JsonObject stroke = JsonParser.parseString(w.getStrokes().get(0)).getAsJsonObject();
        assertEquals(1, stroke.get("pageIndex").getAsInt());
        assertEquals("ppt-a", stroke.get("pptId").getAsString());
        assertEquals(6, stroke.getAsJsonArray("points").size());
        assertEquals("#000000", stroke.get("paintColor").getAsString());
        drawStroke(draw, 100);
        waitFor("the second stroke", () -> w.getStrokes().size() == 2);

        click(note.findViewById(R.id.undo_stroke));
        waitFor("Recall at the PC", () -> w.getRecalls() == 1);
        assertEquals(1, draw.getStrokes().size());

        // the next page has no stored thumbnail: the note turns to a blank page
        SQLite.delete().from(PptPageDetail.class).where(PptPageDetail_Table.pageindex.eq(2)).execute();
        click(note.findViewById(R.id.right));
        waitFor("GotoPage 2 at the PC", () -> w.getPageIndex() == 2);
        assertEquals(2, draw.getPageIndex());
        assertTrue("the strokes of the other page are gone", draw.getStrokes().isEmpty());
        drawView(note);
        click(note.findViewById(R.id.left));
        waitFor("GotoPage 1 at the PC", () -> w.getPageIndex() == 1);
        drawView(note);
        click(note.findViewById(R.id.left));
        waitFor("GotoPage 0 at the PC", () -> w.getPageIndex() == 0);
        drawView(note);
        click(note.findViewById(R.id.left));
        assertEquals("已到首页", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(note.findViewById(R.id.exit_note));
        assertTrue(note.isFinishing());
        destroy(note);
        waitFor("ExitNote at the PC", () -> w.getExits() == 1);
    }

    @Test
    public void notePickersSetTheColourAndTheWidthAndKeepThem() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        NoteActivity note = openNote(openViewer());
        DrawView draw = drawView(note);

        click(note.findViewById(R.id.paint_color));
        LinearLayout first = (LinearLayout) windowView(note, R.id.color_list1);
        assertNotNull("the colour popup", first);
        assertEquals(5, first.getChildCount());
        click(first.getChildAt(1));
        assertEquals("#0000FF", draw.getPaintColor());

        click(note.findViewById(R.id.paint_line));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LineWidthPickerDialog);
        ((MouseSensitivityView) d.findViewById(R.id.msv)).setSelectIndex(4);
        d.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(15, draw.getPaintwidth());

        drawStroke(draw, 0);
        waitFor("the stroke at the PC", () -> w.getStrokes().size() == 1);
        JsonObject stroke = JsonParser.parseString(w.getStrokes().get(0)).getAsJsonObject();
        assertEquals("#0000FF", stroke.get("paintColor").getAsString());
        assertEquals(15, stroke.get("paintWidth").getAsInt());

        UserConfiguration saved = new Gson().fromJson(Account.getCurrent().getUserConfiguration(), UserConfiguration.class);
        assertEquals("#0000FF", saved.getNoteStrokeColor());
        assertEquals(15, saved.getNoteStrokeWidth());
    }

    @Test
    public void noteClosesWhenItsWindowClosesOrThePcGoes() throws Exception {
        linkOverSignalR();
        PptShow.Window w = show.open("ppt-a", "二次函数", 4);
        waitCached(w);
        MyPPTViewActivity viewer = openViewer();
        NoteActivity first = openNote(viewer);
        w.close();
        waitFor("the note screen of the closed window", () -> finished(first));

        PptShow.Window again = show.open("ppt-c", "电磁感应", 2);
        waitCached(again);
        NoteActivity second = openNote(openViewer());
        pc.disconnectAll();
        pc.stop();
        pc = null;
        waitFor("the note screen after the PC went", () -> finished(second));
    }
}
