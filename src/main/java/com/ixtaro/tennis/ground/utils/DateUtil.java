package com.ixtaro.tennis.ground.utils;

import com.ixtaro.tennis.ground.constant.Weekday;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String YYYYMM = "yyyyMM";
    public static final String dateFormatYMD = "yyyy-MM-dd";

    /** Rewrites a date from one pattern to another ("20250105", "yyyyMMdd", "yyyy-MM-dd" → "2025-01-05"); text that does not fit is returned as it is. */
    public static String dateToStamp(String date, String fromPattern, String toPattern) {
        Date d = getDateByFormat(date, fromPattern);
        return d == null ? date : getStringByFormat(d, toPattern);
    }

    /** Formats a Unix time in seconds ("1514736000", "yyyy-MM-dd" → "2018-01-01"); text that is not a number is returned as it is. */
    public static String dateToStamp(String seconds, String pattern) {
        try {
            return getStringByFormat(new Date(Long.parseLong(seconds.trim()) * 1000L), pattern);
        } catch (Exception e) {
            return seconds;
        }
    }

    /** "今天", "明天" or "后天" for those days, otherwise the weekday ("星期三"). */
    public static String descriptiveData(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        long days = Math.round((startOfDay(day) - startOfDay(today)) / (24.0 * 60 * 60 * 1000));
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == 2) {
            return "后天";
        }
        return EnumUtil.forValue(Weekday.class, weekIndex(day)).getName();
    }

    public static String getCurrentDate(String pattern) {
        return getStringByFormat(new Date(), pattern);
    }

    /** Null when the text does not fit the pattern. */
    public static Date getDateByFormat(String date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /** "" for no date. */
    public static String getStringByFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The same as getDateByFormat. */
    public static Date timeToDate(String date, String pattern) {
        return getDateByFormat(date, pattern);
    }

    /** 1 = Monday … 7 = Sunday (constant/Weekday); 0 when the text does not fit the pattern. */
    public static int getWeekIndex(String date, String pattern) {
        Date d = getDateByFormat(date, pattern);
        if (d == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return weekIndex(c);
    }

    private static int weekIndex(Calendar c) {
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }
}
