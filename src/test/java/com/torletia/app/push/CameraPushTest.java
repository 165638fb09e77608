package com.torletia.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.pelvalix.UtilsConstant;
import com.torletia.app.R;
import com.torletia.app.ui.newui.CameraPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** CameraPushActivity: the screen push over the LAN control socket, on the app's ScreenRecorder and NewMediaService. */
@RunWith(RobolectricTestRunner.class)
public class CameraPushTest extends PushTestBase {

    private boolean pcGotStart() {
        for (String c : pc.control.getCommands()) {
            if (c.contains("\"DType\":\"Start\"")) {
                return true;
            }
        }
        return false;
    }

    private CameraPushActivity openAndGrant() {
        CameraPushActivity activity = Robolectric.buildActivity(CameraPushActivity.class).setup().get();
        await("control socket up and consent asked", () -> UtilsConstant.isconnected
                && shadowOf(activity).peekNextStartedActivityForResult() != null);
        StudentPushTest.grantConsent(activity);
        await("Start sent", this::pcGotStart);
        return activity;
    }

    @Test
    public void screenGoesToThePcOverTheControlSocket() {
        openAndGrant();
        StudentPushTest.runCastService();
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 5);
    }

    @Test
    public void unreachableVideoReceiverEndsThePushWithADialogWhoseReconnectOffersItAgain() {
        CameraPushActivity activity = openAndGrant();
        // the PC's video receiver cannot be reached (nothing listens at this address)
        UtilsConstant.service_ip = "127.0.0.16";
        StudentPushTest.runCastService();
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请检查pc端课堂助手是否开启", ((TextView) d.findViewById(R.id.cd_message)).getText().toString());
        assertNull(UtilsConstant.mScreenRecorder);
        assertTrue(DeviceStandIns.lastProjection().stopped);

        // 重新连接: a new control connection, and the share is offered again
        UtilsConstant.service_ip = PC_IP;
        d.findViewById(R.id.cd_ok).performClick();
        await("consent asked again", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        await("the second hello at the PC",
                () -> pc.control.getCommands().stream().filter(c -> c.contains("\"Station\"")).count() == 2);
    }
}
