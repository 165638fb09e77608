package com.torletia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torletia.commonlib.log.Mylog;

/**
 * Device and system-screen helpers.
 */
public class DeviceUtils {
    private static final String HUAWEI_APP_GALLERY = "com.huawei.appmarket";

    /**
     * Opens this app's page in the system settings (permissions, notifications, battery).
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * True when a package with this name is installed.
     */
    public static boolean checkPackInfo(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Opens Huawei AppGallery, if it is installed.
     */
    public static void startHuaweiAppGallery(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(HUAWEI_APP_GALLERY);
        if (intent == null) {
            Mylog.log("未安装华为应用市场");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
