package com.torletia.app.ppt;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.torletia.app.TestLooper;
import com.torletia.app.database.PptDetailDataStore;
import com.torletia.app.model.PptPageDetail;
import com.torletia.app.ui.MyPPTViewActivity;
import com.torletia.app.ui.NoteActivity;
import com.torletia.app.widget.DrawView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torletia.app.BuildConfig;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.connect.NetService.NetConnectServiceImp;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.connect.SignlarManagerUtils;
import com.torletia.app.connect.SocketIOUtil;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.Account;
import com.torletia.app.model.ConnectStatus;
import com.torletia.app.model.ControlData;
import com.torletia.app.network.ApiProvider;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudAccounts;
import stubs.cloud.CloudServer;
import stubs.pc.PcServer;
import stubs.pc.PptShow;
import stubs.relay.RelayServer;

/**
 * The cloud stand-in and the Socket.IO relay stand-in on BuildConfig.CLOUD, the PC stand-in on
 * {@link #PC_IP} (SignalR 16535) playing PowerPoint windows ({@link PptShow}), a signed-in teacher saved as
 * SignInActivity saves it, and the main screen linked to the PC over either link through the device list.
 */
public abstract class PptTestBase {
    static final String PC_IP = System.getProperty("ppt.pc", "127.0.0.13");
    static final String PC_NAME = "PC-305";

