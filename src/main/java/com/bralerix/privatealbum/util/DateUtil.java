/*
 * Date helpers: parse a formatted date into Unix seconds, and turn a note's millisecond timestamp
 * into a relative label.
 */
package com.bralerix.privatealbum.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DateUtil {

    /**
     * 按格式把日期转成Unix时间，单位秒；解析失败返回0
     */
    public static long commonChangeUnixDate(String format, String date) {
        try {
            // Parsed with the default locale and time zone; dividing milliseconds by 1000
            // truncates any sub-second part.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 记事时间(毫秒字符串)的显示：今天 HH:mm，昨天 HH:mm，更早 yyyy-MM-dd HH:mm
     */
    public static String TalkCompareToTime(String millis) {
        // Throws NumberFormatException if the string is not a number.
        long time = Long.parseLong(millis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Local midnight today; "yesterday" is the 24 hours before it. For example, a note saved
        // at 23:30 the previous day gives "昨天 23:30".
        long start = today.getTimeInMillis();
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        if (time >= start) {
            return "今天 " + hm;
        } else if (time >= start - 24 * 60 * 60 * 1000L) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
