/*
 * Drives the settings screen the way a user would: the main activity starts, drawer row 5 opens
 * OpcionesActivity, and preference rows are tapped by key, with entries picked in the dialogs they
 * open. Each pick is checked where it takes effect: summaries and stored values, the alarm armed
 * at the new reminder hour, and, once the main screen gets the settings result, its first weekday,
 * toolbar colour, language and start page. Another test moves the default time zone so that
 * AppUtils.isQuietHours sees chosen local times, restoring the zone afterwards.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.app.TimePickerDialog;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The Settings screen opened from the drawer: preferences picked there change the views that read them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    static MainActivity startMain() {
        // Builds and fully starts MainActivity, then runs its posted refreshes so its pages are
        // drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        return main;
    }

    /** Taps drawer row 5 (Settings) and starts the activity it asks for. */
    static ActivityController<OpcionesActivity> openSettings(MainActivity main) {
        // The drawer's list must have laid out row 5 for its view holder to be found.
        main.drawerList.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The tap only records the intent it asked for; that intent is taken and built into a
        // started OpcionesActivity.
        return Robolectric.buildActivity(OpcionesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Taps the preference row with this key. */
    static void tap(OpcionesActivity o, String key) {
        ListView list = o.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter items of a preference list are the Preference objects themselves, so
            // their keys identify the rows.
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                // Goes through the preference screen's item-click handler, so the preference
                // reacts as it would to a real tap and opens its dialog.
                o.getPreferenceScreen().onItemClick(list, null, i, i);
                Screens.settle();
                return;
            }
        }
        // A missing key fails the test at once instead of silently skipping the pick.
        throw new AssertionError("no preference " + key);
    }

    /** Taps a list preference and the entry at index which in its dialog. */
    static void pick(OpcionesActivity o, String key, int which) {
        tap(o, key);
        // The latest dialog is the one the tap just opened; which indexes its entries from 0.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, which);
        Screens.settle();
    }

    @Test
    public void settingsPickedChangeTheViews() throws Exception {
        Screens.hostSetup();
        // The controller is kept so this activity can later receive the settings result.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        ActivityController<OpcionesActivity> settings = openSettings(main.get());
        OpcionesActivity o = settings.get();
        pick(o, "dia_inicio", 2);       // Monday
        pick(o, "start_page", 2);       // Day
        pick(o, "idiomas", 2);          // Spanish
        pick(o, "formato_hora", 1);     // 12 hours
        // Reminder hour 9 re-arms the daily alarm, which is checked below.
        pick(o, "remind_hour", 9);      // 09:00
        tap(o, "list_theme");           // Blue theme (third row), then OK
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 2 is the third visible row; the OK button then saves it.
        themes.getListView().getChildAt(2).performClick();
        themes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Turns quiet hours on before its end time is edited.
        tap(o, "quiet_hours");
        tap(o, "quiet_end");            // the picker opens at the shown 07:00; save 07:30
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(7, end.getHour());
        end.minute(30);
        end.findViewById(TimePickerDialog.ACTION_POSITIVE).performClick();
        Screens.settle();
        settings.pause().resume();      // screen off and on: the summaries stay
        Screens.shot(o, "settings_changed");
        assertEquals("Blue theme", o.findPreference("list_theme").getSummary());
        assertEquals("Day", o.findPreference("start_page").getSummary());
        // The end time is stored as minutes of day: 7 * 60 + 30 = 450.
        assertEquals(7 * 60 + 30, PreferenceManager.getDefaultSharedPreferences(o).getInt("quiet_end", 0));
        java.util.List<Integer> alarmHours = new java.util.ArrayList<Integer>();
        // Gathers the local hour of every scheduled alarm; the daily reminder should now be among
        // them at 9.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) o.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            alarmHours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        assertTrue(alarmHours.toString(), alarmHours.contains(9));

        // Back from Settings: the main screen shows the settings at once.
        settings.pause().stop().destroy();
        // Hands the settings result to the main activity's onActivityResult; even a cancelled
        // result should make it apply the new settings.
        shadowOf(main.get()).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
        Screens.settle();
        MainActivity again = main.get();
        Screens.shot(again, "settings_effect");
        // Monday, picked for dia_inicio, becomes the first weekday of the shown calendar.
        assertEquals(Calendar.MONDAY, again.current.getFirstDayOfWeek());
        assertEquals(o.getResources().getColor(R.color.primary3),
                ((ColorDrawable) again.findViewById(R.id.main_toolbar).getBackground()).getColor());
        // The Spanish name of the current month should appear on the main screen.
        String month = new SimpleDateFormat("MMMM", new Locale("es")).format(new Date());
        assertTrue(Screens.texts(again.getWindow().getDecorView()).contains(month));
        // The start page is the next start's.
        assertEquals(View.VISIBLE, startMain().dayPager.getVisibility());
    }

    /** The theme list: a recycled row shows and picks its own theme. */
    @Test
    public void themeRowsFollowTheirPosition() {
        Screens.hostSetup();
        OpcionesActivity o = openSettings(startMain()).get();
        tap(o, "list_theme");
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = themes.getListView();
        // Asks for row 2 while passing row 0's view for reuse; the reused view must be rebound to
        // row 2's theme.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("Blue theme", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        row.performClick();
        themes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Picking the row at index 2 stores the value "3".
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(o).getString("list_theme", ""));
    }

    @Test
    public void quietHoursWindowAcrossMidnight() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A window that wraps past midnight: 22:00 (1320) to 07:00 (420).
        prefs.edit().putBoolean("quiet_hours", true).putInt("quiet_start", 22 * 60).putInt("quiet_end", 7 * 60).commit();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Late evening and early morning fall inside the wrapped window, and noon falls
            // outside it.
            assertTrue(quietAt(23, 30));
            assertTrue(quietAt(3, 0));
            assertFalse(quietAt(12, 0));
            prefs.edit().putBoolean("quiet_hours", false).commit();
            // With the switch off, no time is quiet.
            assertFalse(quietAt(23, 30));
        } finally {
            // Restores the zone that quietAt changed, even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** isQuietHours with the local clock moved to hour:minute (by choosing the zone). */
    static boolean quietAt(int hour, int minute) {
        // Current UTC hour and minute, read once; the zone chosen below shifts them to the wanted
        // local time.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes from UTC to the wanted time, kept within 0..1439 by adding 1440 first.
        // Example: UTC 14:10 (850) and a wanted 23:30 (1410) give 560, so the zone is GMT+09:20.
        int offset = ((hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) + 1440) % 1440;
        // The offset is never negative here, so the id always carries a plus sign.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
        // Reads the preferences committed by the test and local time in the new default zone.
        return AppUtils.isQuietHours(RuntimeEnvironment.getApplication());
    }
}
