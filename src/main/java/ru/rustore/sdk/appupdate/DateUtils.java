/*
 * Holds a Russian locale and a UTC time zone as shared constants, plus a per-instance Calendar
 * that AppUpdateInfoMapper reads for its update-time fallback.
 */
package ru.rustore.sdk.appupdate;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    public static final Locale RU_LOCALE;
    public static final TimeZone UTC;
    public final Calendar calendar;

    static {
        RU_LOCALE = new Locale("ru", "RU");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.getClass();
        UTC = timeZone;
    }

    public DateUtils() {
        // Captures the current time once, in the default zone and locale rather than the constants
        // above.
        this.calendar = Calendar.getInstance();
    }
}
