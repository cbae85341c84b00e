package com.zenrarex.movielibrary.utils;

import com.zenrarex.movielibrary.data.Day;
import com.zenrarex.movielibrary.data.Month;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Dates are stored as text in local time, as "yyyy-MM-dd HH:mm:ss" (datetime) or
 * "yyyy-MM-dd" (date), so stored values sort and compare correctly as text. Months are 0-based
 * (January is 0), as in java.util.Calendar.
 */
public class DateUtils {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    // SimpleDateFormat is not thread-safe, so every call gets its own instance. Locale.US keeps
    // the stored digits ASCII whatever the device locale is.
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    public static Date now() {
        return new Date();
    }

    public static String nowToString() {
        return dateTimeToString(now());
    }

    public static String dateTimeToString(Date date) {
        // Formats in the default time zone, matching the local-time storage.
        return format(DATETIME_FORMAT).format(date);
    }

    /**
     * Parses the leading "yyyy-MM-dd" part; any trailing text, such as a time, is ignored.
     */
    public static Date stringToDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date text", 0);
        }
        // parse stops after the pattern, which is why trailing text is ignored. It is lenient, so
        // "2013-02-30" becomes March 2.
        return format(DATE_FORMAT).parse(text);
    }

    /**
     * Like stringToDate, but null or empty text gives null.
     */
    public static Date stringToDateNullable(String text) throws ParseException {
        // Whitespace-only text also counts as empty.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return stringToDate(text);
    }

    public static Date stringToDateTime(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No datetime text", 0);
        }
        // Date-only text throws ParseException here; use stringToDate for it.
        return format(DATETIME_FORMAT).parse(text);
    }

    /**
     * Like stringToDateTime, but null or empty text gives null.
     */
    public static Date stringToDateTimeNullable(String text) throws ParseException {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return stringToDateTime(text);
    }

    /**
     * The argument is in milliseconds since the epoch.
     */
    public static Date longToDateTime(Long millis) {
        // A null argument throws NullPointerException when it is unboxed.
        return new Date(millis);
    }

    public static Date todayWithoutTime() {
        return dateWithoutTime(now());
    }

    /**
     * The same day at 00:00:00.000 local time.
     */
    public static Date dateWithoutTime(Date date) {
        // Calendar.getInstance uses the default time zone, so this is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The day of the month, 1 to 31.
     */
    public static int getDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static Month getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is already 0-based, so no offset is needed.
        return getMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
    }

    /**
     * The month is 0-based. A month outside 0..11 rolls into the previous or next years, so
     * month -1 is December of the year before.
     */
    public static Month getMonth(int year, int month) {
        // Calendar is lenient, so (2013, 12) is read back as January 2014 and (2013, -1) as
        // December 2012.
        Calendar cal = firstDayOfMonth(year, month);
        // getActualMaximum gives the day count of that month, e.g. 29 for month 1 of 2012.
        return new Month(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public static Month getThisMonth() {
        return getMonth(now());
    }

    public static Month getNextMonth(Month month) {
        // Month 11 plus 1 relies on that rollover to reach January of the next year.
        return getMonth(month.getYear(), month.getMonth() + 1);
    }

    public static Month getPreviousMonth(Month month) {
        return getMonth(month.getYear(), month.getMonth() - 1);
    }

    /**
     * The earlier of the two months; the first one if they are the same. A null month counts as
     * missing, so the other one is returned.
     */
    public static Month minMonth(Month m1, Month m2) {
        if (m1 == null) {
            return m2;
        }
        if (m2 == null) {
            return m1;
        }
        // Strict less-than keeps m1 when both are the same month.
        return monthIndex(m2) < monthIndex(m1) ? m2 : m1;
    }

    /**
     * Compares year and month only; the day counts are ignored.
     */
    public static boolean sameMonth(Month m1, Month m2) {
        if (m1 == null || m2 == null) {
            // Two nulls count as the same month; one null does not.
            return m1 == m2;
        }
        return m1.getYear() == m2.getYear() && m1.getMonth() == m2.getMonth();
    }

    /**
     * Note the argument order: month (0-based) before year.
     */
    public static boolean sameMonth(Day day, int month, int year) {
        return day.getYear() == year && day.getMonth() == month;
    }

    /**
     * The Calendar.DAY_OF_WEEK (SUNDAY = 1 .. SATURDAY = 7) of the month's first day.
     */
    public static int getFirstWeekday(Month month) {
        return firstDayOfMonth(month.getYear(), month.getMonth()).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The Calendar.DAY_OF_WEEK (SUNDAY = 1 .. SATURDAY = 7) of the month's last day.
     */
    public static int getLastWeekday(Month month) {
        Calendar cal = firstDayOfMonth(month.getYear(), month.getMonth());
        // Example: month 1 of 2013 has 28 days, so the 28th is read.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The start of the month as datetime text, e.g. "2013-03-01 00:00:00" for month 2 of 2013.
     * It compares as text with stored datetimes, so [month, next month) selects one month.
     */
    public static String monthToString(Month month) {
        // Normalising first keeps a month outside 0..11 valid; + 1 turns the 0-based month into
        // the 1-based text.
        Month m = getMonth(month.getYear(), month.getMonth());
        return String.format(Locale.US, "%04d-%02d-01 00:00:00", m.getYear(), m.getMonth() + 1);
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Converts to a Day in local time, so both overloads compare the same fields.
        return isToday(new Day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)));
    }

    public static boolean isToday(Day day) {
        Calendar today = Calendar.getInstance();
        // The clock is read on each call, so the same Day can give a different result after
        // midnight.
        return day.getYear() == today.get(Calendar.YEAR)
                && day.getMonth() == today.get(Calendar.MONTH)
                && day.getDay() == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The time as "HH:mm", e.g. "09:05".
     */
    public static String getTimeString(Date date) {
        // 24-hour time, so 9:30 pm gives "21:30".
        return format("HH:mm").format(date);
    }

    /**
     * The short English month name, e.g. "Mar".
     */
    public static String getMonthString(Date date) {
        // Locale.ENGLISH keeps English names whatever the device language is.
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
    }

    /**
     * The day of the month without a leading zero, e.g. "4".
     */
    public static String getDayString(Date date) {
        return format("d").format(date);
    }

    private static Calendar firstDayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // clear() resets all fields, so the result is 00:00:00.000 of the first day, not the
        // current time of day.
        cal.clear();
        cal.set(year, month, 1);
        return cal;
    }

    private static int monthIndex(Month month) {
        // One number per month, so a later month always compares greater: March 2013 gives 2013 *
        // 12 + 2 = 24158.
        return month.getYear() * 12 + month.getMonth();
    }
}
