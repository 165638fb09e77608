/*
 * Converts between millisecond timestamps and text. It parses ISO and fixed-pattern date strings,
 * prints fixed patterns through Joda-Time, formats second counts through string resources, and
 * turns the age of a Date into a relative Chinese phrase.
 */
package com.torletia.app.utils;

import android.content.Context;

import com.torletia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TimeUtils {

    /**
     * log 标志
     */
    public static final String TAG = "TimeUtils:";

    /**
     * 时间字符串转时间戳
     *
     * @param date 时间字符串
     * @return
     */
    public static long toTimestamp(String date) {

        // Uses the Joda ISO parser; an unparseable string throws IllegalArgumentException to the
        // caller.
        return DateTime.parse(date).getMillis();
    }


    /**
     * 时间转时间戳
     * <pre class="prettyprint">
     * @param date 时间
     * @return
     * </pre>
     */
    public static long dateToStamp(String date) {
        // The text is parsed in the default time zone. Any failure, including null, returns 0, so
        // a result of 0 also means the input was invalid.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        try {
            Date date1 = simpleDateFormat.parse(date);

            return date1.getTime();
        } catch (Exception e) {

        }
        return 0;
    }

    public static String isoStr2utc8Str(String str) {
        try {
            // Reads the string as a millisecond count and prints it as an ISO 8601 duration; for
            // example "90000" gives P0Y0M0DT0H1M30.000S. Non-numeric text returns "0".
            return DurationFormatUtils.formatDurationISO(Long.parseLong(str));
        } catch (Exception e) {
            System.out.println("eeee" + e.getMessage());
        }
        return "0";
    }

    public static String GetFileName() {
        // Current local time as 14 digits, from year down to second; two calls within the same
        // second return the same text.
        return new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
    }

    /**
     * 服务器统一格式化时间 例如: 1970-01-02T08:00:00.000Z
     *
     * <pre class="prettyprint">
     * @param timeStamp 时间戳
     * @return
     * </pre>
     */
    public static String toServerTime(long timeStamp) {

        // Prints in UTC whatever the device zone is, with Z as literal text, so a given timestamp
        // prints the same on every device.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC().print(
                timeStamp);
    }

    /**
     * 将秒数格式化为时长字符串
     *
     * <pre class="prettyprint">
     * @param context
     * @param secs
     * @return
     * </pre>
     */
    public static String makeShortTimeString(Context context, long secs) {
        long hours, minutes, seconds;

        // Splits seconds into hours, minutes and seconds: 3725 gives 1 hour with 125 seconds left,
        // which becomes 2 minutes and 5 seconds. The long format is chosen only when hours is
        // non-zero, and both formats receive hours, minutes and seconds in that order.
        hours = secs / 3600;
        secs %= 3600;
        minutes = secs / 60;
        seconds = secs % 60;

        String durationformat = context.getResources().getString(
                hours == 0 ? R.string.durationformatshort
                        : R.string.durationformatlong);

        return String.format(durationformat, hours, minutes, seconds);
    }

    public static String formattime(long milliseconds) {
        // Prints in the device's default zone; the Z is literal text, not a zone marker.
        return DateTimeFormat.forPattern("mm:ss.SSS'Z'").print(milliseconds);
    }

    /**
     * This pattern and the two below also print in the default zone.
     */
    public static String toDateFormat(long milliseconds) {
        return DateTimeFormat.forPattern("M-dd H:mm:ss").print(milliseconds);
    }

    public static String toYearFormat(long milliseconds) {
        return DateTimeFormat.forPattern("yyyy-M-dd H:mm:ss.SSS").print(milliseconds);
    }

    public static String toYearMouthFormat(long milliseconds) {
        return DateTimeFormat.forPattern("yyyy年M月").print(milliseconds);
    }

    /**
     * Units are in milliseconds; year is 12 months of 31 days, which is 372 days.
     */
    private static final long hour = 3600 * 1000;// 1小时
    private static final long day = 24 * hour; // 一天
    private static final long year = 372 * day;
    private static final long month = 31 * day;
    private static final long minute = 60 * 1000;// 1分钟

    /**
     * 根据不同时间段，显示不同时间
     *
     * @param date
     * @return
     */
    public static String getTimeFormatText(Date date) {
        if (date == null) {
            return null;
        }
        // Positive when the date is in the past. A future date gives a negative diff and falls
        // through to 刚刚.
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Units are checked from largest to smallest with strict greater-than and truncating
        // division. For example, 90 minutes gives 1个小时前, while exactly one hour is not above hour
        // and gives 60分钟前.
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        return "刚刚";
    }

}
