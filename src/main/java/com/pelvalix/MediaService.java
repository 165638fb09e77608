/*
 * Runs as a started foreground service while the screen is being cast. On creation, on Android O
 * and later, it creates a notification channel and promotes itself with a "正在投屏" (casting the
 * screen) notification. On destruction it releases the ScreenRecorder held in UtilsConstant and
 * clears that static field. Binding is not supported.
 */
package com.pelvalix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torletia.commonlib.log.Mylog;
import com.starc.teacher.helper.ui.R;

public class MediaService extends Service {

	private final String NOTIFICATION_CHANNEL_ID = "com.ccnu.et";
	private final String NOTIFICATION_CHANNEL_NAME = "com.ccnu.et_name";
	private final String NOTIFICATION_CHANNEL_DESC = "com.ccnu.et_desc";

	@Override
	public void onCreate() {
		super.onCreate();
		startNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The recorder is static and shared, so it is nulled after release. Later code checking
		// for null then sees that no recorder exists.
		if (UtilsConstant.mScreenRecorder != null) {
			UtilsConstant.mScreenRecorder.release();
			UtilsConstant.mScreenRecorder = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Because this always throws, the service can only be started, never bound.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public void startNotification() {
		// Below Android O nothing happens here: no notification is posted and startForeground is
		// never called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Logs "screen-cast notification service started".
			Mylog.log("投屏通知服务开启");
			PendingIntent pendingIntent = PendingIntent
					.getService(this, 0, new Intent(this,
							MediaService.class), 0);
			Notification notification = new NotificationCompat.Builder(this,
					NOTIFICATION_CHANNEL_ID)
					.setLargeIcon(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_launcher_foreground))
					.setSmallIcon(R.drawable.ic_launcher_foreground)
					.setContentTitle("正在投屏")
					.setContentText("正在投屏")
					.setContentIntent(pendingIntent).build();

			// On O and later a notification is shown only if its channel exists. The channel is
			// therefore registered before startForeground posts the notification built above with
			// the same channel ID.
			NotificationChannel notificationChannel = new NotificationChannel(
					NOTIFICATION_CHANNEL_ID,
					NOTIFICATION_CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);

			NotificationManager notificationManager = (NotificationManager) getSystemService(
					NOTIFICATION_SERVICE);
			notificationManager
					.createNotificationChannel(notificationChannel);

			// Notification ID 1 identifies this ongoing notification. The service stays in the
			// foreground until it is stopped.
			startForeground(1, notification);
		}
	}
}
