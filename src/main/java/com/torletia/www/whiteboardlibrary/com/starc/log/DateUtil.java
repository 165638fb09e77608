/*
 * Formats a millisecond epoch timestamp as a hyphen-separated year-to-second string in the default
 * time zone, building a new formatter on each call.
 */
package com.torletia.www.whiteboardlibrary.com.starc.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将时间戳转为字符串
 */
public class DateUtil {
    /**
     * 将时间戳转为字符串
     */
    public static String stampToDate(long cc_time){

        String re_StrTime = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        re_StrTime = sdf.format(new Date(cc_time));

        return re_StrTime;

    }

}
