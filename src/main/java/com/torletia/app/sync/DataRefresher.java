package com.torletia.app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torletia.app.model.SyncEvent;
import com.torletia.app.service.SyncService;

import org.greenrobot.eventbus.EventBus;

/**
 * Reloads the first page of the account's cloud notes in the background; the result arrives as a
 * SyncEvent. Without a network it posts the "网络错误" event at once.
 */
public class DataRefresher {

    public static void refresh(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            EventBus.getDefault().post(new SyncEvent(false, "网络错误", false, false, null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncService.fetchPage(1, false);
            }
        }).start();
    }
}
