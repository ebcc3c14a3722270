package com.taldevia.mile.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of comments, messages and forms.
 */
public class TimeUtils
{
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * How long ago a comment was made: 刚刚, N分钟前, N小时前 (today), 昨天 HH:mm, MM-dd HH:mm in
     * this year, else yyyy-MM-dd.
     */
    public static String getCommentTime(Date date)
    {
        if (date == null)
        {
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameYear = then.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        boolean sameDay = sameYear && then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        if (diff >= 0 && diff < MINUTE)
        {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR)
        {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff >= 0 && sameDay)
        {
            return (diff / HOUR) + "小时前";
        }
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
        {
            return "昨天 " + format(date, "HH:mm");
        }
        if (sameYear)
        {
            return format(date, "MM-dd HH:mm");
        }
        return format(date, "yyyy-MM-dd");
    }

    /**
     * A time as text. type picks the pattern: 1 yyyy-MM-dd HH:mm, 2 yyyy-MM-dd, 3 MM-dd HH:mm,
     * 4 HH:mm, other yyyy-MM-dd HH:mm:ss. unit tells what time counts: 1 seconds (as the server
     * sends create_time), other milliseconds.
     */
    public static String getDateByType(int type, int unit, long time)
    {
        long ms = unit == 1 ? time * 1000 : time;
        String pattern;
        switch (type)
        {
            case 1:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case 2:
                pattern = "yyyy-MM-dd";
                break;
            case 3:
                pattern = "MM-dd HH:mm";
                break;
            case 4:
                pattern = "HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
        }
        return format(new Date(ms), pattern);
    }

    /**
     * The present time in the given SimpleDateFormat pattern.
     */
    public static String getNowTime(String pattern)
    {
        return format(new Date(), pattern);
    }

    private static String format(Date date, String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
