package com.torletia.app.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.torletia.app.BuildConfig;
import com.torletia.app.model.Account;
import com.pelvalix.UtilsConstant;
import com.torletia.app.service.FileService;
import com.torletia.app.service.NewMediaService;
import com.torletia.app.service.SocketService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.cloud.CloudServer;
import stubs.relay.RelayServer;

/** SocketService and FileService, started as the code names them, against the cloud's relay and file server. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private RelayServer relay;
    private CloudServer cloud;

    @After
    public void stopServers() throws Exception {
        if (relay != null) {
            relay.stop();
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void socketServiceRunsInTheForegroundAndOpensTheRelayLink() throws Exception {
        relay = new RelayServer(BuildConfig.CLOUD, RelayServer.PORT).start();
        Account account = new Account();
        account.setUserId("student-7");
        account.setUserName("student7");
        account.setAccessToken("token-7");
        account.setCloudId("1");
        account.updateLastUseTime();
        account.save();
        ServiceInfo declared = RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), SocketService.class), 0);
        assertNotNull("declared in the manifest", declared);

        SocketService service = Robolectric.buildService(SocketService.class, new Intent()).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在连接", shadowOf(n).getContentTitle().toString());
        PushTestBase.await("the phone's opened on the relay", () -> !relay.getReceived("opened").isEmpty());
        String opened = relay.getReceived("opened").get(0).json;
        assertEquals(opened, true, opened.contains("\"userId\":\"student-7\"") && opened.contains("\"clientType\":1"));
    }

    @Test
    public void fileServiceUploadsTheFileToTheCloud() throws Exception {
        cloud = new CloudServer(BuildConfig.CLOUD, CloudServer.DEFAULT_PORT).start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "板书.txt");
        byte[] bytes = "第一页\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);

        FileService.uploadFile(RuntimeEnvironment.getApplication(), file);
        PushTestBase.await("upload on the cloud", () -> !cloud.getUploads().isEmpty());
        CloudServer.Upload up = cloud.getUploads().get(0);
        assertEquals("板书.txt", up.name);
        assertEquals("mbustype", up.bustype);
        assertArrayEquals(bytes, up.data);
    }
    @Test
    @Config(shadows = {DeviceStandIns.ShadowProjectionManager.class, DeviceStandIns.ScreenProjection.class,
            DeviceStandIns.ShadowEncoder.class})
    public void castServiceWatchesRotationOnceHoweverOftenStartedAndStopsWatchingWhenDestroyed() {
        DeviceStandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, NewMediaService.class).putExtra("code", Activity.RESULT_OK)
                .putExtra("data", new Intent("consent")).putExtra("ip", "127.0.0.1");
        ServiceController<NewMediaService> service = Robolectric.buildService(NewMediaService.class, start).create()
                .startCommand(0, 1);
        UtilsConstant.mScreenRecorder.release();
        service.startCommand(0, 2);
        UtilsConstant.mScreenRecorder.release();
        assertEquals(1, rotationWatchers(app));

        service.destroy();
        assertEquals(0, rotationWatchers(app));
        assertNull(UtilsConstant.mScreenRecorder);
        DeviceStandIns.uninstall();
    }

    private static int rotationWatchers(Application app) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_CONFIGURATION_CHANGED)) {
                n++;
            }
        }
        return n;
    }
}
