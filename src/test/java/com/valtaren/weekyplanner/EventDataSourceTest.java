/*
 * Checks EventDataSource against the application's SQLite store under Robolectric. Events go in
 * through insert() and are read back per day through getElementsForDay(), getEventsForDay() and
 * findById(). Each day is a day number from AppUtils.daysSince1973, written as an offset from the
 * fixed Wednesday WED. The tests cover one-off spans, weekly, daily and weekday repeats, exception
 * days and date bounds, alarm rows built from reminder strings, and opening a version 6 file.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EventDataSourceTest {
    // Wednesday 13 March 2024; weekday numbers are Calendar's (1 = Sunday).
    static final int WED = day(2024, 2, 13);
    /**
     * Taken from the running application rather than built here, so the tests read and write the
     * database the app itself uses.
     */
    EventDataSource ds;

    @Before
    public void setUp() {
        ds = ((AppClass) RuntimeEnvironment.getApplication()).getEventDataSource();
    }

    /**
     * The month counts from 0 as in GregorianCalendar, so day(2024, 2, 13) is 13 March.
     */
    static int day(int y, int m, int d) {
        return AppUtils.daysSince1973(new GregorianCalendar(y, m, d));
    }

    /**
     * Times are minutes of the day, so 600 to 660 is 10:00 to 11:00. repeat takes values such as
     * "false", "true", "days" and "weekdays", and reminders a string such as "N|30;". Every other
     * argument is fixed.
     */
    static Elemento event(String title, int start, int end, String repeat, String reminders) {
        return new Elemento(title, start, 600, end, 660, "", 0xff3366cc, "", "", repeat, reminders, "", "", 0, 0, -1, -1, 0);
    }

    List<String> titles(int day) {
        List<String> out = new ArrayList<String>();
        for (Elemento e : ds.getElementsForDay(day)) out.add(e.asunto);
        return out;
    }

    @Test
    public void singleEventShowsOnItsDaysOnly() {
        // The span counts both ends: the event shows on WED and WED + 1 and on neither neighbour.
        ds.insert(event("trip", WED, WED + 1, "false", ""));
        assertTrue(titles(WED).contains("trip"));
        assertTrue(titles(WED + 1).contains("trip"));
        assertFalse(titles(WED + 2).contains("trip"));
        assertFalse(titles(WED - 1).contains("trip"));
    }

    /** A database kept from version 6, before the alarms table, opens with its events and takes reminders. */
    @Test
    public void version6DatabaseUpgrades() {
        // The data source's helper, reached through its private dbHelper field, is closed so the
        // file can be deleted and rebuilt by hand; ds.open() below opens it again.
        Context context = RuntimeEnvironment.getApplication();
        ((EventDatabaseHelper) ReflectionHelpers.getField(ds, "dbHelper")).close();
        context.deleteDatabase("Eventosdb");
        SQLiteDatabase db = context.openOrCreateDatabase("Eventosdb", 0, null);
        // Eleven columns in the eventos table and no alarm table at all.
        db.execSQL("CREATE TABLE eventos(_id INTEGER PRIMARY KEY AUTOINCREMENT, asunto TEXT, diainicio INTEGER, horainicio INTEGER,"
                + " diafinal INTEGER, horafinal INTEGER, descripcion TEXT, color INTEGER, sonido TEXT, excepciones TEXT, repetible TEXT)");
        db.execSQL("INSERT INTO eventos(asunto, diainicio, horainicio, diafinal, horafinal, descripcion, color, sonido, excepciones,"
                + " repetible) VALUES ('kept', ?, 600, ?, 660, '', 0, '', '', 'false')", new Object[]{WED, WED});
        // With the file marked as version 6, the helper's next open sees a version lower than its
        // own and runs its upgrade.
        db.setVersion(6);
        db.close();
        ds.open();
        assertTrue(titles(WED).contains("kept"));
        // A reminder 30 minutes before a 600 start reads back as 570, which shows the upgraded
        // file takes alarm rows.
        ds.insert(event("dentist", WED, WED, "false", "N|30;"));
        assertEquals(570, ds.getEventsForDay(WED).get(0).minute);
    }

    @Test
    public void weeklyEventRepeatsOnItsWeekdayAtTheRealDay() {
        // Day 4 is a weekday number, Wednesday in Calendar's numbering, not a date; repeat "true"
        // makes the event weekly.
        ds.insert(event("gym", 4, 4, "true", ""));
        // The returned copy carries the real date: for WED + 7 its diaInicio is WED + 7, not 4.
        assertEquals(WED, ds.getElementsForDay(WED + 7).get(0).diaInicio - 7);
        assertTrue(titles(WED - 7).contains("gym"));
        assertFalse(titles(WED + 1).contains("gym"));
    }

    @Test
    public void dailyAndWeekdayEvents() {
        ds.insert(event("daily", 0, 0, "days", ""));
        ds.insert(event("work", 0, 0, "weekdays", ""));
        // WED + 3 is Saturday, the day on which "days" and "weekdays" differ.
        int saturday = WED + 3;
        assertTrue(titles(WED).containsAll(java.util.Arrays.asList("daily", "work")));
        assertTrue(titles(saturday).contains("daily"));
        assertFalse(titles(saturday).contains("work"));
    }

    @Test
    public void exceptionDayAndDateBoundsHideOccurrences() {
        Elemento e = event("bounded", 0, 0, "days", "");
        // Exception days are day numbers between pipe characters; here only WED + 1 is skipped.
        e.excepciones = "|" + (WED + 1) + "|";
        // Both bounds count: WED and WED + 3 show, WED - 1 and WED + 4 do not.
        e.minDate = WED;
        e.maxDate = WED + 3;
        ds.insert(e);
        assertTrue(titles(WED).contains("bounded"));
        assertFalse(titles(WED + 1).contains("bounded"));
        assertTrue(titles(WED + 3).contains("bounded"));
        assertFalse(titles(WED - 1).contains("bounded"));
        assertFalse(titles(WED + 4).contains("bounded"));
    }

    @Test
    public void saveNotificationsWritesOneAlarmRowPerReminder() {
        // Each reminder ends in a semicolon and gives its own alarm row: 600 - 30 = 570 on WED,
        // and 600 - 1440 = -840, which is 600 on the day before, since 1440 minutes is a full day.
        ds.insert(event("dentist", WED, WED, "false", "N|30;P|1440;"));
        ArrayList<SortableEvent> sameDay = ds.getEventsForDay(WED);
        ArrayList<SortableEvent> dayBefore = ds.getEventsForDay(WED - 1);
        assertEquals(1, sameDay.size());
        assertEquals(570, sameDay.get(0).minute);
        // kind follows the reminder's letter: N gives 0 and P gives 2.
        assertEquals(0, sameDay.get(0).kind);
        assertEquals(1, dayBefore.size());
        assertEquals(600, dayBefore.get(0).minute);
        assertEquals(2, dayBefore.get(0).kind);
        // The alarm row keeps its event's id, so findById leads back to the stored Elemento.
        Elemento stored = ds.findById(sameDay.get(0).eventId);
        assertEquals("dentist", stored.asunto);
        // Removing the event also takes its alarm rows, so WED has none left.
        ds.remove(stored.id);
        assertEquals(0, ds.getEventsForDay(WED).size());
    }
}