    protected CloudServer cloud;
    protected PcServer pc;
    protected RelayServer relay;
    protected PptShow show = new PptShow();
    protected Account account;
    protected UPMainActivity main;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private String oldLocalIp;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
        oldLocalIp = System.getProperty("upclass.localip");
        System.setProperty("upclass.localip", "127.0.0.1");
        resetLinks();
        Constant.withOutReconnectDev.clear();
        Constant.list = null;
        setStatic(ToastUtils.class, "oldMessage", null);
        setStatic(MdnsDiscoveryUtil.class, "instance", null);
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished by the test already
            }
        }
        if (MdnsDiscoveryUtil.getInstance() != null) {
            MdnsDiscoveryUtil.getInstance().stop();
        }
        show.leaveRelay();
        resetLinks();
        if (pc != null) {
            pc.stop();
        }
        if (relay != null) {
            relay.stop();
        }
        cloud.stop();
        if (oldLocalIp == null) {
            System.clearProperty("upclass.localip");
        } else {
            System.setProperty("upclass.localip", oldLocalIp);
        }
    }

    /** What a new process would start without: no transport, no Socket.IO state, no PC windows. */
    private static void resetLinks() throws Exception {
        SignalaManager.disConnect();
        SignalaManager.setConnectType(null);
        SocketIOUtil old = SocketIOUtil.singleton;
        if (old != null && old.getmSocket() != null) {
            old.getmSocket().close();
        }
        SocketIOUtil.clear();
        SocketIOUtil.ControlDatas = null;
        SignlarManagerUtils.connectpc = null;
        setStatic(SignlarManagerUtils.class, "pageDetailsMap", null);
        NetConnectServiceImp.controlDatas.clear();
    }

    // ---- the app up to a link

    /** Signs "teacher" in against the cloud stand-in and saves the account as SignInActivity does (cloud 1). */
    protected Account signIn() {
        JsonObject r = cloud.getAccounts().validate("teacher", CloudAccounts.md5(CloudAccounts.SEED_PASSWORD), false, null);
        JsonObject user = r.getAsJsonObject("user");
        Account a = new Account();
        a.setRole(0);
        a.setAccessToken(r.get("access_token").getAsString());
        a.setUserId(user.get("id").getAsString());
        a.setNickname(user.get("ucName").getAsString());
        a.setUserName(user.get("userName").getAsString());
        a.setCloudId("1");
        a.setCloudname("示范教育云");
        String host = "http://" + BuildConfig.CLOUD + ":" + CloudServer.DEFAULT_PORT + "/";
        a.setCloudaccounthost(host);
        a.setCloudnotehost(host);
        a.setLoginData(r.toString());
        a.updateLastUseTime();
        a.save();
        Constant.host = host;
        Constant.noteHost = host;
        ApiProvider.getInstance().init();
        account = a;
        return a;
    }

    /** Signs in and opens the main screen; waits for its tool grid. */
    protected UPMainActivity openMain() {
        signIn();
        main = start(UPMainActivity.class, null);
        waitFor("the tool grid", () -> tools().getAdapter() != null && tools().getAdapter().getItemCount() > 0);
        return main;
    }

    /** The PC stand-in on PC_IP with its heartbeat sent where the app listens, PowerPoint attached. */
    protected PcServer startPc() throws Exception {
        pc = new PcServer(PC_IP, PcServer.SIGNALR_PORT, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        pc.machineName = PC_NAME;
        show.attach(pc);
        pc.startHeartbeat(System.getProperty("upclass.multicast", "224.138.1.106"), PcServer.HEARTBEAT_PORT);
        return pc;
    }

    /** Main screen, PC found by discovery, tapped in the device list: the SignalR link is up. */
    protected UPMainActivity linkOverSignalR() throws Exception {
        startPc();
        openMain();
        advance(2100);
        waitFor("the PC in the device list", () -> Constant.list != null && !Constant.list.isEmpty());
        click(main.findViewById(R.id.connect_ll));
        PopupWindow devices = latestPopup();
        clickRow(devices.getContentView().findViewById(R.id.service_rv), PC_NAME);
        waitFor("the SignalR link", () -> SignlarManagerUtils.getConnectStatus() == ConnectStatus.CONTENTED
                && label().contains(PC_NAME));
        return main;
    }

    /** The relay on BuildConfig.CLOUD:2141 with the PC leading a group of the signed-in teacher. */
    protected RelayServer startRelay() throws Exception {
        relay = new RelayServer(BuildConfig.CLOUD, RelayServer.PORT).start();
        show.joinRelay("http://" + BuildConfig.CLOUD + ":" + RelayServer.PORT + RelayServer.NAMESPACE, PC_NAME,
                account.getUserId(), account.getCloudId());
        return relay;
    }

    /** Main screen, the cloud chosen in the device list, the PC's group picked in the group dialog. */
    protected UPMainActivity linkOverRelay() throws Exception {
        openMain();
        startRelay();
        click(main.findViewById(R.id.connect_ll));
        PopupWindow devices = latestPopup();
        click(devices.getContentView().findViewById(R.id.cloud_tv));
        waitFor("the group dialog", () -> latestPopup() != devices && latestPopup().isShowing());
        clickRow(latestPopup().getContentView().findViewById(R.id.group_list), PC_NAME);
        waitFor("the group leader on the label", () -> label().contains(PC_NAME));
        return main;
    }


    // ---- the PowerPoint screens

    /** The PPT tool on the main screen with one window open on the PC: the viewer of that window. */
    protected MyPPTViewActivity openViewer() {
        clickTool("ppt控制器");
        MyPPTViewActivity v = follow(main, MyPPTViewActivity.class);
        layout(v);
        return v;
    }

    /** The viewer's pen button: the note screen on the current slide. */
    protected NoteActivity openNote(MyPPTViewActivity viewer) {
        click(viewer.findViewById(R.id.paint_iv));
        NoteActivity n = follow(viewer, NoteActivity.class);
        layoutLandscape(n);
        return n;
    }

    static ViewPager pager(Activity viewer) {
        return viewer.findViewById(R.id.vp);
    }

    static String notesText(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.expandable_text)).getText().toString();
    }

    /** The thumbnail strip laid out, its item at position. */
    static View thumbnail(Activity viewer, int position) {
        RecyclerView rv = viewer.findViewById(R.id.rv_thumbnail);
        rv.scrollToPosition(position);
        layout(viewer);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no thumbnail " + position, h);
        return h.itemView;
    }

    /** The drawing surface of the note screen, drawn once as the screen would be. */
    static DrawView drawView(NoteActivity note) {
        DrawView d = (DrawView) ((ViewGroup) note.findViewById(R.id.iv)).getChildAt(0);
        d.draw(new Canvas(Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888)));
        return d;
    }

    /** A finger stroke across the middle of the drawing surface. */
    static void drawStroke(DrawView d, float dy) {
        float x = d.getWidth() / 2f - 100, y = d.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            d.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * 40, y + i * 5, 0));
        }
        d.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 200, y + 25, 0));
        ShadowLooper.idleMainLooper();
    }

    static void layoutLandscape(Activity a) {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
    }

    /** Where the app keeps a window's thumbnail of a page. */
    protected File thumbnailFile(PptShow.Window w, int page) {
        return new File(account.getDatapath() + "/temp/thumbnail/" + w.md5 + "/image" + page + ".jpeg");
    }

    /** Waits until every page of the window is cached: the stored row and its file with the PC's bytes. */
    protected void waitCached(PptShow.Window w) {
        waitFor("the thumbnails of " + w.title, () -> {
            for (int i = 0; i < w.pageCount; i++) {
                PptPageDetail d = PptDetailDataStore.queryFile(w.md5, i);
                if (d == null || d.getThumbnailPath() == null || !sameBytes(new File(d.getThumbnailPath()), w.getThumbnail(i))) {
                    return false;
                }
            }
            return true;
        });
    }

    static boolean sameBytes(File f, byte[] expected) {
        try {
            return f.isFile() && Arrays.equals(Files.readAllBytes(f.toPath()), expected);
        } catch (IOException e) {
            return false;
        }
    }

    /** Commands the PC's window got, as "command value". */
    static String commands(PptShow.Window w) {
        return w.getCommands().toString();
    }

    /** Takes a finishing screen down as the system would. */
    protected void destroy(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("not started here: " + a);
    }

    static boolean finished(Activity a) {
        return a.isFinishing() || a.isDestroyed();
    }

    // ---- screens

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Starts the screen the given one asked for last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertTrue("started " + i.getComponent(), type.getName().equals(i.getComponent().getClassName()));
        return start(type, i);
    }

    /** Taps a tool tile on the main screen by its name. */
    protected void clickTool(String name) {
        layout(main);
        RecyclerView rv = tools();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_appname)).getText().toString())) {
                click(tile);
                return;
            }
        }
        fail("no tool " + name);
    }

    protected RecyclerView tools() {
        return main.findViewById(R.id.installed_rv);
    }

    protected String label() {
        return ((TextView) main.findViewById(R.id.connect_tv)).getText().toString();
    }

    /** The app's list of the PC's windows. */
    protected static List<ControlData> windows() {
        NetConnectServiceImp s = SignalaManager.getNetConnectServiceImp();
        return s == null ? new ArrayList<>() : s.getControlDatas();
    }

    protected static ControlData window(String contectId) {
        for (ControlData c : windows()) {
            if (contectId.equals(c.getContectId())) {
                return c;
            }
        }
        return null;
    }

    /** A view of a window the screen put up (a popup), the newest first. */
    static View windowView(Activity a, int id) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void layout(Activity a) {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static void click(View v) {
        assertNotNull(v);
        assertTrue("not clickable: " + v, v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Lays a list out and taps the row that shows text. */
    static void clickRow(RecyclerView rv, String text) {
        click(clickable(row(rv, text)));
    }

    /** The view itself or its first descendant that has a click listener. */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    static View row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + text(rv));
    }

    /** The visible texts under a view. */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs the main looper until cond holds, for at most 15 s (replies arrive on network threads). */
    static void waitFor(String what, BooleanSupplier cond) {
        assertTrue("timed out waiting for " + what, TestLooper.idleUntil(cond, 15000, 0));
    }

    /** Lets the main looper's clock run (delayed work, e.g. discovery 2 s after the main screen opens). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}
