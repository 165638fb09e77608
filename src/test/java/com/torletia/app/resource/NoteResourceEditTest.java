package com.torletia.app.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torletia.app.AppConstants;
import com.torletia.app.R;
import com.torletia.app.database.ResourceDataStore;
import com.torletia.app.editor.EditorBridge;
import com.torletia.app.editor.NoteEditor;
import com.torletia.app.model.NoteFile;
import com.torletia.app.model.Resource;
import com.torletia.app.ui.edit.NoteResourceEditActivity;
import com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The note editor as RecentFragment (an existing note) and the 笔记 shortcut (a new note) start it. The page's
 * JavaScript does not run under Robolectric: the test plays the page's part through EditorBridge and checks
 * the window.editor calls the app evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteResourceEditTest extends ResourceTestBase {

    private NoteResourceEditActivity open(Resource note) {
        Intent intent = new Intent();
        if (note != null) {
            // as RecentFragment does: the note itself through AppConstants, its id as the extra
            AppConstants.currentResource = note;
            intent.putExtra("resource", note.getResourceId());
        }
        NoteResourceEditActivity a = Robolectric.buildActivity(NoteResourceEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.web_rich_editor);
    }

    private static EditorBridge bridge(Activity a) {
        return (EditorBridge) shadowOf(web(a)).getJavascriptInterface("EditorBridge");
    }

    /** The page finished loading. */
    private static void ready(Activity a) {
        bridge(a).onReady();
        ShadowLooper.idleMainLooper();
    }

    private static String js(Activity a) {
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    private static PopupWindow popup(NoteResourceEditActivity a) throws Exception {
        Field f = NoteResourceEditActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return (PopupWindow) f.get(a);
    }

    private static Resource storedNote(String title, String content) {
        Resource note = new Resource();
        note.setUserId(USER);
        note.setResourceType(0);
        note.setResourceId("note-1");
        note.setTitle(title);
        note.setContent(content);
        note.setCreatedTimeVal(1000);
        note.save();
        return note;
    }

    @Test
    public void toolbarAndPopupButtonsDriveTheEditorPage() throws Exception {
        NoteResourceEditActivity a = open(null);
        assertEquals(NoteEditor.PAGE_URL, shadowOf(web(a)).getLastLoadedUrl());
        ready(a);
        assertTrue(js(a), js(a).contains("editor.setContent("));

        click(a.findViewById(R.id.btn_bold));
        assertEquals("bold only (it no longer toggles the heading too)", "window.editor && editor.bold();", js(a));
        click(a.findViewById(R.id.btn_unorder_list));
        assertEquals("window.editor && editor.unorderedList();", js(a));
        click(a.findViewById(R.id.btn_undo));
        assertEquals("window.editor && editor.undo();", js(a));
        click(a.findViewById(R.id.btn_redo));
        assertEquals("window.editor && editor.redo();", js(a));

        click(a.findViewById(R.id.other));
        PopupWindow popup = popup(a);
        assertTrue(popup.isShowing());
        String[][] rows = {{"number_item_ll", "orderedList"}, {"row_item_ll", "heading"}, {"quoteitem_ll", "quote"},
                {"italic_item_ll", "italic"}};
        int[] ids = {R.id.number_item_ll, R.id.row_item_ll, R.id.quoteitem_ll, R.id.italic_item_ll};
        for (int i = 0; i < ids.length; i++) {
            click(popup.getContentView().findViewById(ids[i]));
            assertEquals(rows[i][0], "window.editor && editor." + rows[i][1] + "();", js(a));
        }

        click(popup.getContentView().findViewById(R.id.btn_link));
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.cd_input)).setText("课件 \"一\"");
        ((EditText) link.findViewById(R.id.cd_link)).setText("http://example.com/a?b=1");
        click(link.findViewById(R.id.cd_ok));
        assertEquals("window.editor && editor.insertLink(" + JSONObject.quote("课件 \"一\"") + ","
                + JSONObject.quote("http://example.com/a?b=1") + ");", js(a));
    }

    @Test
    public void backSavesTheEditedNoteWithItsTitleAndCloses() throws Exception {
        NoteResourceEditActivity a = open(null);
        ready(a);
        bridge(a).onTitleChanged("第一课笔记");
        bridge(a).onContentChanged("<h2>要点</h2><ul><li>一</li></ul>");
        click(a.findViewById(R.id.back_iv));
        waitFor("the editor to close", a::isFinishing);

        assertEquals(600, shadowOf(a).getResultCode());
        List<Resource> saved = ResourceDataStore.queryByUserId(USER);
        assertEquals(1, saved.size());
        assertEquals("第一课笔记", saved.get(0).getTitle());
        assertEquals("<h2>要点</h2><ul><li>一</li></ul>", saved.get(0).getContent());
        assertEquals(0, saved.get(0).getResourceType());
        assertTrue(saved.get(0).getCreatedTimeVal() > 0);
    }

    @Test
    public void leavingWithoutChangesSavesNothing() throws Exception {
        // an existing note: shown once the page is ready, left unchanged with back
        Resource note = storedNote("旧笔记", "<p>正文</p>");
        NoteResourceEditActivity a = open(note);
        assertTrue("loading until the page is ready", ShadowDialog.getLatestDialog().isShowing());
        ready(a);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("window.editor && editor.setContent(" + JSONObject.quote("<p>正文</p>") + ");", js(a));
        click(a.findViewById(R.id.back_iv));
        waitFor("the editor to close", a::isFinishing);
        assertEquals(1, ResourceDataStore.queryByUserId(USER).size());
        assertEquals(1000, ResourceDataStore.queryByUserId(USER).get(0).getCreatedTimeVal());

        // a new, empty note saved from the menu: asked first; 取消 stays, 退出 leaves
        NoteResourceEditActivity b = open(null);
        ready(b);
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.cd_message) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.cd_cancel));
        assertFalse(b.isFinishing());
        b.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor("the confirm dialog again", () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cd_ok));
        assertTrue(b.isFinishing());
        assertEquals(1, ResourceDataStore.queryByUserId(USER).size());
    }

    @Test
    public void insertedPictureIsStoredAsNoteFileAndServedToThePage() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NoteResourceEditActivity a = open(null);
        ready(a);
        click(a.findViewById(R.id.btn_img));
        waitFor("the picker", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MyPictureSelectActivity.class.getName(), picker.getComponent().getClassName());

        File picture = new File(a.getFilesDir(), "pic.png");
        byte[] bytes = {1, 2, 3, 4, 5};
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(picture.getAbsolutePath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));

        NoteFile file = SQLite.select().from(NoteFile.class).querySingle();
        assertNotNull(file);
        assertEquals(picture.getAbsolutePath(), file.getmLocalPath());
        String url = "/apps/notebook/api/file/getImage?fileId=" + file.getFileId();
        assertEquals("window.editor && editor.insertImage(" + JSONObject.quote(url) + ");", js(a));

        // the page asks for the image relative to the editor page: the app answers with the file
        WebResourceResponse served = shadowOf(web(a)).getWebViewClient()
                .shouldInterceptRequest(web(a), request(Uri.parse("file://" + url)));
        assertNotNull(served);
        assertArrayEquals(bytes, readAll(served.getData()));
        assertNull(shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a),
                request(Uri.parse("file:///apps/notebook/api/file/getImage?fileId=unknown"))));
    }

    @Test
    public void tenPicturesAreTheLimit() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NoteResourceEditActivity a = open(null);
        ready(a);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < 10; i++) html.append("<img src=\"/apps/notebook/api/file/getImage?fileId=").append(i).append("\">");
        bridge(a).onContentChanged(html.toString());
        click(a.findViewById(R.id.btn_img));
        try {
            waitFor("the limit toast", () -> "图片数量已到达限制".equals(ShadowToast.getTextOfLatestToast()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    private static WebResourceRequest request(Uri uri) {
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
