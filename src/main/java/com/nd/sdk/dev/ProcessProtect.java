/*
 * Adds or removes a package from the background-process protection held by
 * com.nd.sdk.core.ProcessProtect, reaching that class by reflection on each call so that its
 * absence only gives a logged failure.
 */
package com.nd.sdk.dev;

import android.util.Log;

import java.lang.reflect.Method;

public class ProcessProtect {
    private static final String TAG = "ProcessProtect";

    /**
     * 添加对指定包的后台进程的保护<br>
     *
     * @param packageName
     *            指定的包名
     * @return <br>
     *         true 成功 <br>
     *         false 失败
     **/
    public static boolean addPackage(String packageName) {
        try {
            Class<?> pmclass = Class.forName("com.nd.sdk.core.ProcessProtect");
            Method addPackage = pmclass.getDeclaredMethod("addPackage", String.class);
            // Unboxing throws if the core returns null; that exception is caught like any other,
            // so false covers both a refusal and an error.
            return (boolean) addPackage.invoke(pmclass, packageName);
        } catch (Exception ae) {
            Log.v(TAG, "catch an exception, info=" + ae.getMessage());
        }

        return false;
    }

    /**
     * 取消对指定包的后台进程的保护<br>
     *
     * @param packageName
     *            指定的包名
     **/
    public static void removePackage(String packageName) {
        try {
            Class<?> pmclass = Class.forName("com.nd.sdk.core.ProcessProtect");
            Method removePackage = pmclass.getDeclaredMethod("removePackage", String.class);
            // There is no result, so a failed removal shows only in the verbose log.
            removePackage.invoke(pmclass, packageName);
        } catch (Exception ae) {
            Log.v(TAG, "catch an exception, info=" + ae.getMessage());
        }
    }
}
