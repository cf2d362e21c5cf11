/*
 * Checks the rules under the editor one by one: TimeInputDialog's key enabling and the time it
 * yields in 12- and 24-hour mode, and ColorGridAdapter's colour names. It also covers the RRULE
 * written for provider events and read back into the editor, and ReminderSpec's text form. The
 * keypad helper writes the system 12/24 setting before building the dialog. The RRULE test reuses
 * EditorJobsTest's helpers to fill the editor, save, and reopen the saved Elemento.
 */
package com.valtaren.weekyplanner;

import static com.valtaren.weekyplanner.EditorJobsTest.editor;
import static com.valtaren.weekyplanner.EditorJobsTest.latestDialog;
import static com.valtaren.weekyplanner.EditorJobsTest.select;
import static com.valtaren.weekyplanner.EditorJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.colorpicker.AppResources;
import com.valtaren.colorpicker.ColorGridAdapter;
import com.valtaren.colorpicker.TimeInputDialog;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the editor's jobs rest on: the keypad's keys, the RRULE both ways, the reminder text. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    static TimeInputDialog keypad(boolean h24, int... keys) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Written before the dialog is built, so the dialog opens in that mode.
        Settings.System.putString(a.getContentResolver(), Settings.System.TIME_12_24, h24 ? "24" : "12");
        TimeInputDialog d = new TimeInputDialog(a);
        d.show();
        for (int k : keys) d.findViewById(k).performClick();
        return d;
    }

    /** The enabled keys: digits, then 00, 30 and ok. */
    static String keys(Dialog d) {
        int[] ids = {AppResources.Id.btn0, AppResources.Id.btn1, AppResources.Id.btn2, AppResources.Id.btn3,
                AppResources.Id.btn4, AppResources.Id.btn5, AppResources.Id.btn6, AppResources.Id.btn7, AppResources.Id.btn8,
                AppResources.Id.btn9, AppResources.Id.btn00, AppResources.Id.btn30, AppResources.Id.btnAceptar};
        String[] names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", " 00", " 30", " ok"};
        StringBuilder out = new StringBuilder();
        // Appends each enabled key's name; trim drops the leading space that remains when no digit
        // key is enabled.
        for (int i = 0; i < ids.length; i++) if (d.findViewById(ids[i]).isEnabled()) out.append(names[i]);
        return out.toString().trim();
    }

    @Test
    public void keypadEnablesOnlyKeysThatCanGrowIntoATime() {
        int k1 = AppResources.Id.btn1, k2 = AppResources.Id.btn2, k3 = AppResources.Id.btn3, k4 = AppResources.Id.btn4;
        // 12 h: no leading 0; 00/30 only after a possible hour; a third digit makes a time; 1 is 1:0x-1:5x or 10-12.
        assertEquals("123456789", keys(keypad(false)));
        assertEquals("012345 00 30", keys(keypad(false, k1)));
        assertEquals("0123456789 00 30", keys(keypad(false, k1, AppResources.Id.btn0)));
        assertEquals("0123456789", keys(keypad(false, k1, k3)));
        assertEquals("012345 00 30", keys(keypad(false, k4)));
        // 4 then 30 is 4:30; the hour is compared mod 12, so the check holds for either half of
        // the day.
        TimeInputDialog d = keypad(false, k4, AppResources.Id.btn30);
        assertEquals("ok", keys(d));
        assertEquals(4, d.getHour() % 12);
        assertEquals(30, d.getMinute());
        // 24 h: a leading 0 is fine; after 2 only 20-23 can be an hour; 24 cannot take 00.
        assertEquals("0123456789", keys(keypad(true)));
        assertEquals("012345 00 30", keys(keypad(true, k2)));
        assertEquals("0123456789", keys(keypad(true, k2, k4)));
        // 2, 4, 5 has no reading as 24:5x, so it is 2:45, minute 165 (2 × 60 + 45).
        d = keypad(true, k2, k4, AppResources.Id.btn5);
        assertEquals("ok", keys(d));
        assertEquals(2 * 60 + 45, d.getHour() * 60 + d.getMinute());
        // 2, 3, 00 is 23:00, minute 1380.
        d = keypad(true, k2, k3, AppResources.Id.btn00);
        assertEquals(23 * 60, d.getHour() * 60 + d.getMinute());
        // 1,7,3 is no time as 1:73 but grows into 17:30.
        assertEquals("0123456789", keys(keypad(true, k1, AppResources.Id.btn7, k3)));
        d = keypad(true, k1, AppResources.Id.btn7, k3, AppResources.Id.btn0);
        assertEquals("ok", keys(d));
        assertEquals(17 * 60 + 30, d.getHour() * 60 + d.getMinute());
    }

    @Test
    public void colorNamesStayWithTheirColorsBesideTheCalendarColor() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ColorGridAdapter colors = new ColorGridAdapter(a);
        colors.addCustomColor(0xff123456);
        // Adding a custom colour does not shift the names, and 0xbb191970, with the same RGB but
        // another alpha, gets the same name as 0xff191970.
        assertEquals("Midnight Blue", ((TextView) colors.inflateColorView(0xff191970, null)).getText().toString());
        assertEquals("Midnight Blue", ((TextView) colors.inflateColorView(0xbb191970, null)).getText().toString());
    }

    @Test
    public void rruleIsBuiltAndParsedBack() {
        Screens.hostSetup();
        Context ctx = RuntimeEnvironment.getApplication();
        EditorJobsTest.addCalendar(ctx);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("calendarList", "me@example.com;").commit();
        EventDataSource ds = ((AppClass) ctx).getEventDataSource();
        // GregorianCalendar months start at 0, so month 2 is March.
        int thu = AppUtils.daysSince1973(new GregorianCalendar(2030, 2, 21));  // the third Thursday of March

        // Monthly on the nth weekday, every 2 months, 5 times.
        EventEditFragment f = deviceEvent(thu, 3, "2");
        f.monthlyFragment.nthWeekdayRadio.performClick();
        // Repeat-type position 2 opens a count dialog; 5 is typed into its field and accepted.
        select(f.repeatTypeSpinner, 2);
        Dialog times = latestDialog();
        EditorJobsTest.find(times.getWindow().getDecorView(), EditText.class).setText("5");
        times.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        // The nth-weekday choice gives BYDAY=3TH from the start day; COUNT comes before INTERVAL.
        assertEquals("FREQ=MONTHLY;BYDAY=3TH;COUNT=5;INTERVAL=2;WKST=SU", f.buildEventValues().getAsString(CalendarContract.Events.RRULE));
        EditorJobsTest.save(f);
        // Reopening the saved Elemento restores the frequency, the radio button, the interval and
        // the count.
        f = editor(start(new Intent().putExtra("elementoE", ds.getElementsForDay(thu).get(0))));
        assertEquals(3, f.repeatFrequencySpinner.getSelectedItemPosition());
        assertTrue(f.monthlyFragment.nthWeekdayRadio.isChecked());
        assertEquals("2", f.everyNumberEdit.getText().toString());
        assertEquals("months", f.everyNameText.getText().toString().trim());
        assertEquals("5 times", f.repeatTypeSpinner.getSelectedItem());

        // Daily, every 3 days, until a date.
        f = deviceEvent(thu + 7, 1, "3");
        select(f.repeatTypeSpinner, 3);
        // thu+37 is 21 March + 37 days, which is 27 April 2030, the UNTIL date; its time part is
        // matched as any six digits.
        EditorJobsTest.pickDate(thu + 37);
        String rule = f.buildEventValues().getAsString(CalendarContract.Events.RRULE);
        assertTrue(rule, rule.matches("FREQ=DAILY;UNTIL=20300427T\\d{6};INTERVAL=3;WKST=SU"));
        EditorJobsTest.save(f);
        f = editor(start(new Intent().putExtra("elementoE", ds.getElementsForDay(thu + 7).get(0))));
        assertEquals(1, f.repeatFrequencySpinner.getSelectedItemPosition());
        assertEquals("days", f.everyNameText.getText().toString().trim());
        assertEquals("Until Apr 27, 2030", f.repeatTypeSpinner.getSelectedItem());
        // Position 4 is yearly; the interval label follows the frequency.
        select(f.repeatFrequencySpinner, 4);
        assertEquals("years", f.everyNameText.getText().toString().trim());
    }

    static EventEditFragment deviceEvent(int day, int frequency, String every) {
        EventEditFragment f = editor(start(new Intent().putExtra("newevent", 1).putExtra("neweventday", day)));
        select(f.accountSpinner, 1);
        f.subjectEdit.setText("rule");
        select(f.repeatFrequencySpinner, frequency);
        f.everyNumberEdit.setText(every);
        return f;
    }

    @Test
    public void reminderTextParsesAndPrintsBack() {
        // Each entry is a letter, a bar and minutes, ended by a semicolon.
        ArrayList<ReminderSpec> list = ReminderSpec.parse("N|75;A|60;P|45;X|5;N|;");
        StringBuilder back = new StringBuilder();
        for (ReminderSpec r : list) back.append(r.toString());
        assertEquals("N|75;A|60;P|45;N|5;", back.toString());  // unknown letters are notifications, "N|" is skipped
        // The third entry, P, parses as kind 2.
        assertEquals(2, list.get(2).kind);
        // Empty text gives an empty list.
        assertEquals(0, ReminderSpec.parse("").size());
        try {
            // A minute count that is not a number makes parse throw NumberFormatException.
            ReminderSpec.parse("A|soon;");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
