/*
 * Forwards package queries to com.nd.sdk.core.PackageUtil, which is looked up by name on each
 * call, so this code can run where that class is absent. Both methods resolve a static method
 * taking (Context, String), invoke it and cast its result. Any failure is logged at verbose level
 * and turned into a null result: a missing class or method, an exception thrown by the call, or a
 * result of the wrong type.
 */
package com.nd.sdk.dev;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * 取得包类型
     *
     * @param packageName
     *	包文件路径
     * @return 由 com.nd.sdk.core.PackageUtil 返回的数组, 出错时返回 null
     */
    public static int[] getPackageType(Context context, String packageName) {
        try {
            Class<?> pmclass = Class.forName("com.nd.sdk.core.PackageUtil");
            Method getPackageType = pmclass.getDeclaredMethod("getPackageType", Context.class, String.class);
            return (int[]) getPackageType.invoke(pmclass, context, packageName);
        } catch (Exception ae) {
            Log.v(TAG, "catch an exception, info=" + ae.getMessage());
        }

        return null;
    }
    
    /**
     * 获取包配置文件的内容
     * @param chksum 包校验值
     * @return byte[] 配置内容, 出错时返回 null
     */
    public static byte[] getPackageConfContent(Context context, String chksum) {
        try {
            Class<?> pmclass = Class.forName("com.nd.sdk.core.PackageUtil");
            Method getPackageConfContent = pmclass.getDeclaredMethod("getPackageConfContent", Context.class, String.class);
            return (byte[]) getPackageConfContent.invoke(pmclass, context, chksum);
        } catch (Exception ae) {
            Log.v(TAG, "catch an exception, info=" + ae.getMessage());
        }

        return null;
    }
}
