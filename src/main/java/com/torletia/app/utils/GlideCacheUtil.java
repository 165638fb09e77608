package com.torletia.app.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.torletia.commonlib.log.Mylog;

/**
 * Clears Glide's image caches (so tool icons are fetched again after a new cloud list).
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Clears the memory cache (main thread only, so only when called there) and the disk cache
     * (always off the main thread, as Glide requires).
     */
    public void clearImageAllCache(Context context) {
        final Context appContext = context.getApplicationContext();
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(appContext).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(appContext).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(appContext).clearDiskCache();
            }
        } catch (Exception e) {
            Mylog.log("清除图片缓存失败 " + e.getMessage());
        }
    }
}
