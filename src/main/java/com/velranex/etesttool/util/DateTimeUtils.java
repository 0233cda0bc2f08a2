/*
 * Formats epoch milliseconds in the device's default time zone, with one pattern for result files
 * and one for score records. Each call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.velranex.etesttool.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateTimeUtils {

    /**
     * 毫秒时间转成 "yyyy-MM-dd HH:mm:ss"，写进考试结果文件
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒时间转成 "yyyy-MM-dd HH:mm"，成绩记录里显示的开始时间
     */
    public static String timeTodate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
