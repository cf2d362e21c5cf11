/*
 * Exercises the event editor end to end under Robolectric with a 900dp-high screen. Each test
 * starts MainActivity with an intent: empty, with "newevent"/"neweventday", or with "elementoE"
 * carrying an Elemento. It then finds the EventEditFragment tagged "edit", fills it through views,
 * spinners, the keypad and the date dialogs, and saves with the toolbar button. Results are
 * checked in the app's EventDataSource, in the calendar provider, and in the week or agenda views.
 * EditorRulesTest reuses the static helpers, and each helper calls Screens.settle so queued work
 * runs before the next step.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import com.valtaren.colorpicker.AppResources;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The event editor's jobs, opened from MainActivity as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
public class EditorJobsTest {
    Context ctx;
    EventDataSource ds;
    /**
     * Today as AppUtils.daysSince1973 counts it; stored events and the editor's startDay use the
     * same day numbers.
     */
    int today;

    @Before
    public void setUp() {
        Screens.hostSetup();
        ctx = RuntimeEnvironment.getApplication();
        ds = ((AppClass) ctx).getEventDataSource();
        today = AppUtils.daysSince1973(Calendar.getInstance());
    }

    static MainActivity start(Intent intent) {
        // setup() runs the activity up to resumed; settle then lets pending work finish, such as
        // an editor opened from the extras.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Screens.settle();
        return a;
    }

    static EventEditFragment editor(MainActivity a) {
        Screens.settle();
        // Returns null when no editor is open, which the tests use to check that save or back
        // closed it.
        return (EventEditFragment) a.getSupportFragmentManager().findFragmentByTag("edit");
    }

    static void save(EventEditFragment f) {
        f.toolbar.findViewById(R.id.btnGuardar).performClick();
        Screens.settle();
    }

    static void select(android.widget.AdapterView<?> v, int pos) {
        v.setSelection(pos);
        Screens.settle();
    }

    static View form(EventEditFragment f) {
        // The editor is shown as a dialog, so its form lives under the dialog window's decor view.
        return f.getDialog().getWindow().getDecorView();
    }

    static String row(Elemento e) {
        // Subject, start day, start-end minutes of the day, repeat value and reminder text in one
        // string, so a single assertEquals checks them all.
        return e.asunto + "|" + e.diaInicio + "|" + e.horaInicio + "-" + e.horaFinal + "|" + e.repetible + "|" + e.notificacion;
    }

    static Dialog latestDialog() {
        Screens.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** The first shown view of the type under v. */
    static <T> T find(View v, Class<T> type) {
        // Depth-first search, parent before children. A view of the type that is not shown is
        // passed over, but its children are still searched. Returns null when nothing matches.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static GridView grid(Dialog d) {
        return find(d.getWindow().getDecorView(), GridView.class);
    }

    /** Answers the open rey date picker with the given day. */
    static void pickDate(int day) {
        // Turns the day number back into a calendar and passes day, zero-based month and year to
        // the picker before pressing its positive action.
        com.rey.material.app.DatePickerDialog d = (com.rey.material.app.DatePickerDialog) latestDialog();
        Calendar c = AppUtils.calendarForDay(day);
        d.date(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        d.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        Screens.settle();
    }

    /** Types keys on the keypad time dialog (AM) and accepts. */
    static void keypad(View field, int... keys) {
        field.performClick();
        Dialog d = latestDialog();
        for (int k : keys) d.findViewById(k).performClick();
        ToggleButton pm = (ToggleButton) d.findViewById(AppResources.Id.toggleAm);
        // Leaves the toggle unchecked, which the doc comment above calls AM, whatever state the
        // dialog opened in.
        if (pm.isChecked()) pm.performClick();
        d.findViewById(AppResources.Id.btnAceptar).performClick();
        Screens.settle();
    }

    static void addCalendar(Context ctx) {
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff8800aa);
        // With owner access, this calendar is offered by the editor as account choice 1, shown as
        // "Work".
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        ctx.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, cal);
    }

    List<String> titles(int day) {
        List<String> out = new ArrayList<String>();
        for (Elemento e : ds.getElementsForDay(day)) out.add(e.asunto);
        // Sorted, so the assertions do not depend on storage order.
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void newEventFromSlotMenuIsStoredAndShown() throws Exception {
        MainActivity a = start(new Intent());
        WeekFragment week = (WeekFragment) a.weekAdapter.getFragment(a.weekPager.getCurrentItem());
        // Column 3 of the week's day container. The ACTION_DOWN at x 5, y 400 is dispatched before
        // the long click, so the column has a touch position when the menu opens.
        View column = ((LinearLayout) week.getView().findViewById(R.id.padre)).getChildAt(3);
        long t = SystemClock.uptimeMillis();
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
        column.performLongClick();
        Screens.settle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly with item 0, which opens the editor for that slot.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        EventEditFragment f = editor(a);
        // The slot's day, read from the editor, to look up the saved event afterwards.
        int day = f.startDay;

        f.subjectEdit.setText("Dentist");
        f.descriptionEdit.setText("check-up");
        f.colorLayout.performClick();
        Dialog colors = latestDialog();
        Screens.shot(colors.getWindow().getDecorView(), "editor_colors");
        // Grid position 40 is the colour the form then names Turquoise and stores as 0xff40e0d0.
        grid(colors).performItemClick(null, 40, 40);
        f.iconLayout.getChildAt(0).performClick();
        grid(latestDialog()).performItemClick(null, 5, 5);
        // Keys 1, 0, 30 enter 10:30, which is minute 630 (10 × 60 + 30).
        keypad(f.startTimeEdit, AppResources.Id.btn1, AppResources.Id.btn0, AppResources.Id.btn30);
        select(f.repeatSpinner, 0);
        assertTrue(Screens.texts(form(f)).contains("Turquoise"));
        Screens.shot(form(f), "editor_new_local");
        save(f);

        assertNull(a.getSupportFragmentManager().findFragmentByTag("edit"));
        Elemento e = ds.getElementsForDay(day).get(0);
        assertEquals("Dentist|" + day + "|630-690|false|", row(e));  // the start moved past the end pushed the end
        assertEquals("check-up " + 0xff40e0d0, e.descripcion + " " + e.color);
        // The icon is stored as a resource path that ends in the drawable's name.
        assertTrue(e.icon.endsWith("/drawable/ic_date1"));
        Screens.settle();
        Screens.shot(a, "editor_week_after_new");
        assertTrue(Screens.texts(week.getView()).contains("Dentist"));
    }

    @Test
    public void editFromSelectionSavesAndBackDiscards() throws Exception {
        // An event today from minute 540 to 570 (9:00-9:30), repeat "false", no reminders.
        ds.insert(new Elemento("Standup", today, 540, today, 570, "", 0xff3f51b5, "", "", "false", "", "", "", 0, 0, -1, -1, 0));
        MainActivity a = start(new Intent());
        WeekFragment week = (WeekFragment) a.weekAdapter.getFragment(a.weekPager.getCurrentItem());
        ViewGroup days = (ViewGroup) week.getView().findViewById(R.id.padre);
        for (int i = 0; i < days.getChildCount(); i++)  // select the event
            for (int j = 0; j < ((ViewGroup) days.getChildAt(i)).getChildCount(); j++)
                if (((ViewGroup) days.getChildAt(i)).getChildAt(j).getTag() instanceof Elemento)
                    ((ViewGroup) days.getChildAt(i)).getChildAt(j).performClick();
        // With the event selected by the click loop, the edit action in the options menu opens the
        // editor on it.
        Shadows.shadowOf(a).clickMenuItem(R.id.action_edit);
        EventEditFragment f = editor(a);
        assertEquals("Standup", f.subjectEdit.getText().toString());
        Screens.shot(form(f), "editor_edit_local");
        f.subjectEdit.setText("Standup moved");
        // Keys 1, 0, 00 set the end to 10:00, minute 600.
        keypad(f.endTimeEdit, AppResources.Id.btn1, AppResources.Id.btn0, AppResources.Id.btn00);
        save(f);
        assertEquals(1, ds.getElementsForDay(today).size());
        Elemento e = ds.getElementsForDay(today).get(0);
        assertEquals("Standup moved|" + today + "|540-600|false|", row(e));

        // A second activity started with the saved Elemento in "elementoE" opens the editor on it
        // directly.
        MainActivity b = start(new Intent().putExtra("elementoE", e));
        f = editor(b);
        assertEquals("Standup moved", f.subjectEdit.getText().toString());
        f.subjectEdit.setText("discarded");
        for (int i = 0; i < f.toolbar.getChildCount(); i++)  // the back arrow
            if (f.toolbar.getChildAt(i) instanceof android.widget.ImageButton) f.toolbar.getChildAt(i).performClick();
        Screens.settle();
        assertNull(b.getSupportFragmentManager().findFragmentByTag("edit"));
        // The stored subject is unchanged, so back closes the editor without saving.
        assertEquals("Standup moved", ds.findById(e.id).asunto);
    }

    @Test
    public void repeatKindsWithBoundsShowOnTheirDays() throws Exception {
        // Start on a Monday two weeks ahead; bounds from the Tuesday to the next Tuesday.
        Calendar c = Calendar.getInstance();
        // Goes two weeks ahead, then to a Monday of that week; later days are taken as offsets
        // from mon.
        c.add(Calendar.DAY_OF_YEAR, 14);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int mon = AppUtils.daysSince1973(c);
        // Index 0 is unused, so kind is also the repeat spinner position: 1 daily, 2 weekdays, 3
        // weekly. stored holds the repetible value each kind saves.
        String[] titles = {"", "daily", "weekdays", "weekly"};
        String[] stored = {"", "days", "weekdays", "true"};
        for (int kind = 1; kind <= 3; kind++) {
            EventEditFragment f = editor(start(new Intent().putExtra("newevent", 1).putExtra("neweventday", mon)));
            f.subjectEdit.setText(titles[kind]);
            select(f.repeatSpinner, kind);
            f.advancedToggle.toggle();
            // Position 2 of each bound spinner opens a date picker; the bounds become mon+1 and
            // mon+8.
            select(f.minDateSpinner, 2);
            pickDate(mon + 1);
            select(f.maxDateSpinner, 2);
            pickDate(mon + 8);
            Screens.shot(form(f), "editor_repeat_" + titles[kind]);
            save(f);
            // mon+7 is inside the bounds and is the weekly event's weekday, so each kind is found
            // there and its repeat value and bounds are checked.
            for (Elemento e : ds.getElementsForDay(mon + 7))
                if (e.asunto.equals(titles[kind])) assertEquals(stored[kind] + (mon + 1) + (mon + 8), e.repetible + e.minDate + e.maxDate);
        }
        // mon precedes minDate, so the start day itself is empty; mon+9 is past maxDate.
        assertEquals("[]", titles(mon).toString());
        assertEquals("[daily, weekdays]", titles(mon + 1).toString());
        assertEquals("[daily]", titles(mon + 5).toString());  // Saturday
        // mon+7, a Monday, is the only checked day where the weekly event shows.
        assertEquals("[daily, weekdays, weekly]", titles(mon + 7).toString());
        assertEquals("[daily, weekdays]", titles(mon + 8).toString());
        assertEquals("[]", titles(mon + 9).toString());
    }

    @Test
    public void remindersAreStoredAsAlarmRows() throws Exception {
        EventEditFragment f = editor(start(new Intent().putExtra("newevent", 1).putExtra("neweventday", today + 1)));
        f.subjectEdit.setText("Pills");
        select(f.repeatSpinner, 0);
        // Keys 9, 00 give 9:00, minute 540.
        keypad(f.startTimeEdit, AppResources.Id.btn9, AppResources.Id.btn00);
        select(f.reminder1TypeSpinner, 2);  // alarm
        // Choosing a reminder type opens the second reminder row.
        assertEquals(View.VISIBLE, f.reminder2Container.getVisibility());
        select(f.reminder1TypeSpinner, 0);  // cleared: the empty row closes again
        assertEquals(View.GONE, f.reminder2Container.getVisibility());
        select(f.reminder1TypeSpinner, 2);
        // Time position 6 is one hour; it is stored as "A|60;", a type letter and the minutes
        // before.
        select(f.reminder1TimeSpinner, 6);  // 1 hour
        Screens.shot(form(f), "editor_reminder");
        save(f);
        Elemento e = ds.getElementsForDay(today + 1).get(0);
        assertEquals("A|60;", e.notificacion);
        List<SortableEvent> alarms = ds.getEventsForDay(today + 1);  // the alarm rows AlarmReceiver reads
        assertEquals(1, alarms.size());
        // The alarm row is at minute 480 (540 start − 60), kind 1, keyed by the event's id.
        assertEquals("kind 1 at 480 of " + e.id, "kind " + alarms.get(0).kind + " at " + alarms.get(0).minute + " of " + alarms.get(0).eventId);
    }

    @Test
    public void premiumReminderKindsLockedWhenUnpaid() throws Exception {
        EventEditFragment f = editor(start(new Intent().putExtra("newevent", 1)));
        select(f.reminder1TypeSpinner, 1);
        // After kind 1 is chosen on the first row, that spinner lists 4 kinds and the other two
        // list 1 each, with the premium notice shown.
        assertEquals("4 1 1", f.reminder1TypeSpinner.getCount() + " " + f.reminder2TypeSpinner.getCount() + " " + f.reminder3TypeSpinner.getCount());
        assertTrue(Screens.texts(form(f)).contains(ctx.getString(R.string.premium_feature)));
        Screens.shot(form(f), "editor_premium_locked");
    }

    @Test
    public void deviceCalendarEventWithWeeklyRuleAndReminderIsSavedAndLoadedBack() throws Exception {
        addCalendar(ctx);
        MainActivity a = start(new Intent().putExtra("newevent", 1));
        EventEditFragment f = editor(a);
        // Position 1 is the calendar added above, so the event is written to the provider.
        select(f.accountSpinner, 1);
        assertEquals("Work", f.accountSpinner.getSelectedItem());
        f.subjectEdit.setText("Team sync");
        f.colorLayout.performClick();
        // Grid position 0 is the calendar-colour entry, which leaves the provider's eventColor
        // column null.
        grid(latestDialog()).performItemClick(null, 0, 0);  // "Calendar color"
        // Frequency position 2 is weekly.
        select(f.repeatFrequencySpinner, 2);
        GridView days = f.weeklyFragment.weekdayGrid;
        // Maps Calendar's Sunday=1..Saturday=7 to a Monday-first index 0..6, e.g. Wednesday 4
        // gives (4 + 5) % 7 = 2. other is two days later, wrapping past Sunday.
        int own = (f.startCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7, other = (own + 2) % 7;
        // Ticks a second weekday beside the start day's own.
        days.performItemClick(days.getChildAt(other), other, other);
        f.everyNumberEdit.setText("2");
        select(f.reminder1TypeSpinner, 1);
        select(f.reminder1TimeSpinner, 4);  // 30 minutes
        assertEquals("weeks", f.everyNameText.getText().toString().trim());
        Screens.shot(form(f), "editor_new_device");
        save(f);

        String[] codes = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
        // BYDAY lists both days in Monday-first order, whichever one was ticked.
        String byday = "BYDAY=" + codes[Math.min(own, other)] + "," + codes[Math.max(own, other)] + ";";
        Cursor ev = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
        assertEquals(1, ev.getCount());
        ev.moveToFirst();
        // Weekly, both days, interval 2 and week start SU, as stored in the rrule column.
        assertEquals("FREQ=WEEKLY;" + byday + "INTERVAL=2;WKST=SU", ev.getString(ev.getColumnIndex("rrule")));
        assertTrue(ev.isNull(ev.getColumnIndex("eventColor")));
        long id = ev.getLong(ev.getColumnIndex("_id"));
        ev.close();
        // One reminder, 30 minutes before, of kind 1.
        assertEquals("[30/1]", reminders(id));

        // Shown in the agenda once its calendar is picked; a tap opens it with all loaded back.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("calendarList", "me@example.com;").commit();
        select(a.navSpinner, 1);
        a.agendaList.performItemClick(a.agendaList.getChildAt(0), 0, 0);
        f = editor(a);
        Screens.shot(form(f), "editor_loaded_device");
        // Loaded back: weekly at position 2, the same BYDAY part, every 2, reminder type 1 and
        // time position 4.
        assertEquals("Team sync 2 " + byday + " 2 1/4", f.subjectEdit.getText() + " " + f.repeatFrequencySpinner.getSelectedItemPosition() + " "
                + f.weeklyFragment.getRule() + " " + f.everyNumberEdit.getText() + " " + f.reminder1TypeSpinner.getSelectedItemPosition()
                + "/" + f.reminder1TimeSpinner.getSelectedItemPosition());
        // Time position 6 is an hour; after saving, the event's single reminder reads 60 minutes.
        select(f.reminder1TimeSpinner, 6);
        save(f);
        assertEquals("[60/1]", reminders(id));
    }

    /**
     * Reads an event's provider reminders as minutesBefore/kind strings, in the order returned.
     */
    String reminders(long eventId) {
        List<String> out = new ArrayList<String>();
        for (ReminderSpec r : com.valtaren.weekyplanner.calendar.CalendarUtility.getReminders(ctx, eventId))
            out.add(r.minutesBefore + "/" + r.kind);
        return out.toString();
    }
}
