/*
 * Holds process-wide static settings and state for screen casting. These include encoder frame
 * rate, keyframe interval, size and bitrate factor, the target IP and the connection flag. It also
 * holds the shared ScreenRecorder that MediaService releases, a broadcast action, a request code
 * and an mDNS service type.
 */
package com.pelvalix;

import com.pelleren.h264.encoder.ScreenRecorder;

public class UtilsConstant {
    public static int framerate = 30;
    public static int iframeinterval = 10;
    public static int videoSize = 1;
    public static String service_ip = "";
    public static ScreenRecorder mScreenRecorder = null;

    //是否已连接
    public static boolean isconnected;
    public static String ScreenRecorderCreateFinish = "com.ccnu.ScreenRecorderCreateFinish";

    //乘数因子
    public static float videoBitraterate = 1.5f;

    public static int openAppResulktCode = 999;

    /**
     * DNS-SD service type in "_name._tcp.local." form, used for mDNS lookup.
     */
    public static String jMdnsLocalName = "_torletia-starET-message-service._tcp.local.";
}
