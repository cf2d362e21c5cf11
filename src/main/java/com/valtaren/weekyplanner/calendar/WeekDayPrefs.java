/*
 * Stores which weekdays are enabled as seven booleans, "dia1" to "dia7", in the default
 * SharedPreferences; a missing key counts as enabled. It translates those keys to and from day
 * indexes 0 to 6 with one mapping: key dia<i> is index (i + 5) mod 7, so dia1 is index 6 and dia2
 * is index 0. setEnabledDays writes through this mapping and getEnabledDays reads back through the
 * per-key is...Enabled methods. shouldSendReminder does not use these flags; it decides from the
 * "remind" setting and today's weekday.
 */
package com.valtaren.weekyplanner.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekDayPrefs {
    String dayKeyPrefix = "dia";
    String sundayKey = "dia1";
    String mondayKey = "dia2";
    String tuesdayKey = "dia3";
    String wednesdayKey = "dia4";
    String thursdayKey = "dia5";
    String fridayKey = "dia6";
    String saturdayKey = "dia7";

    public WeekDayPrefs() {
    }

    /**
     * Lists enabled indexes in key order, dia1 to dia7, so with every day enabled the result is
     * [6, 0, 1, 2, 3, 4, 5], not sorted.
     */
    public ArrayList<Integer> getEnabledDays(Context context) {
        ArrayList<Integer> activeDays = new ArrayList<>();
        int count = 0;
        // isMondayEnabled reads key dia1, and each later check reads the next key, ending with
        // isSundayEnabled on dia7.
        if(isMondayEnabled(context)){
            activeDays.add(6);
            count++;
        }

        if(isTuesdayEnabled(context)) {
            activeDays.add(0);
            count++;
        }
        if(isWednesdayEnabled(context)) {
            activeDays.add(1);
            count++;
        }
        if(isThursdayEnabled(context)) {
            activeDays.add(2);
            count++;
        }
        if(isFridayEnabled(context)) {
            activeDays.add(3);
            count++;
        }
        if(isSaturdayEnabled(context)) {
            activeDays.add(4);
            count++;
        }
        if(isSundayEnabled(context)) {
            activeDays.add(5);
            count++;
        }
        return activeDays;
    }

    /**
     * Writes one "dia"+day flag and commits at once; only day values 1 to 7 match the keys the
     * readers use.
     */
    public void setDayEnabled(Context ctx, int day, Boolean enabled){
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Save whether it's enabled
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(dayKeyPrefix+day, enabled);
        editor.commit();
    }

    /**
     * A null array clears all seven flags. Otherwise a key is on only if its mapped index appears
     * in days, so an empty array also clears all, duplicates change nothing, and values outside 0
     * to 6 match no key.
     */
    public void setEnabledDays(Context context, int[] days){
        if(days == null){
            for(int i=1; i<8; i++){
                setDayEnabled(context, i, false);
            }
        }else {
            for(int i=1; i<8; i++){
                // Shifts i down by 2 and wraps into 0 to 6: i = 1 gives 6, i = 2 gives 0 and i = 7
                // gives 5. So days {0, 6} turns on dia2 and dia1 only.
                int dayOfWeek = i-2;
                if(dayOfWeek < 0){
                    dayOfWeek = dayOfWeek+7;
                }
                boolean enabled = false;
                for(int weekDay : days) {
                    if (weekDay == dayOfWeek) {
                        enabled = true;
                    }
                }
                setDayEnabled(context, i, enabled);
            }
        }
    }

    /**
     * Runs the same seven checks as getEnabledDays, so the count always equals that list's size.
     */
    public int countEnabledDays(Context context){
        int dayCount = 0;
        if(isMondayEnabled(context)) {
            dayCount += 1;
        }
        if(isTuesdayEnabled(context)) {
            dayCount += 1;
        }
        if(isWednesdayEnabled(context)) {
            dayCount += 1;
        }
        if(isThursdayEnabled(context)) {
            dayCount += 1;
        }
        if(isFridayEnabled(context)) {
            dayCount += 1;
        }
        if(isSaturdayEnabled(context)) {
            dayCount += 1;
        }
        if(isSundayEnabled(context)) {
            dayCount += 1;
        }
        return dayCount;
    }
    public Boolean isMondayEnabled(Context context) {
        // A null context counts as enabled, matching the default for a missing key.
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(sundayKey, true);
    }
    public Boolean isTuesdayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(mondayKey, true);
    }
    public Boolean isWednesdayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(tuesdayKey, true);
    }
    public Boolean isThursdayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(wednesdayKey, true);
    }
    public Boolean isFridayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(thursdayKey, true);
    }
    public Boolean isSaturdayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(fridayKey, true);
    }
    public Boolean isSundayEnabled(Context context) {
        if(context == null) {
            return true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(saturdayKey, true);
    }
    /**
     * "remind" holds a number as a string: 0 always sends and 3 never sends. 2 skips Saturday and
     * Sunday, and any other number, such as 1, skips Friday and Saturday, judged by today's
     * weekday in the default time zone.
     */
    public boolean shouldSendReminder(Context context) {
        boolean shouldSend = true;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A value that is not numeric throws NumberFormatException.
        int remindType = Integer.valueOf(sharedPrefs.getString("remind", "0"));
        if(remindType == 0){
            shouldSend = true;
        }else if(remindType == 3){
            shouldSend = false;
        }else if(remindType == 2){
            int dayWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if(dayWeek == Calendar.SUNDAY || dayWeek == Calendar.SATURDAY){
                shouldSend = false;
            }
        }else{
            int dayWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if(dayWeek == Calendar.FRIDAY || dayWeek == Calendar.SATURDAY){
                shouldSend = false;
            }
        }
        return shouldSend;
    }
}
