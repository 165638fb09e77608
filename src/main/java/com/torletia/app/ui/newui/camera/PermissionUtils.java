/*
 * Declares only a callback interface with a success and a failure method, each receiving a
 * Context.
 */
package com.torletia.app.ui.newui.camera;

import android.content.Context;

public class PermissionUtils {

    public interface PermissionListener
    {
        /**
         * 成功
         */
        void onSuccess(Context context);

        /**
         * 失败
         */
        void onFailed(Context context);
    }
}
