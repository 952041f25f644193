package com.cylero.misc;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the server writes them: birthdays "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss", both in
 * the device's time zone.
 */
public class DateUtils {
    /**
     * Whole years from birthday to today, i.e. the age.
     */
    public static long computeYearsFromNow(@NonNull String birthday) throws ParseException {
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        Calendar today = Calendar.getInstance();

        long years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Not yet had this year's birthday.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * True when time falls before the start of today.
     */
    public static boolean isBeforeToday(@NonNull String time) throws ParseException {
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time)
                .before(startOfToday.getTime());
    }
}
