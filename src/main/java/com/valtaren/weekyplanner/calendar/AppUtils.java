/*
 * Converts between Calendar values and integer day, week, month and minute counts whose day 0 is
 * Jan 1, 1973 at local midnight. It also reads and writes settings in the default
 * SharedPreferences: alarm timestamps, Google calendar notifications, quiet hours, language and
 * the start page. daysSince1973 and calendarForDay or calendarForDayAndMinute undo each other for
 * days of 0 or more, so a stored day number round-trips through them. Each getAndSet method reads
 * a saved time and replaces it with now in one call. isWeekendDay, weeksSince1973, getStartPage
 * and applyLanguage need an AppUtils instance; the rest are static.
 */
package com.valtaren.weekyplanner.calendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valtaren.weekyplanner.AgendaWidgetProvider;
import com.valtaren.weekyplanner.AppClass;
import com.valtaren.weekyplanner.DiaWidgetProvider;
import com.valtaren.weekyplanner.EventDataSource;
import com.valtaren.weekyplanner.WeekListWidgetProvider;
import com.valtaren.weekyplanner.WeekWidgetProvider;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AppUtils {

    // Preference keys
    static String LANGUAGE_PREF_KEY = "idiomas";
    static String RUN_TIMES_KEY = "RunTimes";
    static String ALREADY_VOTED_KEY =  "AlreadyVoted";

    private static String PREFIX_APP = "weeklyplanner";
    private static String KEY_EVENT =  "event";
    private static String KEY_DATE =  "date";
    private static String KEY_NUMBER =  "number";
    private static String KEY_NAME =  "name";
    private static String KEY_ID =  "id";
    private static String KEY_START_HOUR =  "ih";
    private static String KEY_END_DAY =  "fd";
    private static String KEY_END_HOUR =  "fh";
    private static String KEY_COLOR =  "color";
    private static String KEY_DESC =  "desc";
    private static String KEY_SOUND =  "sound";
    private static String KEY_EXCEPTIONS =  "excepciones";
    private static String KEY_REPEATABLE =  "repetible";
    private static String KEY_NOTIF =  "notif";
    private static String KEY_ICON =  "icon";

    /**
     * Returns whole days from Jan 1, 1973 00:00 local time to date, truncated, so Jan 2, 1973 at
     * 23:59 gives 1. A null date, or any date before 1973, returns 0 because of the clamp at the
     * end.
     */
    public static int daysSince1973(Calendar date){
        int daysSince1973 = 0;
        if(date != null)
        {
            Calendar yearZero = new GregorianCalendar(1973, 0, 1, 0, 0, 0);
            // Adding each calendar's DST offset cancels the hour that summer time takes off a
            // local midnight's UTC millis. Without it, a summer midnight would sit 23 hours past
            // the previous whole day and truncate one day short.
            long calInstance = ( date.getTimeInMillis() + date.get(Calendar.DST_OFFSET));
            long calendarZero = (yearZero.getTimeInMillis() + yearZero.get(Calendar.DST_OFFSET));
            long difference = (calInstance - calendarZero);

            if( difference < 0 )
                daysSince1973 = (int)(difference/(1000 * 60 * 60 * 24 )) - 1;
            else
                daysSince1973 = (int)(difference/(1000 * 60 * 60 * 24 ));
        }
        if(daysSince1973 >= 0) {
            return daysSince1973;
        }else{
            return  0;
        }
    }

    /**
     * Returns the "lastAlarm" time saved by the previous call and stores now in its place, so
     * consecutive calls yield back-to-back intervals. With nothing stored yet, it returns one
     * minute before now.
     */
    public static long getAndSetLastAlarm(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar = Calendar.getInstance();
        Calendar minim = Calendar.getInstance();
        minim.add(Calendar.MINUTE, -1);

        long now = calendar.getTimeInMillis();
        long lastTime = sharedPref.getLong("lastAlarm", (minim.getTimeInMillis()));

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastAlarm", now);
        // commit writes synchronously, so a call made right after this one already reads the new
        // value.
        editor.commit();

        return lastTime;
    }

    public static String sha1(final String inputText) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest algorithm = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 maps each char to exactly one byte, which lets inputText.length() below serve
        // as the byte count. Chars outside that charset become a substitute byte; the digest is
        // returned as 40 lowercase hex digits.
        final byte[] defaultBytes = inputText.getBytes("iso-8859-1");
        algorithm.update(defaultBytes, 0, inputText.length());
        final byte digest[] = algorithm.digest();

        return toHex(digest);
    }

    // byte -> hex
    private static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < 2; j++) {
                // The high nibble comes first (j = 0 shifts by 4, j = 1 by 0), so byte 0xAF yields
                // "af". The sign extension from the byte-to-int promotion is removed by the & 0xf
                // mask, so value stays between 0 and 15.
                int value = (bytes[i] >>> ((1 - j) * 4) & 0xf);

                if (0 <= value && value <= 9) {
                    ret.append((char) ('0' + value));
                } else {
                    ret.append((char) ('a' + (value - 10)));
                }
            }
        }
        return ret.toString();
    }

    /**
     * @param nDay    Days since Jan 1, 1973
     * @param nMinute The minute value to set
     * @return a Calendar object for the given day, with the min param set as minute
     */
    public static Calendar calendarForDayAndMinute(int nDay, int nMinute) {
        // Builds local midnight of Jan 1, 1973, moves forward nDay days, then sets the minute. For
        // example, nDay 365 with nMinute 90 gives Jan 1, 1974 at 01:30, because the lenient
        // Calendar carries minutes above 59 into the hour.
        Calendar dayCall = Calendar.getInstance();
        dayCall.clear();
        dayCall.set(Calendar.YEAR, 1973);
        dayCall.set(Calendar.MONTH, 0);
        dayCall.set(Calendar.DAY_OF_MONTH, 1);
        dayCall.add(Calendar.DAY_OF_YEAR, nDay);
        dayCall.set(Calendar.MINUTE, nMinute);

        return dayCall;
    }
    /**
     * Returns local midnight of the given date; sMonth uses Calendar's zero-based months, so (15,
     * 2, y) is March 15 of year y.
     */
    public static Calendar calendarFromDate(int sDay, int sMonth, int sYear) {
        Calendar dayCall = Calendar.getInstance();
        dayCall.clear();
        dayCall.set(Calendar.YEAR, sYear);
        dayCall.set(Calendar.MONTH, sMonth);
        dayCall.set(Calendar.DAY_OF_MONTH, sDay);

        return dayCall;
    }

    /**
     * "2" hides every account and "0" shows every account. Any other value, including the default
     * "1", admits only an account whose name exactly matches one returned by
     * CalendarUtility.getSelectedCalendars. Because contains is tested for "2" first, a value
     * holding both digits hides all.
     */
    public static boolean isGoogleAccountAllowed(Context context, String account) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String googleStatus = sharedPrefs.getString("google_notif2", "1");//0 Show all - 1 use custom - 2 Do not show
        boolean allowed = true;
        if(googleStatus.contains("2")){
            allowed = false;
        }else if(googleStatus.contains("0")){
            allowed = true;
        }else{
            // An empty selection, or one with no exact match, falls through to false.
            allowed = false;
            for(String acnt : CalendarUtility.getSelectedCalendars(context)){
                Log.d("listacuentas", ""+acnt);
                if(acnt.contentEquals(account)){
                    return true;
                }
            }
        }
        return allowed;
    }

    /**
     * Get time of the last alarm for Google events update and save new time
     * @param context App context
     * @return Time of the last alarm for Google events update
     */
    public static long getAndSetLastGoogleAlarm(Context context) {
        // Uses the same read-then-overwrite pattern as getAndSetLastAlarm, under
        // "lastGoogleAlarm", but the first call returns 0.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar calendar = Calendar.getInstance();

        long now = calendar.getTimeInMillis();
        long lastTime = sharedPref.getLong("lastGoogleAlarm", 0);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("lastGoogleAlarm", now);
        editor.commit();

        return lastTime;
    }

    /**
     * @param nDay Days since Jan 1, 1973
     * @return a Calendar object for the given day at 12:00am
     */
    public static Calendar calendarForDay(int nDay) {
        // Gives local midnight; calendarForDay(0) is Jan 1, 1973.
        Calendar dayCall = Calendar.getInstance();
        dayCall.clear();
        dayCall.set(Calendar.YEAR, 1973);
        dayCall.set(Calendar.MONTH, 0);
        dayCall.set(Calendar.DAY_OF_MONTH, 1);
        dayCall.add(Calendar.DAY_OF_YEAR, nDay);

        return dayCall;
    }

    /**
     * Counts calendar months and ignores the day: any day in March 1975 gives (2 * 12) + 2 = 26.
     * Earlier dates go negative, since there is no clamp here.
     */
    public static int monthsSince1973(Calendar date){
        int months = ((date.get(Calendar.YEAR) - 1973) * 12) + date.get(Calendar.MONTH);
        return months;
    }

    public static boolean isGoogleNotifEnabled(Context context){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String googleStatus = sharedPrefs.getString("google_notif2", "1");//0 Show all - 1 use custom - 2 Do not show
        // Only the exact value "2" turns Google notifications off.
        return (!googleStatus.contentEquals("2"));
    }
    /**
     * Minutes elapsed since midnight.
     */
    public static int minuteOfDay(Calendar date){
        // Ranges from 0 to 1439; 14:05 gives 60 * 14 + 5 = 845.
        int minuteOfDay = ((60 * date.get(Calendar.HOUR_OF_DAY)) + date.get(Calendar.MINUTE));
        return minuteOfDay;
    }

    public static boolean isQuietHours(Context context){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean hasQuietHours = sharedPrefs.getBoolean("quiet_hours", false);
        boolean quietHoursOn = false;
        if(hasQuietHours){
            Calendar now = Calendar.getInstance();
            int nowMinutes = minuteOfDay(now);
            // Both ends are minutes since midnight; the defaults 0 and 420 mean 00:00 to 07:00.
            int from = sharedPrefs.getInt("quiet_start", 0);
            int to = sharedPrefs.getInt("quiet_end", 420);
            if(from < to){
                //0:00 to 7:00
                if(from<nowMinutes && nowMinutes<to){
                    // Both ends are excluded: with the defaults, minutes 0 and 420 are not quiet,
                    // but 419 is.
                    quietHoursOn = true;
                }
            }else{
                // 22:00 - 07:00
                if(!((nowMinutes>= to ) && (nowMinutes <= from))){
                   // Here the window wraps past midnight, and the time is quiet unless to <= now
                   // <= from. With from 1320 and to 420, minute 1380 is quiet and 600 is not. When
                   // from equals to, every minute except that one is quiet.
                   quietHoursOn = true;
                }
            }
        }
        return quietHoursOn;
    }

    /**
     * @param context App context
     * @return the locale chosen in the settings, or the system language by default
     */
    public static Locale getAppLocale(Context context){
        // Returns the stored language unless it is "default" or "0". Otherwise it uses the device
        // language from Resources.getSystem(), which applyLanguage leaves unchanged. Only a
        // language code is kept, so any region in the device locale is dropped.
        final android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String locale = sharedPreferences.getString(LANGUAGE_PREF_KEY, "default");
        Locale current;

        if (!locale.contentEquals("default") && !locale.contentEquals("0")) {
            // Specific locale
            current = new Locale(locale);
        } else {
            // Default behaviour - use Android's selected locale
            String currentString = Resources.getSystem().getConfiguration().locale.getLanguage();
            current = new Locale(currentString);
        }
        return current;
    }
    /**
     * Sends ACTION_APPWIDGET_UPDATE, with every placed widget id, to each of the four providers in
     * turn. Each intent names its provider class, and a provider with no placed widgets still gets
     * a broadcast with an empty id array.
     */
    public static void updateAllWidgets(Context context){
        Intent agendaIntent = new Intent(context, AgendaWidgetProvider.class);
        agendaIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] agendaIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), AgendaWidgetProvider.class));
        agendaIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, agendaIds);
        context.sendBroadcast(agendaIntent);

        Intent weekListIntent = new Intent(context, WeekListWidgetProvider.class);
        weekListIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] weekListIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WeekListWidgetProvider.class));
        weekListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, weekListIds);
        context.sendBroadcast(weekListIntent);

        Intent diaIntent = new Intent(context, DiaWidgetProvider.class);
        diaIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] diaIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), DiaWidgetProvider.class));
        diaIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, diaIds);
        context.sendBroadcast(diaIntent);

        Intent weekIntent = new Intent(context, WeekWidgetProvider.class);
        weekIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] weekIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WeekWidgetProvider.class));
        weekIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, weekIds);
        context.sendBroadcast(weekIntent);
    }

    public static EventDataSource getAppRepository(Context context) {
        // The application object must be an AppClass, or this cast throws ClassCastException.
        AppClass app = (AppClass) context.getApplicationContext();
        EventDataSource repo = app.getEventDataSource();
        return repo;
    }

    /**
     * @param nDay The day to be tested, counted from Jan 1, 1973
     * @return TRUE if the day falls on a Saturday or Sunday, FALSE otherwise
     */
    public boolean isWeekendDay(int nDay) {
        // Uses calendarForDay's numbering. Jan 1, 1973 was a Monday, so nDay 0 is false and nDays
        // 5 and 6 are true.
        Calendar dayWeek = Calendar.getInstance();
        dayWeek.clear();
        dayWeek.set(Calendar.YEAR, 1973);
        dayWeek.set(Calendar.MONTH, 0);
        dayWeek.set(Calendar.DAY_OF_MONTH, 1);
        dayWeek.add(Calendar.DAY_OF_YEAR, nDay);

        return (dayWeek.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ||
                dayWeek.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);
    }

    /**
     * @return Number of weeks since Jan 1, 1973
     */
    public int weeksSince1973(Calendar date){
        // Counts whole 7-day blocks from Monday, Jan 1, 1973, with the same DST correction as
        // daysSince1973, so each block runs Monday to Sunday. For example, Jan 7, 1973 gives 0 and
        // Jan 8 gives 1.
        Calendar yearZero = new GregorianCalendar(1973, 0, 1, 0, 0, 0);
        long calInstance = ( date.getTimeInMillis() + date.get(Calendar.DST_OFFSET));
        long calendarZero = (yearZero.getTimeInMillis() + yearZero.get(Calendar.DST_OFFSET));
        long difference = (calInstance - calendarZero);

        int weeksSince1973 = 0;
        if( difference < 0 )
            weeksSince1973 = (int)(difference/(1000 * 60 * 60 * 24 * 7)) -1;
        else
            weeksSince1973 = (int)(difference/(1000 * 60 * 60 * 24 * 7));

        // When weeks start on Sunday, a Sunday belongs to the next week
        if(date.getFirstDayOfWeek() == Calendar.SUNDAY){
            // When weeks start on Sunday, moving each Sunday up by one makes blocks run Sunday to
            // Saturday: Jan 7, 1973 then gives 1, the same as the Monday after it.
            if(date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                weeksSince1973++;
            }
        }
        return weeksSince1973;
    }

    public  int getStartPage(Context context){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value that is not numeric throws NumberFormatException.
        return Integer.valueOf(sharedPrefs.getString("start_page", "0"));
    }

    /**
     * Picks the language the same way as getAppLocale, then makes it both the JVM default Locale
     * and the locale of this context's Resources, so later string lookups through the context use
     * it.
     */
    public void applyLanguage(Context context){
        final android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String locale = sharedPreferences.getString(AppUtils.LANGUAGE_PREF_KEY, "default");
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale current;

        if (!locale.contentEquals("default") && !locale.contentEquals("0")) {
            // Specific locale
            current = new Locale(locale);
            Locale.setDefault(current);
            config.locale = current;
        } else {
            // Default behaviour - use Android's selected locale
            String currentString = Resources.getSystem().getConfiguration().locale.getLanguage();
            current = new Locale(currentString);
            Locale.setDefault(current);
            config.locale = current;
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
