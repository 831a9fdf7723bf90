/*
 * Converts between epoch timestamps, date strings and display text, and arms or cancels a daily
 * repeating broadcast alarm. Most formatters are pinned to GMT, so a timestamp already shifted by
 * the local offset, as getCurrentLocalTimeInSeconds produces, prints as local wall-clock time.
 * getEventDate and getEventRemainingTime compare their argument against that shifted "now".
 * Relative phrases come from getAgoTime and getRemainingTimeToExpire, which bucket a count of
 * seconds into units named by string resources. setalarm and cancelAlarm build matching
 * PendingIntents (same receiver, request code 0), so the cancel finds the alarm that setalarm
 * armed.
 */
package com.app.twoway.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.services.MyBroadcastReceiver;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Formats a millisecond timestamp as hour and minutes in GMT, with no leading zero on the
     * hour, e.g. 45,000,000 ms (12.5 h) gives "12:30".
     */
    public static String getTime(Long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Upper-cased day, short month and year in GMT, e.g. 0 gives "1 JAN 1970" in an English
     * locale; getEventDate compares days by equality of these strings.
     */
    public static String getDate(Long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date).toUpperCase();
    }

    /**
     * Reads the string as midnight GMT, e.g. "1970-01-02" gives 86,400,000; empty and unparseable
     * input both return 0, and null throws at isEmpty.
     */
    public static long getTimeInMills(String date) {
        if (date.isEmpty()) return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        java.util.Date mDate = null;
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeInMilliseconds = 0;
        if (mDate != null) {
            timeInMilliseconds = mDate.getTime();
        }
        return timeInMilliseconds;
    }


    /**
     * Same as getTimeInMills with hours and minutes, e.g. "1970-01-01 01:30" gives 5,400,000;
     * there is no empty check, so "" fails in parse and returns 0.
     */
    public static long getTimeInMillsFromDateAndTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        java.util.Date mDate = null;
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeInMilliseconds = 0;
        if (mDate != null) {
            timeInMilliseconds = mDate.getTime();
        }
        return timeInMilliseconds;
    }


    /**
     * Labels the day only when its getDate text equals that of the offset-shifted now, or now plus
     * or minus 86,400,000 ms; the labels match local days only if the argument is shifted the same
     * way.
     */
    public static String getEventDate(Resources resources, Long timestamp, boolean withTime) {
        String date = getDate(timestamp);
        long timestampInSeconds = TimeUtils.getCurrentLocalTimeInSeconds();
        Long curtime = timestampInSeconds * 1000;
        if (date.contentEquals(getDate(curtime))) {
            date = resources.getString(R.string.today);
        } else if (date.contentEquals(getDate(curtime + 86400000))) {
            date = resources.getString(R.string.tomorrow);
        } else if (date.contentEquals(getDate(curtime - 86400000))) {
            date = resources.getString(R.string.yesterday);
        }
        if (withTime) {
            // Appends the GMT time after a bullet, e.g. the today label followed by " • 9:05".
            date = date + " \u2022 " + getTime(timestamp);
        }
        return date;
    }

    /**
     * endTime is epoch seconds; under 604,800 s (seven days) elapsed gives relative text,
     * otherwise it is turned into milliseconds for a date without time. A future endTime gives
     * negative seconds, which getAgoTime reports as just now.
     */
    public static String getReportFeedbackTime(Resources resources, long endTime) {
        long seconds = (System.currentTimeMillis() / 1000) - endTime;
        if (seconds < (60 * 60 * 24 * 7)) {
            return getRemainingTime(resources, endTime).toString();
        } else {
            return getEventDate(resources, (endTime * 1000), false);
        }
    }

    public static CharSequence getRemainingTime(Resources resources, long end_time) {
        if (TextUtils.isEmpty((end_time) + "")) return resources.getString(R.string.just_now);
        // Elapsed seconds from plain UTC now, so end_time must be unshifted epoch seconds.
        long timestamp = (System.currentTimeMillis() / 1000) - end_time;
        return getAgoTime(resources, timestamp);
    }

    /**
     * Negative and sub-minute values both give just now. Weeks run up to 2,628,000 s (about 30.4
     * days), so 30 days is 30/7 = 4 weeks, while 40 days falls to months as 40/30 = 1. Months and
     * years count whole days divided by 30 and 365, with truncation.
     */
    private static CharSequence getAgoTime(Resources resources, long secondes) {
        int n;
        if (secondes <= 0) {
            return resources.getString(R.string.just_now);
        } else if (secondes < 60) {
            return resources.getString(R.string.just_now);
        } else if (secondes < 60 * 60) {
            n = (int) (secondes / 60);
            return n + " " + resources.getString(n == 1 ? R.string.minute_ago : R.string.minutes_ago);
        } else if (secondes < 60 * 60 * 24) {
            n = (int) (secondes / (60 * 60));
            return n + " " + resources.getString(n == 1 ? R.string.hour_ago : R.string.hours_ago);
        } else if (secondes < 60 * 60 * 24 * 7) {
            n = (int) ((secondes / (24 * 60 * 60)));
            return n + " " + resources.getString(n == 1 ? R.string.day_ago : R.string.days_ago);
        } else if (secondes < 2628000L) {
            n = (int) (((secondes / (24 * 60 * 60)) / 7));
            return n + " " + resources.getString(n == 1 ? R.string.week_ago : R.string.weeks_ago);
        } else if (secondes < 60 * 60 * 24 * 365) {
            n = (int) (((secondes / (24 * 60 * 60)) / 30));
            return n + " " + resources.getString(n == 1 ? R.string.month_ago : R.string.months_ago);
        } else {
            n = (int) (secondes / (24 * 60 * 60)) / 365;
            return n + " " + resources.getString(n == 1 ? R.string.year_ago : R.string.years_ago);
        }
    }

    /**
     * time is seconds remaining; unit strings are joined to the number with no space, so the
     * resources hold their own spacing.
     */
    public static CharSequence getRemainingTimeToExpire(Resources resources, long time) {
        if (time <= 0) {
            return resources.getString(R.string.expired);
        } else if (time > 0 && time < 60) {
            // Any remainder under a minute is shown as one minute rather than zero.
            return "1" + resources.getString(R.string.minute_left);
        } else if (time > 0 && time < 60 * 60) {
            int n = (int) (time / 60);
            return n + (n == 1 ? resources.getString(R.string.minute_left) : resources.getString(R.string.minutes_left));
        } else if (time < 60 * 60 * 24) {
            int n = (int) (time / (60 * 60));
            return n + (n == 1 ? resources.getString(R.string.hour_left) : resources.getString(R.string.hours_left));
        }
        // From one day up, whole days plus leftover whole hours, e.g. 90,000 s gives 1 day and
        // 3,600 s, so one hour; 172,800 s has no hours and uses the days-left text alone.
        int dayNote = (int) (time / (24 * 60 * 60));
        int hour = (int) ((time % (24 * 60 * 60)) / (60 * 60));
        if (hour == 0) {
            return dayNote + resources.getString(R.string.d_left);
        } else {
            return dayNote + resources.getString(R.string.d) + " " + hour + (hour == 1 ? resources.getString(R.string.hour_left) : resources.getString(R.string.hours_left));
        }
    }


    public static CharSequence getEventRemainingTime(Resources resources, long time) {
        // Subtracts from the offset-shifted now, so time must be shifted too; plain epoch seconds
        // would be off by the zone offset.
        long timestamp = getCurrentLocalTimeInSeconds() - time;
        return getAgoTime(resources, timestamp);
    }

    public static String getCurrentTimezoneOffsetString() {
        // Pattern Z yields a sign and four digits, e.g. "GMT+0530", which the substrings split
        // into "GMT+05" and "30" to give "GMT+05:30".
        String localTime = new SimpleDateFormat("'GMT'Z").format(Calendar.getInstance().getTime());
        return localTime.substring(0, 6) + ":" + localTime.substring(6, 8);
    }

    /**
     * Parses dateStr as UTC with inputFormat and renders it in zone with outputFormat; a parse
     * failure returns an empty string.
     */
    public static String getLocalTimeFromUTC(String dateStr, String inputFormat, String outputFormat, TimeZone zone) {
        SimpleDateFormat formatter = new SimpleDateFormat(inputFormat);
        SimpleDateFormat destFormat = new SimpleDateFormat(outputFormat);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        destFormat.setTimeZone(zone);
        try {
            java.util.Date srcDate = formatter.parse(dateStr);
            if (zone.useDaylightTime() && zone.inDaylightTime(new java.util.Date())) {
                srcDate = new java.util.Date(srcDate.getTime());
            }
            return destFormat.format(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String displayTimeZone(TimeZone tz) {
        // Offset includes any daylight saving now in force; e.g. -16,200,000 ms gives hours -4 and
        // minutes |-270 - (-240)| = 30.
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getOffset(new java.util.Date().getTime()));
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getOffset(new java.util.Date().getTime())) - TimeUnit.HOURS.toMinutes(hours));
        // avoid -4:-30 issue
        if (hours > 0) {
            // Only positive offsets need an explicit plus; the else branch takes its minus from
            // %d, and a zero offset prints "(GMT0:00)".
            return String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
            return String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }

    }

    /**
     * First fires one day after now and then every day; inexact repeating lets the system batch
     * the wake-up, and RTC_WAKEUP wakes the device. Calling again with the same PendingIntent
     * reschedules the one alarm instead of adding a second.
     */
    public static void setalarm(Context context) {
        // Armed on every offline save and again after a reboot, while reports wait to be sent.
        Calendar calendar = Calendar.getInstance();
        Intent myIntent = new Intent(context, MyBroadcastReceiver.class);
        // The receiver gets the notification text under the key "alarm_message";
        // FLAG_UPDATE_CURRENT refreshes it on an existing PendingIntent.
        myIntent.putExtra("alarm_message", context.getString(R.string.notify_alarm_notification_text));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (1000 * 60 * 60 * 24),
                1000 * 60 * 60 * 24, pendingIntent);

    }

    public static void cancelAlarm(Context context) {
        // No extra is needed here, because PendingIntent matching ignores extras and only the
        // receiver, action and request code 0 must match setalarm.
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

    }

    /**
     * Parses in the default zone and returns the full weekday name in the default locale;
     * unparseable input returns "".
     */
    public static String getDayWithDate(String strDate) {
        String dayOfWeek = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date date = format.parse(strDate);
            dayOfWeek = new SimpleDateFormat("EEEE").format(date); // Thursday
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfWeek;
    }

    /**
     * timestamp is in seconds; the GMT form separates date and time with " - ", the local form
     * with ", ".
     */
    public static String getDateWithTime(long timestamp, boolean isGMT) {
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf;
        if (isGMT) {
            sdf = new SimpleDateFormat("d MMM yyyy - HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        } else {
            sdf = new SimpleDateFormat("d MMM yyyy, HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());

        }
        return sdf.format(date).toUpperCase();
    }

    /**
     * Returns the sign of comparing now with the start of the created day plus the configured
     * delay days: negative before, zero equal, positive after; it is not a count of days.
     */
    public static int getDaysPassed(long createdDate, Context context) {
        int noDays = AppPreference.getInstance(context).getDelayDays();
        Calendar date1 = Calendar.getInstance();
        date1.getTime();
        long startDate = dateToTimestampConvertor(createdDate);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(new java.util.Date(startDate));
        date2.add(Calendar.DATE, noDays);
        date2.getTime();

        return date1.compareTo(date2);
    }

    // Truncates the timestamp (in seconds) to the start of its day, in milliseconds
    private static long dateToTimestampConvertor(long dateTimestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        formatter.format(new java.util.Date(dateTimestamp * 1000L));
        long timestamp = 0;
        try {
            // The format-and-parse round trip works in the default time zone, so the result is
            // local midnight in milliseconds; a parse failure leaves 0.
            java.util.Date mDate = formatter.parse(formatter.format(new java.util.Date(dateTimestamp * 1000L)));
            timestamp = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static long getGMTCurrentTimeInSeconds() {
        // Plain UTC epoch seconds, unlike the local variant below.
        return (System.currentTimeMillis() / 1000);
    }

    public static long getCurrentLocalTimeInSeconds() {
        // Adds the default zone's current offset, daylight saving included, e.g. 7,200 s at UTC+2,
        // so GMT formatters show local wall-clock time.
        return (System.currentTimeMillis() / 1000) + TimeZone.getDefault().getOffset((new java.util.Date()).getTime()) / 1000;
    }

    /**
     * Subtracts seconds elapsed since local midnight from the shifted now, e.g. 14:30:15 removes
     * 870 × 60 + 15 = 52,215, giving local midnight in shifted seconds.
     */
    public synchronized static long getCurrentTimeInSecondsAtDayStart() {
        long local = getCurrentLocalTimeInSeconds();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return (local - (minutes * 60 + calendar.get(Calendar.SECOND)));
    }

    public synchronized static long getCurrentTimeInSecondsAtDayEnd() {
        long local = getCurrentLocalTimeInSeconds();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Adds 86,399 to that midnight, giving 23:59:59 of the same local day.
        return (local - (minutes * 60 + calendar.get(Calendar.SECOND))) + 86399;
    }
}
