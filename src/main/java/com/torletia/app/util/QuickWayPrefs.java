package com.torletia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.widget.Switch;

import com.torletia.app.R;
import com.torletia.app.model.Account;
import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;

import java.util.Collections;

/**
 * The five home-screen shortcuts of QuickWayActivity (笔记, 录音, 图片, 白板, 视频), named by their
 * feature string. A shortcut opens its screen; whether it is on is kept in the signed-in Account.
 */
public class QuickWayPrefs {
    private static final int[] NAMES = {R.string.easy_write, R.string.easy_talk, R.string.easy_photo,
            R.string.easy_draw, R.string.easy_video};
    /** The screen each feature's shortcut opens (also the shortcut id). */
    static final String[] TARGETS = {"com.torletia.app.ui.edit.NoteResourceEditActivity",
            "com.torletia.app.ui.newui.NewAudioRecordActivity",
            "com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity",
            "com.torletia.app.ui.newui.whitebroad.WhiteBoardActivity",
            "com.torletia.app.ui.newui.mediarecorder.NewMyMediaRecordRecordActivity"};

    /** 0..4 in the order above, -1 for an unknown name. */
    private static int feature(Context context, String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (context.getString(NAMES[i]).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasShortcut(Context context, String name) {
        Account account = Account.getCurrent();
        int feature = feature(context, name);
        if (account == null || feature < 0) {
            return false;
        }
        boolean[] on = {account.isEasywriteshortcut(), account.isEasytalkshortcut(), account.isEasyphotoshortcut(),
                account.isEasydrawshortcut(), account.isEasyvideoshortcut()};
        return on[feature];
    }

    /**
     * Asks the launcher to pin the feature's shortcut; when it takes the request the switch goes on
     * and the Account remembers it.
     */
    public static void addShortcut(Activity activity, String name, Switch sw) {
        int feature = feature(activity, name);
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (feature < 0 || manager == null || !manager.isRequestPinShortcutSupported()) {
            ToastUtils.show(activity, "当前桌面不支持添加快捷方式");
            return;
        }
        String target = TARGETS[feature];
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(activity, target)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShortcutInfo info = new ShortcutInfo.Builder(activity, target)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(activity, R.mipmap.upclass01))
                .setIntent(intent)
                .build();
        // a shortcut removed earlier stays pinned but disabled until enabled again
        manager.enableShortcuts(Collections.singletonList(target));
        if (manager.requestPinShortcut(info, null)) {
            store(feature, true);
            sw.setChecked(true);
            Mylog.log("添加快捷方式 " + name);
        }
    }

    /**
     * Disables the feature's pinned shortcut (apps cannot unpin one), turns the switch off and
     * forgets it in the Account.
     */
    public static void removeShortcut(Activity activity, String name, Switch sw) {
        int feature = feature(activity, name);
        if (feature < 0) {
            return;
        }
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager != null) {
            manager.disableShortcuts(Collections.singletonList(TARGETS[feature]), "快捷方式已移除");
        }
        store(feature, false);
        sw.setChecked(false);
        Mylog.log("移除快捷方式 " + name);
    }

    private static void store(int feature, boolean on) {
        Account account = Account.getCurrent();
        if (account == null) {
            return;
        }
        if (feature == 0) account.setEasywriteshortcut(on);
        else if (feature == 1) account.setEasytalkshortcut(on);
        else if (feature == 2) account.setEasyphotoshortcut(on);
        else if (feature == 3) account.setEasydrawshortcut(on);
        else account.setEasyvideoshortcut(on);
        account.update();
    }
}
