package com.torletia.app.push;

import static com.torletia.app.TestStatics.setStatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.StudentPushActivity;
import com.torletia.app.ui.newui.upclass.UPMainActivity;
import com.torletia.app.utils.ToastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 投屏 tile of the main screen's tool grid, with the phone linked to the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTileTest extends PushTestBase {
    private ActivityController<UPMainActivity> main;

    @After
    public void closeMain() throws Exception {
        main.pause().stop().destroy();
        setStatic(ToastUtils.class, "oldMessage", null);
    }

    /** Opens the main screen and clicks the tile shown with this name. */
    private UPMainActivity clickTile(String name) {
        if (main == null) {
            Account account = Account.getCurrent();
            account.setCloudId("1");
            account.update();
            main = Robolectric.buildActivity(UPMainActivity.class).setup();
        }
        UPMainActivity a = main.get();
        RecyclerView grid = a.findViewById(R.id.installed_rv);
        await("tool grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_appname)).getText().toString())) {
                tile.performClick();
                ShadowLooper.idleMainLooper();
                return a;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    @Test
    public void pushTileOpensThePushScreenAndRefusesASecondPushWhileCasting() {
        UPMainActivity a = clickTile("投屏");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(StudentPushActivity.class.getName(), open.getComponent().getClassName());

        StudentPushActivity push = Robolectric.buildActivity(StudentPushActivity.class, open).setup().get();
        StudentPushTest.grantConsent(push);
        await("PC opened its receiver", () -> pc.pushApproval.getStarts() == 1);
        StudentPushTest.runCastService();
        await("H.264 frames on the PC", () -> pc.control.getVideoFrames() >= 3);

        while (shadowOf(a).getNextStartedActivity() != null) {
            // the push screen's own starts (the consent dialog)
        }
        clickTile("投屏");
        assertEquals("已在投屏中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(pc.control.isVideoConnected());
    }
}
