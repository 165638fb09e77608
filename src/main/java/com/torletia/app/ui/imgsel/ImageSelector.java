package com.torletia.app.ui.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.torletia.app.ui.imgsel.config.ImageSelectConfig;

import java.util.List;

/**
 * Opens the image picker (ISNav) for a screen and hands the picked paths to that screen's
 * callback once the screen passes the picker's result back through onResult.
 */
public class ImageSelector {

    public interface Callback {
        void onImageSelected(List<String> paths);
    }

    private static final ImageSelector instance = new ImageSelector();
    private Callback callback;

    public static ImageSelector getInstance() {
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void open(Activity activity, ImageSelectConfig config, int requestCode) {
        ISNav.getInstance().toListActivity(activity, config, requestCode);
    }

    /**
     * The picker's result intent ("result" path list): a non-empty list goes to the callback,
     * which is then dropped.
     */
    public void onResult(Intent data) {
        Callback current = callback;
        callback = null;
        List<String> paths = data != null ? data.getStringArrayListExtra("result") : null;
        if (current != null && paths != null && !paths.isEmpty()) {
            current.onImageSelected(paths);
        }
    }
}
