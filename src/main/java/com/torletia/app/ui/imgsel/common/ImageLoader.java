package com.torletia.app.ui.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture into an ImageView for the image picker; the application hands one in at start.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
