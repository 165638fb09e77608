package com.torletia.app.widget.updateutil.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.torletia.app.utils.ToastUtils;
import com.torletia.commonlib.log.Mylog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK on a worker thread (progress in a notification if asked) and opens the
 * installer when done. isdownload is true while a download runs.
 */
public class DownloadAppUtils {
    public static boolean isdownload;

    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1003;

    public static void download(Context context, final String url, final boolean showNotification, final int icon) {
        if (isdownload) {
            ToastUtils.show(context, "正在下载中");
            return;
        }
        isdownload = true;
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (showNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
        ToastUtils.show(context, "开始下载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "update.apk");
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        int total = connection.getContentLength();
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = new FileOutputStream(apk)) {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int lastPercent = -1;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (showNotification && percent != lastPercent) {
                                    lastPercent = percent;
                                    manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, total <= 0).build());
                                }
                            }
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    ok = true;
                } catch (Exception e) {
                    Mylog.log("下载新版本失败" + e.getMessage());
                }
                if (showNotification) {
                    manager.cancel(NOTIFICATION_ID);
                }
                final boolean success = ok;
                final File file = apk;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        isdownload = false;
                        if (success) {
                            install(app, file);
                        } else {
                            ToastUtils.show(app, "下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.torletia.upclass.provider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
