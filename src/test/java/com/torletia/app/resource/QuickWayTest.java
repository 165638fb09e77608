package com.torletia.app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Switch;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.ui.newui.QuickWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The shortcut settings screen: a row adds or removes its home-screen shortcut, the switch follows, and the
 * state lives in the signed-in Account.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickWayTest extends ResourceTestBase {

    private static ShortcutManager shortcuts() {
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
    }

    private static ShortcutInfo pinned(String id) {
        for (ShortcutInfo s : shortcuts().getPinnedShortcuts()) if (s.getId().equals(id)) return s;
        return null;
    }

    @Test
    public void rowsAddAndRemoveTheFiveShortcutsAndTheAccountKeepsThem() {
        QuickWayActivity a = Robolectric.buildActivity(QuickWayActivity.class).setup().get();
        int[] rows = {R.id.rl_easy_write, R.id.rl_easy_talk, R.id.rl_easy_photo, R.id.rl_easy_draw, R.id.rl_easy_video};
        int[] switches = {R.id.easy_write_sw, R.id.easy_talk_sw, R.id.easy_photo_sw, R.id.easy_draw_sw, R.id.easy_video_sw};
        String[] screens = {"ui.edit.NoteResourceEditActivity", "ui.newui.NewAudioRecordActivity",
                "ui.imgsel.ui.MyPictureSelectActivity", "ui.newui.whitebroad.WhiteBoardActivity",
                "ui.newui.mediarecorder.NewMyMediaRecordRecordActivity"};
        for (int i = 0; i < rows.length; i++) {
            assertFalse(((Switch) a.findViewById(switches[i])).isChecked());
            click(a.findViewById(rows[i]));
            assertTrue(((Switch) a.findViewById(switches[i])).isChecked());
            ShortcutInfo s = pinned("com.torletia.app." + screens[i]);
            assertTrue(screens[i], s != null && s.isEnabled());
            assertEquals("com.torletia.app." + screens[i], s.getIntent().getComponent().getClassName());
        }
        Account stored = Account.getCurrent();
        assertTrue(stored.isEasywriteshortcut() && stored.isEasytalkshortcut() && stored.isEasyphotoshortcut()
                && stored.isEasydrawshortcut() && stored.isEasyvideoshortcut());

        // 录音 off again: off in the Account, and so on a new visit
        click(a.findViewById(R.id.rl_easy_talk));
        assertFalse(((Switch) a.findViewById(R.id.easy_talk_sw)).isChecked());
        assertFalse(Account.getCurrent().isEasytalkshortcut());
        QuickWayActivity again = Robolectric.buildActivity(QuickWayActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.easy_talk_sw)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.easy_write_sw)).isChecked());

        // and on once more
        click(again.findViewById(R.id.rl_easy_talk));
        assertTrue(((Switch) again.findViewById(R.id.easy_talk_sw)).isChecked());
        assertTrue(Account.getCurrent().isEasytalkshortcut());
    }

    @Test
    public void launcherWithoutPinnedShortcutsLeavesTheSwitchOff() {
        shadowOf(shortcuts()).setIsRequestPinShortcutSupported(false);
        QuickWayActivity a = Robolectric.buildActivity(QuickWayActivity.class).setup().get();
        click(a.findViewById(R.id.rl_easy_photo));
        assertEquals("当前桌面不支持添加快捷方式", ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) a.findViewById(R.id.easy_photo_sw)).isChecked());
        assertFalse(Account.getCurrent().isEasyphotoshortcut());
    }
}
