package com.torletia.app.widget.updateutil.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torletia.app.widget.updateutil.model.CancelListenner;
import com.torletia.commonlib.log.Mylog;

/**
 * Update prompt: from(activity), the settings, then update(listener). The dialog shows the new
 * version's notes; "立即更新" downloads the APK in the app (downloadBy 1003) or opens it in the
 * browser (any other value). A forced update cannot be dismissed; with showignore the user can
 * ignore this version, which is reported to the CancelListenner.
 */
public class UpdateAppUtils {
    /** Compare the server version with versionCode (otherwise with versionName). */
    public static final int CHECK_BY_VERSION_CODE = 1002;
    /** Download inside the app (otherwise in the browser). */
    public static final int DOWNLOAD_BY_APP = 1003;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_CODE;
    private int downloadBy = DOWNLOAD_BY_APP;
    private int serverVersionCode;
    private String serverVersionName = "";
    private boolean showignore;
    private String apkPath;
    private boolean showNotification;
    private int notificationIcon;
    private String updateInfo = "";
    private boolean isForce;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils showignore(boolean showignore) {
        this.showignore = showignore;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils showNotification(boolean showNotification, int icon) {
        this.showNotification = showNotification;
        this.notificationIcon = icon;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    public UpdateAppUtils downloadBy(int downloadBy) {
        this.downloadBy = downloadBy;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public void update(final CancelListenner listener) {
        if (activity.isFinishing() || TextUtils.isEmpty(apkPath) || !isNewer()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(updateInfo) ? "是否更新到最新版本？" : updateInfo)
                .setCancelable(!isForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate();
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
            if (showignore) {
                builder.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                });
            }
        }
        AlertDialog dialog = builder.show();
        if (isForce) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdate();
                }
            });
        }
    }

    private void startUpdate() {
        if (downloadBy == DOWNLOAD_BY_APP) {
            DownloadAppUtils.download(activity, apkPath, showNotification, notificationIcon);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
        }
    }

    private boolean isNewer() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            if (checkBy == CHECK_BY_VERSION_CODE) {
                return serverVersionCode > info.versionCode;
            }
            return !TextUtils.isEmpty(serverVersionName) && !TextUtils.equals(serverVersionName, info.versionName);
        } catch (Exception e) {
            Mylog.log("读取版本失败" + e.getMessage());
            return false;
        }
    }
}
