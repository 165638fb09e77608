// Stand-in, in the tests only, for Bugly's crash reporting: its set-up after sign-in would reach its servers on the
// internet; in these tests it does nothing.
package com.torletia.app;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrashReport.class)
public class ShadowCrashReport {
    @Implementation
    protected static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
