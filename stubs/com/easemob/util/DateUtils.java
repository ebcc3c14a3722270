// Stand-in for the Easemob chat client (com.easemob): date helper of the chat UI (not the real
// library).
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    /**
     * Time of a chat message as shown above it: "HH:mm" today, "昨天 HH:mm" yesterday,
     * "M月d日 HH:mm" earlier this year, else "yyyy年M月d日 HH:mm".
     */
    public static String getTimestampString(Date date)
    {
        Calendar msg = Calendar.getInstance();
        msg.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (sameDay(msg, now))
        {
            pattern = "HH:mm";
        }
        else
        {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            if (sameDay(msg, yesterday))
            {
                pattern = "昨天 HH:mm";
            }
            else if (msg.get(Calendar.YEAR) == now.get(Calendar.YEAR))
            {
                pattern = "M月d日 HH:mm";
            }
            else
            {
                pattern = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b)
    {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
