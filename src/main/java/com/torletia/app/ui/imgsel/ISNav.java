package com.torletia.app.ui.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.torletia.app.ui.imgsel.common.ImageLoader;
import com.torletia.app.ui.imgsel.config.ImageSelectConfig;
import com.torletia.app.ui.imgsel.ui.MyPictureSelectActivity;

/**
 * Entry point of the image picker: holds the image loader the picker's lists draw with.
 */
public class ISNav {
    private static ISNav instance;
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        if (instance == null) {
            synchronized (ISNav.class) {
                if (instance == null) {
                    instance = new ISNav();
                }
            }
        }
        return instance;
    }

    public void init(ImageLoader loader) {
        this.imageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Opens the picker; the chosen paths come back to onActivityResult as the "result" string list.
     */
    public void toListActivity(Activity activity, ImageSelectConfig config, int requestCode) {
        Intent intent = new Intent(activity, MyPictureSelectActivity.class);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
