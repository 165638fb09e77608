// Stand-in for zxing-library's CodeUtils (not served): holds the scan result callback type.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public final class CodeUtils {
    private CodeUtils() {
    }

    public interface AnalyzeCallback {
        /** bitmap: a small picture of the frame the code was read from; result: the code's text. */
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }
}
