package com.brivivan.wzxnld.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AADate {

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** Whole seconds from earlier to later, both in the given format. */
    public static int getDateBetwSecs(String format, String later, String earlier) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        try {
            return (int) ((sdf.parse(later).getTime() - sdf.parse(earlier).getTime()) / 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whole minutes from earlier to later, both in the given format. */
    public static int getDateBetwMins(String format, String later, String earlier) {
        return getDateBetwSecs(format, later, earlier) / 60;
    }
}
