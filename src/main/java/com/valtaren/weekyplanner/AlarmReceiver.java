package com.valtaren.weekyplanner;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.NotificationCompat;

import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.CalendarUtility;
import com.valtaren.weekyplanner.calendar.WeekDayPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Fires the reminders of the app's events (table alarmas) and of the device calendars, and the
 * daily reminder. One AlarmManager alarm is kept for the next reminder of today, or for the next
 * midnight when there is none left; it is set again after every run, at boot and when the clock
 * or the date changes.
 */
public class AlarmReceiver extends BroadcastReceiver {

	static final String ACTION_ALARM = "com.valtaren.weeklyplanner.alarm";
	static final String ACTION_DAILY_REMINDER = "com.valtaren.weeklyplanner.dailyreminder";
	static final String EXTRA_DAY_CHANGE = "daychange";
	static final int DAILY_REMINDER_NOTIFICATION_ID = -1;

	/**
	 * A device-calendar reminder: the event instance and the time it is due.
	 */
	static class CalendarReminder {
		long time;
		Elemento event;

		CalendarReminder(long time, Elemento event) {
			this.time = time;
			this.event = event;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (ACTION_DAILY_REMINDER.equals(action)) {
			if (new WeekDayPrefs().shouldSendReminder(context)) {
				showDailyReminder(context);
			}
			scheduleReminder(context);
			return;
		}

		if (ACTION_ALARM.equals(action)) {
			fireDueAlarms(context);
			fireDueCalendarReminders(context);
			if (intent.getBooleanExtra(EXTRA_DAY_CHANGE, false)) {
				AppUtils.updateAllWidgets(context);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Reminders due while the device was off are not replayed: the window starts now.
			AppUtils.getAndSetLastAlarm(context);
			AppUtils.getAndSetLastGoogleAlarm(context);
			scheduleReminder(context);
		} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			AppUtils.updateAllWidgets(context);
		} else if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
			scheduleReminder(context);
		}

		rescheduleAlarms(context);
	}

	/**
	 * Shows every alarm row whose time lies between the previous run and now.
	 */
	static void fireDueAlarms(Context context) {
		long last = AppUtils.getAndSetLastAlarm(context);
		Calendar now = Calendar.getInstance();
		Calendar lastCal = Calendar.getInstance();
		lastCal.setTimeInMillis(last);

		EventDataSource repository = AppUtils.getAppRepository(context);
		int today = AppUtils.daysSince1973(now);
		// An alarm just before midnight may be handled after it: yesterday is looked at too.
		int firstDay = Math.max(AppUtils.daysSince1973(lastCal), today - 1);

		for (int day = firstDay; day <= today; day++) {
			for (SortableEvent alarm : repository.getEventsForDay(day)) {
				long time = AppUtils.calendarForDayAndMinute(alarm.day, alarm.minute).getTimeInMillis();
				if (time > last && time <= now.getTimeInMillis()) {
					showAlarm(context, repository, alarm);
				}
			}
		}
	}

	/**
	 * Alarm row: kind (0 notification, 1 insistent notification, 2 popup), day and
	 * minute = when, minutesBefore = minutes before the event, eventId = the event id.
	 */
	static void showAlarm(Context context, EventDataSource repository, SortableEvent alarm) {
		Elemento event = repository.findById(alarm.eventId);
		if (event == null) {
			return;
		}

		String repeat = event.getRepetible() == null ? "false" : event.getRepetible();
		if (!repeat.contentEquals("false")) {
			// Repeating events store a weekday ("true") or a day offset ("days", "weekdays"):
			// move them onto the occurrence this alarm belongs to.
			Calendar start = AppUtils.calendarForDayAndMinute(alarm.day, alarm.minute);
			start.add(Calendar.MINUTE, alarm.minutesBefore);
			int occurrence = AppUtils.daysSince1973(start);
			int length = repeat.contains("true") ? event.diaFinal - event.diaInicio : event.diaFinal;
			event.diaInicio = occurrence;
			event.diaFinal = occurrence + length;
			if (!Elemento.isValid(event, occurrence)) {
				return;
			}
		}

		if (alarm.kind == 2) {
			Intent popup = new Intent(context, PopupHelper.class);
			popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popup.putExtra("evAlarma", event);
			context.startActivity(popup);
		} else {
			NotificationHelper.showNotification(context, event, alarm.kind == 1 ? 1 : 0);
		}
	}

