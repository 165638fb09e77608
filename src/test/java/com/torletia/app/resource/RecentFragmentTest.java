package com.torletia.app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.AppConstants;
import com.torletia.app.BuildConfig;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.database.ResourceDataStore;
import com.torletia.app.model.Resource;
import com.torletia.app.network.NoteApiProvider;
import com.torletia.app.ui.PictureViewerActivity;
import com.torletia.app.ui.edit.NoteResourceEditActivity;
import com.torletia.app.ui.newui.Fragment.LinkViewrActivity;
import com.torletia.app.ui.newui.Fragment.RecentFragment;
import com.torletia.app.ui.newui.MyAudioRecordPlayerActivity;
import com.torletia.app.ui.newui.video.VideoPlayerActivity;
import com.torletia.app.ui.newui.whitebroad.WhiteBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import stubs.cloud.CloudServer;
import stubs.cloud.NoteStore;

/**
 * The recent-resources tab in a plain FragmentActivity (its real host, MyMainActivity, is another issue's),
 * with the account's local rows and its cloud notes from the cloud stand-in's note service.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest extends ResourceTestBase {
    private CloudServer cloud;
    private NoteStore notes;
    private FragmentActivity host;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
        notes = NoteStore.of(cloud);
        // what sign-in does with the cloud's Cloudnotehost
        Constant.noteHost = "http://" + BuildConfig.CLOUD + ":" + CloudServer.DEFAULT_PORT + "/";
        NoteApiProvider.getInstance().init();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        Constant.noteHost = "http://www.service.example/";
        NoteApiProvider.getInstance().init();
    }

    private RecyclerView show() throws InterruptedException {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecentFragment()).commitNow();
        RecyclerView rv = find(host.findViewById(R.id.my_recycler_view), RecyclerView.class);
        assertNotNull(rv);
        return rv;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
    }

    /** The row showing title, laid out. */
    private static View row(RecyclerView rv, String title) {
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (text(rv.getChildAt(i)).contains(title + "\n")) return rv.getChildAt(i);
            }
        }
        fail("no row " + title);
        return null;
    }

    /** A resource of the account's on this phone only. */
    private static void local(int type, String title, String path, long time) {
        Resource local = new Resource();
        local.setUserId(USER);
        local.setResourceType(type);
        local.setTitle(title);
        local.setPath(path);
        local.setCreatedTimeVal(time);
        local.save();
    }

    private static NoteStore.Note note(NoteStore store, int type, String title, String content, String url, long time) {
        return store.add(USER, type, title, content, url, time);
    }

    @Test
    public void listShowsLocalRowsAndCloudPagesAndLoadsEveryNextPage() throws Exception {
        local(1, "本地录音", "/sdcard/a.mp3", 5000);
        for (int i = 1; i <= 23; i++) note(notes, 0, "笔记" + i, "<p>第" + i + "篇</p>", null, 100000 - i);
        notes.add("someone-else", 0, "别人的笔记", "", null, 1);

        RecyclerView rv = show();
        waitFor("the first cloud page", () -> rv.getAdapter().getItemCount() == 11);
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        assertTrue(text(row(rv, "本地录音")).contains(host.getString(R.string.easy_talk)));
        assertTrue(text(row(rv, "笔记1")).contains("第1篇"));

        // load more: pages 2 and 3 (none skipped), then nothing more to ask for
        layout(rv);
        rv.scrollBy(0, 100000);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 21);
        layout(rv);
        rv.scrollBy(0, 100000);
        waitFor("page 3", () -> rv.getAdapter().getItemCount() == 24);
        row(rv, "笔记23");
        rv.scrollToPosition(0);
        layout(rv);
        rv.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1, 2, 3), notes.pagesAsked());
        assertTrue(text(host.findViewById(R.id.my_recycler_view)).contains("已经没有更多数据了"));
    }

    @Test
    public void eachRowOpensItsViewer() throws Exception {
        note(notes, 0, "课堂笔记", "<p>x</p>", null, 60);
        note(notes, 1, "录音一", null, "http://" + BuildConfig.CLOUD + "/a.mp3", 50);
        note(notes, 2, "照片一", null, "http://" + BuildConfig.CLOUD + "/a.jpg", 40);
        note(notes, 3, "白板一", null, "http://" + BuildConfig.CLOUD + "/a.wb", 30);
        NoteStore.Note video = note(notes, 4, "视频一", null, "http://" + BuildConfig.CLOUD + "/a.mp4", 20);
        video.videoUrl = video.url;
        video.videoImage = "http://" + BuildConfig.CLOUD + "/a.png";
        note(notes, 5, "链接一", "http://" + BuildConfig.CLOUD + "/upclass/web/x.html", null, 10);
        RecyclerView rv = show();
        waitFor("the cloud page", () -> rv.getAdapter().getItemCount() == 6);

        click(row(rv, "课堂笔记").findViewById(R.id.container));
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(NoteResourceEditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("课堂笔记", AppConstants.currentResource.getTitle());
        assertEquals(AppConstants.currentResource.getResourceId(), i.getStringExtra("resource"));

        Object[][] viewers = {{"录音一", MyAudioRecordPlayerActivity.class}, {"照片一", PictureViewerActivity.class},
                {"白板一", WhiteBoardActivity.class}, {"视频一", VideoPlayerActivity.class}};
        for (Object[] v : viewers) {
            click(row(rv, (String) v[0]).findViewById(R.id.container));
            i = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) v[1]).getName(), i.getComponent().getClassName());
            assertEquals(v[0], ((Resource) i.getSerializableExtra("resource")).getTitle());
        }
        click(row(rv, "链接一").findViewById(R.id.container));
        i = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkViewrActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://" + BuildConfig.CLOUD + "/upclass/web/x.html", i.getStringExtra("url"));
        assertEquals("链接一", i.getStringExtra("title"));
    }

    @Test
    public void longPressDeletesLocalAndCloudResources() throws Exception {
        local(3, "本地白板", null, 5000);
        NoteStore.Note cloudNote = note(notes, 0, "云端笔记", "<p>y</p>", null, 10);
        RecyclerView rv = show();
        waitFor("the cloud page", () -> rv.getAdapter().getItemCount() == 2);

        assertTrue(row(rv, "本地白板").findViewById(R.id.container).performLongClick());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        click(menu.findViewById(R.id.tv_delete));
        assertFalse(menu.isShowing());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(ResourceDataStore.queryByUserId(USER).isEmpty());

        row(rv, "云端笔记").findViewById(R.id.container).performLongClick();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        assertEquals(0, rv.getAdapter().getItemCount());
        waitFor("the cloud note to be removed", () -> notes.removed().contains(cloudNote.uuid));
        assertTrue(notes.notes(USER).isEmpty());
    }

    @Test
    public void failedSyncShowsWhyAndKeepsTheLocalRows() throws Exception {
        local(2, "本地照片", "/sdcard/none.jpg", 0);
        note(notes, 0, "云端笔记", "", null, 10);

        notes.setEnabled(false);
        RecyclerView rv = show();
        waitFor("the service message", () -> "服务未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rv.getAdapter().getItemCount());

        // no cloud answers there
        Constant.noteHost = "http://" + BuildConfig.CLOUD + ":1/";
        NoteApiProvider.getInstance().init();
        List<Resource> before = ResourceDataStore.queryByUserId(USER);
        RecyclerView again = show();
        waitFor("the network message", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before.size(), again.getAdapter().getItemCount());
    }

    /** What the phone does when its zone is set. */
    private static void setZone(TimeZone zone) {
        TimeZone.setDefault(zone);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, zone.getID()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void timesReadInThePhonesZone() throws Exception {
        TimeZone before = TimeZone.getDefault();
        setZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            local(2, "本地照片", "/sdcard/none.jpg", java.time.Instant.parse("2026-12-18T10:00:00Z").toEpochMilli());
            RecyclerView rv = show();
            waitFor("the synced list", () -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));
            String row = text(row(rv, "本地照片"));
            assertTrue(row, row.contains("12-18 18:00:00"));
        } finally {
            setZone(before);
        }
    }
}
