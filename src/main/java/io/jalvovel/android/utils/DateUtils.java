/*
 * Static helpers that parse server timestamps and turn dates into display strings. The ISO
 * formatters are set to UTC once in a static block, while the local date and time formatters use
 * the device's default time zone. Parsing methods fall back to the current time instead of
 * throwing. Every method that touches a shared SimpleDateFormat is synchronized because those
 * formatters hold mutable state; secondsToDuration uses no shared formatter. Relative strings come
 * from the times map, scanned from years down to seconds.
 */
package io.jalvovel.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import io.jalvovel.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    /**
     * Parses timestamps with no zone suffix and reads them as UTC.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final SimpleDateFormat dateFormatWithMillisecond = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    /**
     * No time zone is set, so dates print in the device's zone.
     */
    private static final SimpleDateFormat dateFormatForLocalDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat dateFormatForLocalTime = new SimpleDateFormat("HH:mm", Locale.US);

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormatWithMillisecond.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @NonNull
    public static synchronized Date parseDate(@NonNull final String dateString) {
        try {
            // parse(String) reads from the start and may ignore trailing text, so
            // "2018-01-02T03:04:05.123" parses with the milliseconds dropped. Any failure is
            // logged and gives the current time.
            return dateFormat.parse(dateString);
        } catch (ParseException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    @NonNull
    public static synchronized Date parseDateWithZTimezone(@NonNull final String dateString) {
        // Requires a trailing Z, with an optional three-digit fraction in group 2. The pattern
        // always has two groups, so only find() decides the branch.
        Pattern pTrimDate = Pattern.compile("(^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(\\.\\d{3})?Z$");
        Matcher mTrimDate = pTrimDate.matcher(dateString);
        if (mTrimDate.find() && mTrimDate.groupCount() == 2) {
            try {
                if (mTrimDate.group(2) != null) {
                    // "2018-01-02T03:04:05.250Z" is rejoined as "2018-01-02T03:04:05.250" and
                    // parsed as UTC.
                    return dateFormatWithMillisecond.parse(String.format("%s%s", mTrimDate.group(1), mTrimDate.group(2)));
                } else {
                    // With no fraction, ".000" is appended so the millisecond pattern still
                    // matches, for example "2018-01-02T03:04:05.000".
                    return dateFormatWithMillisecond.parse(String.format("%s.000", mTrimDate.group(1)));
                }
            } catch (ParseException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached both when the regex fails and when parsing throws; callers always get a non-null
        // Date.
        return new Date();
    }

    @NonNull
    public static synchronized Date parseDateByMilliseconds(long millisecond) {
        return new Date(millisecond);
    }

    @NonNull
    public static synchronized String dateToStringWithZTimezoneAndMillisecond(@NonNull final Date date) {
        // The formatter is in UTC, so the output looks like "2018-01-02T03:04:05.000Z" and
        // parseDateWithZTimezone reads it back.
        return String.format("%sZ", dateFormatWithMillisecond.format(date));
    }

    @NonNull
    public static synchronized String dateToStringRelative(@NonNull Context context, @NonNull final Date date) {
        // Positive for past dates; a future date flips the sign and sets future.
        long diff = Calendar.getInstance().getTime().getTime() - date.getTime();
        boolean future = false;

        if (diff < 0) {
            future = true;
            diff = 0 - diff;
        }

        String resultAsString = "";

        // The LinkedHashMap keeps insertion order, so the first unit with a count of at least 1
        // wins. Example: 5,400,000 ms is 0 years, months, weeks and days, then 1 hour, giving the
        // hours plural for 1.
        for (Map.Entry<Integer, Long> entry : times.entrySet()) {

            final long unitCount = diff / entry.getValue();

            if (unitCount <= 0) continue;

            Resources resources = context.getResources();
            resultAsString = resources.getQuantityString(entry.getKey(),
                    (int) unitCount, (int) unitCount);
            break;
        }

        // Still empty only when the gap is under one second.
        if ("".equals(resultAsString)) {
            if (future) {
                return context.getString(R.string.date_relative_now);
            }
            return context.getString(R.string.date_relative_just_now);
        }
        // Matches only when the days plural renders exactly "1 day", so this special case depends
        // on the resource text.
        if ("1 day".equals(resultAsString)) {
            if (future) {
                return context.getString(R.string.date_relative_tomorrow);
            }
            return context.getString(R.string.date_relative_yesterday);
        }
        if (future) {
            return context.getString(R.string.date_relative_future, resultAsString);
        } else {
            return context.getString(R.string.date_relative_past, resultAsString);
        }
    }

    /**
     * Unit lengths in milliseconds, largest first; a month counts as 30 days and a year as 365, so
     * insertion order is what makes the scan above pick the biggest unit.
     */
    private static final Map<Integer, Long> times;

    static {
        times = new LinkedHashMap<>();
        times.put(R.plurals.date_string_years, TimeUnit.DAYS.toMillis(365));
        times.put(R.plurals.date_string_months, TimeUnit.DAYS.toMillis(30));
        times.put(R.plurals.date_string_weeks, TimeUnit.DAYS.toMillis(7));
        times.put(R.plurals.date_string_days, TimeUnit.DAYS.toMillis(1));
        times.put(R.plurals.date_string_hours, TimeUnit.HOURS.toMillis(1));
        times.put(R.plurals.date_string_minutes, TimeUnit.MINUTES.toMillis(1));
        times.put(R.plurals.date_string_seconds, TimeUnit.SECONDS.toMillis(1));
    }

    @NonNull
    public static synchronized String dateToString(@NonNull Context context, @NonNull final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        Calendar now = Calendar.getInstance();
        int yearOfToday = now.get(Calendar.YEAR);
        int monthOfToday = now.get(Calendar.MONTH);
        int dayOfToday = now.get(Calendar.DATE);

        // The date moved one day forward; equal to today means the date was yesterday
        Calendar nextDayCal = Calendar.getInstance();
        nextDayCal.setTime(date);
        nextDayCal.add(Calendar.DAY_OF_YEAR, 1);
        int yearOfNextDay = nextDayCal.get(Calendar.YEAR);
        int monthOfNextDay = nextDayCal.get(Calendar.MONTH);
        int dayOfNextDay = nextDayCal.get(Calendar.DATE);

        // Compares calendar fields in the device zone: the same day gives today, a date one day
        // before gives yesterday, and anything else gives yyyy-MM-dd.
        if (yearOfToday == year && monthOfToday == month && dayOfToday == day) {
            return context.getString(R.string.today);
        }
        if (yearOfToday == yearOfNextDay && monthOfToday == monthOfNextDay && dayOfToday == dayOfNextDay) {
            return context.getString(R.string.yesterday);
        }

        return dateFormatForLocalDate.format(date);
    }

    @NonNull
    public static synchronized String dateToStringDateOnly(@NonNull final Date date) {
        return dateFormatForLocalDate.format(date);
    }

    @NonNull
    public static synchronized String dateToStringTimeOnly(@NonNull final Date date) {
        return dateFormatForLocalTime.format(date);
    }

    /**
     * Same year and same day-of-year, both in the device's time zone.
     */
    public static synchronized boolean isToday(@NonNull final Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);

        Calendar now = Calendar.getInstance();
        int yearOfToday = now.get(Calendar.YEAR);
        int dayOfToday = now.get(Calendar.DAY_OF_YEAR);

        return yearOfToday == year && dayOfToday == day;
    }

    @NonNull
    public static synchronized String getTimeStringUntilTomorrow(@NonNull Context context, @NonNull final Date date) {
        if (!isToday(date)) {
            return "";
        }

        final Calendar endOfTodayCal = Calendar.getInstance();
        // End of today is 23:59:59, keeping the current millisecond field. Example: a date at
        // 22:30:00 leaves 5399 s, which is 3600 or more, so the result is the hours plural for 1.
        endOfTodayCal.set(Calendar.HOUR_OF_DAY, 23);
        endOfTodayCal.set(Calendar.MINUTE, 59);
        endOfTodayCal.set(Calendar.SECOND, 59);

        final long endOfTodayMillis = endOfTodayCal.getTimeInMillis();
        final long dateMillis = date.getTime();
        final int diffSeconds = (int) ((endOfTodayMillis - dateMillis) / 1000);

        if (diffSeconds < 60) {
            return context.getResources().getQuantityString(R.plurals.date_string_seconds, diffSeconds, diffSeconds);
        } else if (diffSeconds < 60 * 60) {
            final int diffMinutes = diffSeconds / 60;
            return context.getResources().getQuantityString(R.plurals.date_string_minutes, diffMinutes, diffMinutes);
        } else {
            final int diffHours = diffSeconds / 60 / 60;
            return context.getResources().getQuantityString(R.plurals.date_string_hours, diffHours, diffHours);
        }
    }

    @NonNull
    public static synchronized String getTimeZoneOffsetString() {
        // The "Z" pattern yields offsets such as "+0530", which the regex rewrites as "+05:30";
        // anything else falls back to "+00:00".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z", Locale.getDefault());
        String offset = simpleDateFormat.format(Calendar.getInstance().getTime());
        Pattern offsetPattern = Pattern.compile("^([+-])(\\d{2})(\\d{2})$");
        Matcher offsetMatcher = offsetPattern.matcher(offset);

        if (offsetMatcher.find() && offsetMatcher.groupCount() == 3) {
            return String.format("%s%s:%s", offsetMatcher.group(1), offsetMatcher.group(2), offsetMatcher.group(3));
        }

        return "+00:00";
    }

    @NonNull
    @SuppressLint("DefaultLocale")
    public static String secondsToDuration(final int seconds) {
        // Example: 3725 s gives hour 1, minute 2, second 5, so "1:02:05"; 65 s has no hour and
        // gives "1:05".
        final int hour = seconds / 3600;
        final int minute = (seconds - (hour * 3600)) / 60;
        final int second = (seconds - (hour * 3600) - minute * 60);

        // "%2s" pads with a space on the left, then the space becomes a zero, so 5 turns into
        // "05".
        final String mStr = String.format("%2s", String.valueOf(minute)).replace(' ', '0');
        final String sStr = String.format("%2s", String.valueOf(second)).replace(' ', '0');

        if (hour > 0) {
            return String.format("%d:%s:%s", hour, mStr, sStr);
        } else {
            return String.format("%d:%s", minute, sStr);
        }
    }
}