	/**
	 * Device-calendar reminders due between the previous run and now, as normal notifications.
	 */
	static void fireDueCalendarReminders(Context context) {
		long last = AppUtils.getAndSetLastGoogleAlarm(context);
		// The first run only records the time.
		if (last == 0 || !AppUtils.isGoogleNotifEnabled(context)) {
			return;
		}
		long now = Calendar.getInstance().getTimeInMillis();
		for (CalendarReminder reminder : getCalendarReminders(context)) {
			if (reminder.time > last && reminder.time <= now) {
				NotificationHelper.showNotification(context, reminder.event, 0);
			}
		}
	}

	/**
	 * Reminders of today's and tomorrow's device-calendar events, for the allowed calendars:
	 * google_notif2 "0" allows every device calendar, "1" those picked in calendarList.
	 */
	static ArrayList<CalendarReminder> getCalendarReminders(Context context) {
		ArrayList<CalendarReminder> reminders = new ArrayList<CalendarReminder>();
		HashSet<String> seen = new HashSet<String>();
		int today = AppUtils.daysSince1973(Calendar.getInstance());
		CalendarUtility calendars = new CalendarUtility();
		if (PreferenceManager.getDefaultSharedPreferences(context).getString("google_notif2", "1").contentEquals("0")) {
			calendars = new CalendarUtility() {
				@Override
				public String buildCalendarSelection(Context ctx) {
					return CalendarContract.Instances.CALENDAR_ID + " IS NOT NULL";
				}

				@Override
				public String[] getSelectedCalendarArgs(Context ctx) {
					return null;
				}
			};
		}

		for (int day = today; day <= today + 1; day++) {
			for (Elemento event : calendars.getEventsForDay(context, day)) {
				if (!event.hasAlarm || !AppUtils.isGoogleAccountAllowed(context, event.accountType + "")) {
					continue;
				}
				for (ReminderSpec spec : CalendarUtility.getReminders(context, event.id)) {
					long time = event.inicioOriginal - spec.minutesBefore * 60000L;
					// An event spanning both days is listed twice.
					if (seen.add(event.id + "/" + event.inicioOriginal + "/" + spec.minutesBefore)) {
						reminders.add(new CalendarReminder(time, event));
					}
				}
			}
		}
		return reminders;
	}

	/**
	 * Sets the alarm for the next reminder after now (today's alarm rows and device-calendar
	 * reminders), or for the next midnight.
	 */
	public static void rescheduleAlarms(Context context) {
		Calendar now = Calendar.getInstance();
		long nowMillis = now.getTimeInMillis();
		int today = AppUtils.daysSince1973(now);

		long next = AppUtils.calendarForDay(today + 1).getTimeInMillis();
		boolean dayChange = true;

		for (SortableEvent alarm : AppUtils.getAppRepository(context).getEventsForDay(today)) {
			long time = AppUtils.calendarForDayAndMinute(alarm.day, alarm.minute).getTimeInMillis();
			if (time > nowMillis && time < next) {
				next = time;
				dayChange = false;
			}
		}

		if (AppUtils.isGoogleNotifEnabled(context)) {
			for (CalendarReminder reminder : getCalendarReminders(context)) {
				if (reminder.time > nowMillis && reminder.time < next) {
					next = reminder.time;
					dayChange = false;
				}
			}
		}

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ACTION_ALARM);
		intent.putExtra(EXTRA_DAY_CHANGE, dayChange);
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		setAlarm(context, next, pending);
	}

	/**
	 * Sets the daily reminder for the next "remind_hour" o'clock ("0".."23").
	 */
	public static void scheduleReminder(Context context) {
		int hour = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("remind_hour", "8"));

		Calendar when = Calendar.getInstance();
		when.set(Calendar.HOUR_OF_DAY, hour);
		when.set(Calendar.MINUTE, 0);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		if (when.getTimeInMillis() <= System.currentTimeMillis()) {
			when.add(Calendar.DAY_OF_YEAR, 1);
		}

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ACTION_DAILY_REMINDER);
		PendingIntent pending = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		setAlarm(context, when.getTimeInMillis(), pending);
	}

	static void setAlarm(Context context, long time, PendingIntent pending) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pending);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
		}
	}

	/**
	 * "Plan your day" notification; a tap opens the app.
	 */
	static void showDailyReminder(Context context) {
		Intent open = new Intent(context, MainActivity.class);
		PendingIntent pending = PendingIntent.getActivity(context, 1, open, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_modelo2)
				.setContentTitle(context.getString(R.string.daily_reminder_title))
				.setContentText(context.getString(R.string.daily_reminder_text))
				.setContentIntent(pending)
				.setAutoCancel(true);
		if (!AppUtils.isQuietHours(context)) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(DAILY_REMINDER_NOTIFICATION_ID, builder.build());
	}
}
