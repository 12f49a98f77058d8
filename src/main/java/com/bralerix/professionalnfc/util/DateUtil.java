package com.bralerix.professionalnfc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats millis in the local time zone, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateStr(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
