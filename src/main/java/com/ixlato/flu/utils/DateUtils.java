package com.ixlato.flu.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Week helpers for the weekly report. A week runs Sunday to Saturday.
 */
public class DateUtils {

    private static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormat.forPattern("MMM d");

    public static DateTime getPreviousWeek(DateTime dateTime) {
        return dateTime.minusWeeks(1);
    }

    /**
     * The Sunday of the given day's week, at 00:00.
     */
    public static DateTime getStartOfWeek(DateTime dateTime) {
        DateTime day = dateTime.withTimeAtStartOfDay();
        return day.minusDays(day.getDayOfWeek() % DateTimeConstants.DAYS_PER_WEEK);
    }

    public static String getStartDate(DateTime dateTime) {
        return DISPLAY_FORMAT.print(getStartOfWeek(dateTime));
    }

    public static String getEndDate(DateTime dateTime) {
        return DISPLAY_FORMAT.print(getStartOfWeek(dateTime).plusDays(6));
    }
}
