package com.torletia.app.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleren.communication.protocal.SocketNio_Control;
import com.torletia.app.R;
import com.torletia.app.mdns.MdnsDiscoveryUtil;
import com.torletia.app.model.Account;
import com.torletia.app.ui.CameraActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.widget.UploadDialog;
import com.torletia.app.widget.UploadProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.pc.ControlSockets;

/**
 * Tool tile 3, photo upload: CameraActivity takes the picture, UPMainActivity (request 20010) sends it over the
 * control socket with the upload dialog, and the PC gets the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest extends SocketScreensBase {

    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** What the tile does once the camera permissions are granted, then the shot and its result. */
    private static File takePhoto(UPMainActivity main) {
        CameraActivity.startMe(main, 20010);
        Intent cameraIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.take_photo).performClick();
        assertTrue(camera.isFinishing());
        ShadowActivity shot = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, shot.getResultCode());
        shadowOf(main).receiveResult(cameraIntent, shot.getResultCode(), shot.getResultIntent());
        return new File(shot.getResultIntent().getStringExtra("imagePath"));
    }

    private ActivityController<UPMainActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (MdnsDiscoveryUtil.getInstance() != null) {
            MdnsDiscoveryUtil.getInstance().stop();
        }
    }

    @Test
    public void photoIsSentToPcAfterControlSocketReconnect() throws Exception {
        Account account = new Account();
        account.setUserId("u1");
        account.setAccessToken("token");
        account.setCloudname("cloud");
        account.updateLastUseTime();
        assertTrue(account.save());
        // after the SignalR login the control object exists but is not started (SignlarManagerUtils.CreatConnection)
        SocketNio_Control.CreatObject("192.0.2.2", PC_IP, 6668, 6666, false);
        main = Robolectric.buildActivity(UPMainActivity.class).setup();

        takePhoto(main.get());
        assertEquals("正在重连 请稍后", toastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        awaitConnected();

        File photo = takePhoto(main.get());
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof UploadDialog);
        assertFalse("closed when done", upload.isShowing());
        assertTrue(((UploadProgressBar) upload.findViewById(R.id.progress)).getProgress() > 90);
        assertEquals("发送成功", toastText());
        await("PC has the photo", () -> control.getReceivedFiles().size() == 1);
        ControlSockets.ReceivedFile got = control.getReceivedFiles().get(0);
        assertEquals(photo.getName(), got.name);
        assertTrue(got.md5Ok);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), got.data);
    }
}
