package com.torletia.app.ui.imgsel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the picker writes camera shots and crops.
 */
public class StorageUtil {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's picture folder on external storage, else its internal files folder. */
    public static String getAppDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
