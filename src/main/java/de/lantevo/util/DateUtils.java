/*
 * Returns today's date in the device's default time zone as yyyy-MM-dd text.
 */
package de.lantevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }
}
