/*
 * Drives the app's reminder alarms end to end under Robolectric. Each test fixes the local wall
 * clock with clock() and stores events through the app's EventDataSource or the calendar provider.
 * fireNext then waits in real time for the earliest alarm in the shadowed AlarmManager and fires
 * it. The results are read back: posted notifications by title, activities started on the shadow
 * application, and alarms still scheduled by their intent action. clock() swaps the JVM default
 * time zone, so restoreClock puts back the zone captured when the class loaded, and the look
 * helpers render views and notifications to PNG files.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Reminders driven as the system drives them: events saved through EventDataSource, the host's clock moved,
 * the alarm AlarmReceiver set fired through its PendingIntent, and what the user gets looked at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {
    /**
     * Read once at class load, before any test has called clock(), so it holds the real default
     * zone that restoreClock puts back.
     */
    static final TimeZone HOST_ZONE = TimeZone.getDefault();
    Application app;
    EventDataSource ds;
    AlarmManager alarmManager;
    ShadowAlarmManager alarms;
    NotificationManager notifications;

    @Before
    public void setUp() {
        // Registers a calendar content provider first, so that anything querying the device
        // calendar while the app starts or reschedules has a provider to answer.
        Screens.hostSetup();
        app = RuntimeEnvironment.getApplication();
        // The app's own data source; events inserted through it are the ones the alarm code
        // schedules from.
        ds = ((AppClass) app).getEventDataSource();
        alarmManager = (AlarmManager) app.getSystemService(AlarmManager.class);
        // The shadow lists the scheduled alarms with their trigger times and PendingIntents, and
        // can fire any one of them on demand.
        alarms = shadowOf(alarmManager);
        notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
    }

    @After
    public void restoreClock() {
        // clock() leaves a fixed-offset default zone behind; without this, later tests in the same
        // JVM would start with a shifted wall clock.
        TimeZone.setDefault(HOST_ZONE);
    }

    /**
     * Sets the host's wall clock to h:m:s, `days` days from today. The app reads "now" through java time
     * (Calendar.getInstance, System.currentTimeMillis), which Robolectric leaves to the real clock: the wall
     * time is set through the default time zone, and time then passes for real (fireNext). Android's own
     * clock (SystemClock, shadowed) is put on the same instant. Returns today.
     */
    static int clock(int days, int h, int m, int s) {
        // Target instant: today's UTC date plus days, at h:m:s, read as if the target were UTC.
        long target = LocalDate.now(ZoneOffset.UTC).plusDays(days).atTime(h, m, s).toInstant(ZoneOffset.UTC).toEpochMilli();
        // Offset that makes local time equal the target, rounded to whole seconds. Example: real
        // time 14:00:00 UTC and a target of 09:59:54 on the same date give -14406 s, i.e.
        // -4:00:06, and local time then reads 09:59:54.
        long offset = Math.round((target - Instant.now().toEpochMilli()) / 1000.0) * 1000;
        // Magnitude in whole seconds, split below into hours, minutes and seconds; the sign is
        // written in front separately so the fields stay non-negative.
        long abs = Math.abs(offset) / 1000;
        // An id in ICU's custom form, so that android.text.format formats in the same zone.
        String id = String.format("GMT%s%02d:%02d:%02d", offset < 0 ? "-" : "+", abs / 3600, abs / 60 % 60, abs % 60);
        // SimpleTimeZone takes the raw millisecond offset with no daylight saving, so local time
        // moves by exactly offset; with days non-zero the offset can span several days, which
        // still fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, id));
        // Puts the shadowed Android clock on the real current instant, the same one the app reads
        // through java time; only the zone was shifted, not the instant.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Day number of the new local date, in the app's own day counting that at() and event()
        // take.
        return AppUtils.daysSince1973(Calendar.getInstance());
    }

    /**
     * Epoch millis for a day number and minute of day in the current default zone. For example,
     * at(today, 600) is today's 10:00 local, so it is only meaningful after clock().
     */
    static long at(int day, int minute) {
        return AppUtils.calendarForDayAndMinute(day, minute).getTimeInMillis();
    }

    /**
     * One-hour event on a single day starting at minute start; repeat and reminders are the app's
     * raw strings, e.g. "N|15" for a reminder 15 minutes before start, as the tests below trace.
     */
    static Elemento event(String title, int day, int start, String repeat, String reminders) {
        return new Elemento(title, day, start, day, start + 60, "", 0xff3f51b5, "", "", repeat, reminders, "", "", 0, 0, -1, -1, 0);
    }

    /** The next alarm AlarmReceiver set: waits until the clock reaches it, then the system sends it. */
    ScheduledAlarm fireNext() throws InterruptedException {
        // Earliest-triggering alarm; if nothing is scheduled this is null and the next line
        // throws.
        ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Real milliseconds still to go, since the app reads the real clock. The tests start six
        // seconds before the alarm (xx:59:54) to keep this wait short.
        long wait = next.triggerAtTime - System.currentTimeMillis();
        if (wait > 0)
            Thread.sleep(wait + 20);
        // Brings the shadowed clock back onto the real instant after the sleep.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        alarms.fireAlarm(next);
        // Runs what the receiver posted to the main looper, so notifications and the next alarm
        // exist when the test looks.
        ShadowLooper.idleMainLooper();
        return next;
    }

    /**
     * First scheduled alarm whose PendingIntent carries this action, or null; used where the
     * earliest alarm may be of another kind.
     */
    ScheduledAlarm scheduled(String action) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                return a;
        return null;
    }

    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Delivery runs on the main looper; idling it lets the app's receivers finish before the
        // test reads alarms.
        ShadowLooper.idleMainLooper();
    }

    /**
     * First posted notification whose title extra equals title, or null. String.valueOf turns a
     * missing title into "null" instead of throwing.
     */
    Notification notification(String title) {
        for (Notification n : shadowOf(notifications).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                return n;
        return null;
    }

    void pref(String key, Object value) {
        // Writes one default preference. Boolean and Integer values are stored as such, and any
        // other value is cast to String.
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        // commit writes synchronously, so the app sees the value on its next read.
        e.commit();
    }

    /** Writes target/screens/<name>.png of the view, laid out at 360 x wrap dp if it is not laid out yet. */
    static void look(View v, String name) throws Exception {
        // A view never attached has width 0. It is then measured at a fixed 360 dp width with free
        // height (e.g. 720 px at density 2), so the PNG has a size.
        if (v.getWidth() == 0) {
            int w = Math.round(360 * v.getResources().getDisplayMetrics().density);
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // The light grey background shows behind any transparent parts of the view.
        Screens.shot(v, name, 0xffeeeeee);
    }

    /** The notification as the shade shows it. */
    void look(Notification n, String name) throws Exception {
        FrameLayout parent = new FrameLayout(app);
        // Rebuilds a builder from the posted notification and inflates its content RemoteViews
        // into parent.
        parent.addView(Notification.Builder.recoverBuilder(app, n).createContentView().apply(app, parent));
        look(parent, name);
    }

    @Test
    public void eachKindFiresAtItsTimeAndTheNotificationOpensTheEvent() throws Exception {
        // Six seconds before 10:00; every reminder below except Lunch's falls due at 10:00.
        int today = clock(0, 9, 59, 54);
        // 615 minus 15 minutes gives 600: an N-kind notification at 10:00.
        ds.insert(event("Call Ana", today, 615, "false", "N|15"));
        // Day 0 with repeat "days" makes a daily series, so today's 10:00 occurrence is due with
        // the A kind.
        ds.insert(event("Medicine", 0, 600, "days", "A|0"));
        // Popup kind: 630 minus 30 is also 600.
        ds.insert(event("Team meeting", today, 630, "false", "P|30"));
        // Due at 13:00 (minute 780), so it is still pending after the first alarm.
        ds.insert(event("Lunch", today, 780, "false", "N|0"));

        // All three 10:00 reminders arrive from this one alarm.
        assertEquals(at(today, 600), fireNext().triggerAtTime);

        Notification call = notification("Call Ana");
        // The N kind plays the system default notification sound and is not insistent.
        assertEquals("content://settings/system/notification_sound", String.valueOf(call.sound));
        assertEquals(0, call.flags & Notification.FLAG_INSISTENT);
        Notification medicine = notification("Medicine");
        // The A kind plays the app's raw fadein resource and repeats it (FLAG_INSISTENT).
        assertEquals("android.resource://com.valtaren.weekyplanner/raw/fadein", String.valueOf(medicine.sound));
        assertTrue((medicine.flags & Notification.FLAG_INSISTENT) != 0);
        // The daily event shows today's occurrence.
        String times = String.valueOf(medicine.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(times, times.startsWith("10:00") && times.contains("11:00"));
        assertNull(notification("Lunch"));
        look(call, "reminder_kind0");
        look(medicine, "reminder_kind1");

        // The popup kind starts PopupHelper with the event serialized under "evAlarma".
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupHelper.class.getName(), popup.getComponent().getClassName());
        assertEquals("Team meeting", ((Elemento) popup.getSerializableExtra("evAlarma")).asunto);

        // The next alarm is Lunch's.
        assertEquals(at(today, 780), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Starts the main screen with the intent a tap on the notification sends; it should open
        // the event in the dialog fragment tagged "edit".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(call.contentIntent).getSavedIntent()).setup().get();
        Screens.settle();
        DialogFragment editor = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("edit");
        View opened = editor.getDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(opened).contains("Call Ana"));
        look(opened, "reminder_opened");
    }

    @Test
    public void popupListsItsAlarmsAndViewAndStopWork() throws Exception {
        Uri fadein = Uri.parse("android.resource://" + app.getPackageName() + "/raw/fadein");
        // Gives the fadein resource a 3-second duration so the shadowed MediaPlayer can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, fadein), new ShadowMediaPlayer.MediaInfo(3000, 0));
        int today = clock(0, 9, 59, 54);
        // Both popups fall due at 10:00: 630 - 30 and 605 - 5.
        ds.insert(event("Team meeting", today, 630, "false", "P|30"));
        ds.insert(event("Bus", today, 605, "false", "P|5"));
        fireNext();

        // Each due popup reminder started PopupHelper with its own intent; they are taken in the
        // order they were started.
        Intent first = shadowOf(app).getNextStartedActivity();
        Intent second = shadowOf(app).getNextStartedActivity();
        ActivityController<PopupHelper> popup = Robolectric.buildActivity(PopupHelper.class, first).setup();
        // PopupHelper is singleTop: the second alarm goes to the open popup.
        popup.newIntent(second);
        Screens.settle();
        AlarmDialogFragment dialog = popup.get().dialog;
        View window = dialog.getDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(window).containsAll(Arrays.asList("Team meeting", "Bus")));
        // The popup loops its sound until stopped.
        assertTrue(dialog.player.isLooping());
        look(window, "reminder_popup");

        // The view button opens the main screen on the first event and closes the popup.
        window.findViewById(R.id.idVer).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        // The main screen receives the event under another extra name, "elementoE".
        assertEquals(((Elemento) first.getSerializableExtra("evAlarma")).asunto, ((Elemento) view.getSerializableExtra("elementoE")).asunto);
        assertTrue(popup.get().isFinishing());

        // A separate popup for the second intent tests the stop button on its own.
        PopupHelper other = Robolectric.buildActivity(PopupHelper.class, second).setup().get();
        other.dialog.getDialog().findViewById(R.id.idParar).performClick();
        assertTrue(other.isFinishing());
        // Stop closes the popup without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void popupPlaysTheChosenSound() {
        // Two distinct media URIs, so the test can tell which one the player loaded.
        Uri chosen = Uri.parse("content://media/internal/audio/media/7"), own = Uri.parse("content://media/internal/audio/media/8");
        for (Uri u : new Uri[] {chosen, own, Uri.parse("android.resource://" + app.getPackageName() + "/raw/fadein")})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, u), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The sound chosen in settings applies to events that carry none of their own.
        pref("sonido_alarm", chosen.toString());
        Elemento plain = event("Team meeting", 0, 630, "false", "P|30"), ringing = event("Bus", 0, 605, "false", "P|5");
        // An event's own sound, in the "sound|" plus URI form, takes precedence over the setting.
        ringing.sound = "sound|" + own;
        for (Elemento e : new Elemento[] {plain, ringing}) {
            // Builds a popup straight from an intent carrying the event; no alarm is needed to
            // test which sound is chosen.
            MediaPlayer player = Robolectric.buildActivity(PopupHelper.class, new Intent().putExtra("evAlarma", e)).setup().get().dialog.player;
            assertEquals(DataSource.toDataSource(app, e == plain ? chosen : own), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void quietHoursSilenceTheSound() throws Exception {
        // Quiet window from 09:00 to 11:00 in minutes of day (540 to 660), which contains the
        // 10:00 alarm.
        pref("quiet_hours", true);
        pref("quiet_start", 9 * 60);
        pref("quiet_end", 11 * 60);
        int today = clock(0, 9, 59, 54);
        ds.insert(event("Call Ana", today, 600, "false", "N|0"));
        ds.insert(event("Medicine", today, 600, "false", "A|0"));
        fireNext();
        // Inside the window both kinds post without sound.
        assertNull(notification("Call Ana").sound);
        Notification medicine = notification("Medicine");
        assertNull(medicine.sound);
        // The A kind stays insistent even when silent.
        assertTrue((medicine.flags & Notification.FLAG_INSISTENT) != 0);
    }

    @Test
    public void rebootSetsTheAlarmsAgain() {
        // 09:00, which is after today's 08:00 daily reminder time.
        int today = clock(0, 9, 0, 0);
        ds.insert(event("Dentist", today, 630, "false", "N|30"));
        // A reboot clears every alarm.
        alarmManager.cancelAll();
        // The boot receiver schedules again from the stored events. Dentist's 10:30 less 30
        // minutes gives 10:00, and the daily reminder moves to tomorrow's 08:00 because today's
        // has passed.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(at(today, 600), scheduled(AlarmReceiver.ACTION_ALARM).triggerAtTime);
        assertEquals(at(today + 1, 8 * 60), scheduled(AlarmReceiver.ACTION_DAILY_REMINDER).triggerAtTime);
    }

    @Test
    public void aReminderBeforeMidnightBelongsToTheNextDaysOccurrence() throws Exception {
        int today = clock(0, 23, 39, 54);
        // Daily at 00:10 with a 30-minute reminder: today's 23:40 reminder is for tomorrow's 00:10.
        Elemento pills = event("Pills", 0, 10, "days", "N|30"), drops = event("Drops", 0, 10, "days", "N|30");
        // Pills ends today, so tomorrow's 00:10 occurrence does not exist and its reminder is
        // dropped; Drops runs through tomorrow and is reminded.
        pills.maxDate = today;
        drops.maxDate = today + 1;
        ds.insert(pills);
        ds.insert(drops);
        // Minute 1420 is 23:40, thirty minutes before 00:10 on day today + 1.
        assertEquals(at(today, 1420), fireNext().triggerAtTime);
        assertNull(notification("Pills"));
        assertNotNull(notification("Drops"));
    }

    @Test
    public void deviceCalendarRemindersFollowGoogleNotif2() throws Exception {
        int today = clock(0, 9, 59, 54);
        // Standup, in the picked calendar, reminds at 10:01; Review, in one not picked, at 10:00.
        Object[][] calendars = {{"ana@example.com", "Standup", 611, 10}, {"work@example.com", "Review", 605, 5}};
        for (Object[] c : calendars) {
            ContentValues v = new ContentValues();
            v.put(CalendarContract.Calendars.ACCOUNT_NAME, (String) c[0]);
            v.put(CalendarContract.Calendars.OWNER_ACCOUNT, (String) c[0]);
            // The insert returns a URI whose last segment is the new calendar's id, which links
            // the event below.
            long calendar = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, v));
            v = new ContentValues();
            v.put(CalendarContract.Events.CALENDAR_ID, calendar);
            v.put(CalendarContract.Events.TITLE, (String) c[1]);
            v.put(CalendarContract.Events.DTSTART, at(today, (Integer) c[2]));
            v.put(CalendarContract.Events.DTEND, at(today, (Integer) c[2] + 30));
            long event = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v));
            v = new ContentValues();
            v.put(CalendarContract.Reminders.EVENT_ID, event);
            v.put(CalendarContract.Reminders.MINUTES, (Integer) c[3]);
            v.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            app.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, v);
        }
        // Picked calendars are stored as a ;-terminated list of account names.
        pref("calendarList", "ana@example.com;");

        pref("google_notif2", "2"); // none
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With calendar reminders off, the app's alarm falls to minute 0 of the next day.
        assertEquals(at(today + 1, 0), scheduled(AlarmReceiver.ACTION_ALARM).triggerAtTime);

        pref("google_notif2", "1"); // the picked calendars: Review's 10:00 is passed over
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(at(today, 601), scheduled(AlarmReceiver.ACTION_ALARM).triggerAtTime);

        pref("google_notif2", "0"); // all calendars
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // With all calendars included, Review's 10:00 is the earliest reminder; it fires and posts
        // a notification titled after the event.
        assertEquals(at(today, 600), fireNext().triggerAtTime);
        look(notification("Review"), "reminder_calendar");
    }

    @Test
    public void dailyReminderOnAnAllowedAndASkippedDay() throws Exception {
        // Armed at the app's start, at remind_hour (8 by default).
        Calendar armed = Calendar.getInstance();
        // The app start in setUp already armed this alarm, and clock() has not run yet, so it
        // reads the real local zone.
        armed.setTimeInMillis(scheduled(AlarmReceiver.ACTION_DAILY_REMINDER).triggerAtTime);
        assertEquals(8 * 60, AppUtils.minuteOfDay(armed));

        pref("remind", "2");
        // Days from today to the coming Sunday: Monday (1) gives 6, and Sunday (7) gives 0.
        int toSunday = 7 - LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getValue();
        int sunday = clock(toSunday, 7, 59, 54);
        // The system tells the app that its clock moved.
        broadcast(Intent.ACTION_TIMEZONE_CHANGED);
        // The daily alarm fires at 08:00 on Sunday but posts nothing: with remind set to "2",
        // Sunday is skipped.
        assertEquals(at(sunday, 480), fireNext().triggerAtTime);
        assertEquals(0, shadowOf(notifications).size());
        // It is armed again for Monday at 08:00 all the same.
        assertEquals(at(sunday + 1, 480), scheduled(AlarmReceiver.ACTION_DAILY_REMINDER).triggerAtTime);

        // Monday at the same time, so the alarm armed for 08:00 falls due.
        clock(toSunday + 1, 7, 59, 54);
        broadcast(Intent.ACTION_TIMEZONE_CHANGED);
        assertEquals(at(sunday + 1, 480), fireNext().triggerAtTime);
        // Posted under the fixed daily-reminder id, so it can be fetched without knowing its
        // title.
        Notification daily = shadowOf(notifications).getNotification(AlarmReceiver.DAILY_REMINDER_NOTIFICATION_ID);
        assertEquals("Take a look at your plans for today", String.valueOf(daily.extras.getCharSequence(Notification.EXTRA_TEXT)));
        TimeZone.setDefault(HOST_ZONE); // java.time zones stop at 18 h; the shade shows the time posted
        look(daily, "reminder_daily");
    }
}
