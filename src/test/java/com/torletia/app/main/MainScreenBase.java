package com.torletia.app.main;

import static com.torletia.app.TestStatics.setStatic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torletia.app.BuildConfig;
import com.torletia.app.Constant;
import com.torletia.app.R;
import com.torletia.app.TestLooper;
import com.torletia.app.connect.SignalaManager;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.Account;
import com.torletia.app.network.ApiProvider;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudAccounts;
import stubs.cloud.CloudServer;
import stubs.pc.PcServer;

/**
 * The cloud stand-in on BuildConfig.CLOUD, the PC stand-in on {@link #PC_IP} (SignalR 16535, MINA 6668/6666
 * as the app always uses), a signed-in account saved as SignInActivity saves it, and the main screen opened on it.
 */
public abstract class MainScreenBase {
    static final String PC_IP = "127.0.0.12";

    protected CloudServer cloud;
    protected PcServer pc;
    protected ActivityController<UPMainActivity> controller;
    private String oldLocalIp;

    @Rule
    public TestName name = new TestName();

    @Before
    public void startCloud() throws Exception {
        System.out.println("=== " + getClass().getSimpleName() + "." + name.getMethodName());
        cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
        // the phone's own address on this machine: the PC is reached on loopback
        oldLocalIp = System.getProperty("upclass.localip");
        System.setProperty("upclass.localip", "127.0.0.1");
        // app-wide state a previous test in this JVM may have left
        SignalaManager.disConnect();
        SignalaManager.setConnectType(null);
        Constant.withOutReconnectDev.clear();
        Constant.list = null;
        setStatic(ToastUtils.class, "oldMessage", null);
        if (MdnsDiscoveryUtil.getInstance() != null) {
            MdnsDiscoveryUtil.getInstance().stop();
        }
        setStatic(MdnsDiscoveryUtil.class, "instance", null);
    }

    @After
    public void stopAll() throws Exception {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the test
            }
        }
        if (MdnsDiscoveryUtil.getInstance() != null) {
            MdnsDiscoveryUtil.getInstance().stop();
        }
        SignalaManager.disConnect();
        if (pc != null) {
            pc.stop();
        }
        cloud.stop();
        Constant.host = "http://user.service.example/";
        Constant.noteHost = "http://www.service.example/";
        if (oldLocalIp == null) {
            System.clearProperty("upclass.localip");
        } else {
            System.setProperty("upclass.localip", oldLocalIp);
        }
    }

    /** The PC stand-in on PC_IP, with its heartbeat sent where the app listens. */
    protected PcServer startPc() throws Exception {
        pc = new PcServer(PC_IP, PcServer.SIGNALR_PORT, PcServer.CONTROL_PORT, PcServer.VIDEO_PORT).start();
        pc.machineName = "PC-101";
        pc.startHeartbeat(System.getProperty("upclass.multicast", "224.138.1.106"), PcServer.HEARTBEAT_PORT);
        return pc;
    }

    /**
     * Signs "teacher" in against the cloud stand-in and saves the account the way SignInActivity does on success:
     * cloud "1" (plain sign-in, LoginResponse data) or cloud "3" (standardapi sign-in, ResponseData data).
     */
    protected Account signIn(String cloudId) {
        boolean standard = "3".equals(cloudId);
        String password = standard ? Base64.getEncoder().encodeToString(new byte[256]) : CloudAccounts.md5(CloudAccounts.SEED_PASSWORD);
        JsonObject r = cloud.getAccounts().validate("teacher", password, standard, standard ? "teacher" : null);
        JsonObject user = r.getAsJsonObject("user");
        Account a = new Account();
        a.setRole(0);
        a.setAccessToken(r.get("access_token").getAsString());
        a.setUserId(user.get("id").getAsString());
        a.setNickname(user.get("ucName").getAsString());
        a.setUserName(user.get("userName").getAsString());
        a.setCloudId(cloudId);
        a.setCloudname(standard ? "职教云" : "示范教育云");
        String host = "http://" + BuildConfig.CLOUD + ":" + CloudServer.DEFAULT_PORT + "/";
        a.setCloudaccounthost(host);
        a.setCloudnotehost(host);
        a.setLoginData(r.toString());
        a.updateLastUseTime();
        a.save();
        // what SignInActivity sets before it opens the main screen
        Constant.host = host;
        Constant.noteHost = host;
        ApiProvider.getInstance().init();
        return a;
    }

    /** Opens the main screen and waits for the tool grid from the cloud's tool list. */
    protected UPMainActivity openMain() {
        controller = Robolectric.buildActivity(UPMainActivity.class).setup();
        UPMainActivity a = controller.get();
        waitFor(() -> tools(a).getAdapter() != null && tools(a).getAdapter().getItemCount() > 0, 5000);
        layout(a);
        return a;
    }

    static RecyclerView tools(UPMainActivity a) {
        return a.findViewById(R.id.installed_rv);
    }

    static String label(UPMainActivity a) {
        return ((TextView) a.findViewById(R.id.connect_tv)).getText().toString();
    }

    /** Clicks the tool tile whose name is shown. */
    static void clickTool(UPMainActivity a, String name) {
        layout(a);
        RecyclerView rv = tools(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_appname)).getText().toString())) {
                tile.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tool " + name);
    }

    static void layout(UPMainActivity a) {
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Lays out a popup's content and returns its rows' texts, one per row. */
    static String rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            sb.append(text(rv.getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    static String text(View v) {
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Runs the main looper until cond holds or ms pass. */
    protected static boolean waitFor(BooleanSupplier cond, long ms) {
        return TestLooper.idleUntil(cond, ms, 0);
    }

    /** Lets the main screen's delayed work (discovery starts 2 s after creation) run. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent nextStarted(UPMainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

}
