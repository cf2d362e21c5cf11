/*
 * Reads and writes planner events and their reminder alarms in a local SQLite database, and
 * rebuilds per-day lists of them. Day values count days from 1 January 1973. Weekly rows are
 * matched by Calendar day-of-week, either as stored or plus 7, and daily and weekday rows keep
 * their end day as an offset. open() must run before any other method, because every query uses
 * the database field it sets. insert, update and remove rewrite the event's alarm rows, then call
 * the application's notifyDataChanged and broadcast a refresh intent; the read methods expand
 * repeating rows onto the requested day and sort the result.
 */
package com.valtaren.weekyplanner;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.valtaren.weekyplanner.calendar.AnalyticsHelper;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.CalendarUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EventDataSource {

	Context context;
	/**
	 * Only isWeekendDay is used, to drop weekday-only rows on weekend days.
	 */
	AppUtils weekCalendar = new AppUtils();

	public EventDataSource(Context context) {
		super();
		this.context = context;
		// Constructing the helper does not open the database; database stays null until open() is
		// called.
		dbHelper = new EventDatabaseHelper(context);
	}

	// Database fields

	private EventDatabaseHelper dbHelper;

	private SQLiteDatabase database;

	/**
	 * Maps one alarms-table row to a SortableEvent. The arguments must follow the constructor's
	 * order: id, type, repeat value, start day, start time, lead minutes, owning event id.
	 */
	private SortableEvent readAgendaEntry(Cursor cursor) {
		return new SortableEvent(cursor.getLong(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.idColumn)), cursor.getInt(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.typeColumn)), cursor.getString(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.repeatColumn)),
				cursor.getInt(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.startDayColumn)), cursor.getInt(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.startHourColumn)), cursor.getInt(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.minutesColumn)), cursor.getLong(cursor.getColumnIndex(EventDatabaseHelper.AlarmsTable.eventIdColumn)));
	}

	/**
	 * Sent after every insert, update and remove, including a remove whose id matched no row.
	 */
	private void broadcastRefresh() {

		final Intent refreshIntent = new Intent("com.valtaren.weeklyplanner.actualizarpantalla");
		context.sendBroadcast(refreshIntent);
	}

	/**
	 * Builds one entry per day from min inclusive to max exclusive, appending keys in ascending
	 * order as SparseArray.append expects. Each day runs all the queries in getElementsForDay, so
	 * cost grows with the range; min >= max yields an empty map.
	 */
	public SparseArray<ArrayList<Elemento>> getElementsByDayRange(int min, int max) {
		SparseArray<ArrayList<Elemento>> dayElements = new SparseArray<ArrayList<Elemento>>();

		for (int i = min; i < max; i++) {
			dayElements.append(i, getElementsForDay(i));
		}

		return dayElements;
	}

	/**
	 * Collects alarm rows that fire on the given day. One-off alarms match dayStamp exactly,
	 * weekly alarms match the day-of-week as stored or plus 7, and daily and weekday alarms match
	 * every day. The day of each repeating row is rewritten to the requested day, so all of them
	 * sort together with one-off alarms.
	 */
	public ArrayList<SortableEvent> getEventsForDay(int day) {
		Calendar c = Calendar.getInstance();
		c.set(1973, 0, 1);
		c.add(Calendar.DAY_OF_YEAR, day);

		int dayStamp = AppUtils.daysSince1973(c);

		int weekday = c.get(Calendar.DAY_OF_WEEK);

		ArrayList<SortableEvent> eventList = new ArrayList<SortableEvent>();

		// get a specific day's events
		Cursor cursor;
		cursor = database.rawQuery("select * FROM " + EventDatabaseHelper.AlarmsTable.tableName + " WHERE (" + EventDatabaseHelper.AlarmsTable.startDayColumn + "=" + dayStamp + " AND " + EventDatabaseHelper.AlarmsTable.repeatColumn + "= 'false' ) ORDER BY " + EventDatabaseHelper.AlarmsTable.startDayColumn + " ASC, "
				+ EventDatabaseHelper.AlarmsTable.startHourColumn + " ASC", null);

		Cursor weeklyCursor;
		Cursor weeklyCursor2;
		Cursor weekdaysCursor;
		Cursor dailyCursor;

		weeklyCursor = database.rawQuery("select * FROM " + EventDatabaseHelper.AlarmsTable.tableName + " WHERE (" + EventDatabaseHelper.AlarmsTable.startDayColumn + "=" + weekday + " AND " + EventDatabaseHelper.AlarmsTable.repeatColumn + "= 'true' ) ORDER BY " + EventDatabaseHelper.AlarmsTable.startDayColumn + " ASC, "
				+ EventDatabaseHelper.AlarmsTable.startHourColumn + " ASC", null);

		weeklyCursor2 = database.rawQuery("select * FROM " + EventDatabaseHelper.AlarmsTable.tableName + " WHERE (" + EventDatabaseHelper.AlarmsTable.startDayColumn + "=" + (weekday + 7) + " AND " + EventDatabaseHelper.AlarmsTable.repeatColumn + "= 'true' ) ORDER BY " + EventDatabaseHelper.AlarmsTable.startDayColumn + " ASC, "
				+ EventDatabaseHelper.AlarmsTable.startHourColumn + " ASC", null);

		weekdaysCursor = database.rawQuery("select * FROM " + EventDatabaseHelper.AlarmsTable.tableName + " WHERE (" + EventDatabaseHelper.AlarmsTable.repeatColumn + "= 'weekdays' ) ORDER BY " + EventDatabaseHelper.AlarmsTable.startHourColumn + " ASC", null);

		dailyCursor = database.rawQuery("select * FROM " + EventDatabaseHelper.AlarmsTable.tableName + " WHERE (" + EventDatabaseHelper.AlarmsTable.repeatColumn + "= 'days' ) ORDER BY " + EventDatabaseHelper.AlarmsTable.startHourColumn + " ASC", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SortableEvent event = readAgendaEntry(cursor);

			eventList.add(event);
			cursor.moveToNext();
		}
		cursor.close();

		weeklyCursor.moveToFirst();
		while (!weeklyCursor.isAfterLast()) {
			SortableEvent event = readAgendaEntry(weeklyCursor);

			// force it into this day
			int newDay = event.day - weekday;
			// With a stored day equal to weekday this gives 0, so event.day becomes day. For the
			// second query, with weekday 3 and a stored day of 10, the result is 7, which is
			// positive and drops to 0, so the alarm again lands on day.
			if (newDay > 0) {
				newDay -= 7;
			}

			event.day = day + newDay;

			eventList.add(event);
			weeklyCursor.moveToNext();
		}
		weeklyCursor.close();

		weeklyCursor2.moveToFirst();
		while (!weeklyCursor2.isAfterLast()) {
			SortableEvent event = readAgendaEntry(weeklyCursor2);

			// force it into this day
			int newDay = event.day - weekday;
			if (newDay > 0) {
				newDay -= 7;
			}

			event.day = day + newDay;

			eventList.add(event);
			weeklyCursor2.moveToNext();
		}
		weeklyCursor2.close();

		weekdaysCursor.moveToFirst();
		while (!weekdaysCursor.isAfterLast()) {
			SortableEvent event = readAgendaEntry(weekdaysCursor);

			// force it into this day
			event.day = day;

			// The check runs after event.day has been set, so it tests the requested day and not
			// the stored one.
			if (!weekCalendar.isWeekendDay(event.day)) {
				eventList.add(event);
			}
			weekdaysCursor.moveToNext();
		}
		weekdaysCursor.close();

		dailyCursor.moveToFirst();
		while (!dailyCursor.isAfterLast()) {
			SortableEvent event = readAgendaEntry(dailyCursor);

			// force it into this day

			event.day = day;

			eventList.add(event);
			dailyCursor.moveToNext();
		}
		dailyCursor.close();

		Collections.sort(eventList);

		return eventList;
	}

	/**
	 * Splits each day's elements into long ones (index 0 of the result) and short ones (index 1),
	 * keyed by the input's days. Elements that start and end on the same day are short. A
	 * multi-day element ending on the first key day is short if it ends before minute 240 and long
	 * otherwise, whatever its start day. Any other multi-day element is short if it lasts under
	 * 240 minutes in total; if longer, it is kept only under its own start day and dropped from
	 * the other days.
	 */
	public ArrayList<SparseArray<ArrayList<Elemento>>> splitOvernightElements(SparseArray<ArrayList<Elemento>> allelements) {

		ArrayList<SparseArray<ArrayList<Elemento>>> splittedList = new ArrayList<SparseArray<ArrayList<Elemento>>>();

		SparseArray<ArrayList<Elemento>> bigDurationList = new SparseArray<ArrayList<Elemento>>();
		SparseArray<ArrayList<Elemento>> shortDurationList = new SparseArray<ArrayList<Elemento>>();

		// Read from the first key, so the input must hold at least one day.
		int lastScreenDay = allelements.keyAt(0);

		for (int i = 0; i < allelements.size(); i++) {

			ArrayList<Elemento> daylong = allelements.valueAt(i);

			ArrayList<Elemento> longElements = new ArrayList<>();
			ArrayList<Elemento> shortElements = new ArrayList<>();

			int day = allelements.keyAt(i);

			for (int j = 0; j < daylong.size(); j++) {
				Elemento elemento = daylong.get(j);

				if (elemento.diaInicio == elemento.diaFinal) {
					shortElements.add(elemento);
				} else {

					if (elemento.diaFinal == lastScreenDay) {

						if ((elemento.horaFinal) < 240) {
							shortElements.add(elemento);
						} else {
							longElements.add(elemento);
						}
					} else if (((elemento.diaFinal - elemento.diaInicio) * 24 * 60 + (elemento.horaFinal) - elemento.horaInicio) < 240) {
						// Example: a start on day 10 at minute 1380 and an end on day 11 at minute
						// 120 give 1440 + 120 - 1380 = 180 minutes, so the element is short.
						shortElements.add(elemento);
					} else {
						// Example: day 10 at minute 600 to day 12 at minute 600 is 2880 minutes,
						// so the element is long and appears only under key 10.
						if (elemento.diaInicio == day) {
							longElements.add(elemento);
						}
					}
				}
			}

			bigDurationList.append(day, longElements);
			shortDurationList.append(day, shortElements);
		}

		splittedList.add(bigDurationList);
		splittedList.add(shortDurationList);

		return splittedList;
	}

	/**
	 * getWritableDatabase lets the helper create or upgrade the schema on first use.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Rows that never got an objectId are deleted outright. Rows with one stay in the table, with
	 * the deleted column set and the sync column cleared, and the parseDeleted = 0 filter in
	 * getElementsForDay then hides them. Alarms are removed only when the event had a notification
	 * string.
	 */
	public void remove(long id) {

		Elemento eventElement = findById(id);

		if (eventElement != null) {
			if (eventElement.objectId.length() == 0) {
				database.delete(EventDatabaseHelper.EventsTable.tableName, EventDatabaseHelper.EventsTable.idColumn + " = " + id, null);
			} else {
				ContentValues values = eventElement.getContentValues();
				values.put(EventDatabaseHelper.EventsTable.parseSyncColumn, 0);
				values.put(EventDatabaseHelper.EventsTable.parseDeletedColumn, 1);

				database.update(EventDatabaseHelper.EventsTable.tableName, values, EventDatabaseHelper.EventsTable.idColumn + " = " + id, null);
			}

			// cancels any scheduled notifications
			if (eventElement.notificacion.length() > 0) {
				deleteNotifications(id);
			}
		}
		((AppClass) context.getApplicationContext()).notifyDataChanged();

		broadcastRefresh();
	}

	/**
	 * New rows get an empty objectId and both flag columns set to 0, so a later remove deletes
	 * them outright. The row id returned by insert keys the alarm rows that saveNotifications
	 * writes.
	 */
	public void insert(Elemento element) {
		ContentValues cv = element.getContentValues();
		cv.put(EventDatabaseHelper.EventsTable.objectIdColumn, "");
		cv.put(EventDatabaseHelper.EventsTable.parseSyncColumn, 0);
		cv.put(EventDatabaseHelper.EventsTable.parseDeletedColumn, 0);
		long id = database.insert(EventDatabaseHelper.EventsTable.tableName, null, cv);

		saveNotifications(element, id);
		((AppClass) context.getApplicationContext()).notifyDataChanged();
		broadcastRefresh();
	}

	/**
	 * Replaces all alarm rows for the event. It first deletes the existing ones, then writes one
	 * row for each ReminderSpec parsed from the notification string. Each row holds the day and
	 * the minute of day left after subtracting the lead time, in the day format of the repeat
	 * mode. Alarms are rescheduled only when countNotifications finds alarms for this event on
	 * today's date, either before the rewrite or after any insert.
	 */
	public void saveNotifications(Elemento element, long id) {
		int oldCount = countNotifications(id);

		// i borro todas las notificaciones para este evento
		deleteNotifications(id);

		int addedCount = 0;

		if (element.getNotificacion().length() > 0) {
			ArrayList<ReminderSpec> reminders = ReminderSpec.parse(element.notificacion);

			for (int i = 0; i < reminders.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put(EventDatabaseHelper.AlarmsTable.eventIdColumn, id);
				cv.put(EventDatabaseHelper.AlarmsTable.repeatColumn, element.getRepetible());
				int type = reminders.get(i).kind;
				int minutes = reminders.get(i).minutesBefore;
				cv.put(EventDatabaseHelper.AlarmsTable.typeColumn, type);
				cv.put(EventDatabaseHelper.AlarmsTable.minutesColumn, minutes);

				int day;
				int time;

				// Weekly: step back one day for each 1440 minutes needed to make time
				// non-negative, and add 7 to a day below 1. Example: day 2 at minute 30 with a
				// 60-minute lead gives -30, then 1410 on day 1. Day 1 at minute 0 with a 10-minute
				// lead gives 1430 on day 0, which becomes 7.
				if (element.getRepetible().contains("true")) {

					day = element.getDiaInicio();
					time = element.getHoraInicio() - minutes;

					while (time < 0) {
						time += 24 * 60;
						day--;
					}

					if (day < 1) {
						day += 7;
					}

				} else if (element.getRepetible().contains("days")) {

					// Daily and weekday alarms store day 0 and only wrap the time into one day,
					// because getEventsForDay matches them on every day whatever their stored day.
					day = 0;
					time = element.getHoraInicio() - minutes;
					while (time < 0) {
						time += 24 * 60;
					}

				} else if (element.getRepetible().contains("weekdays")) {
					day = 0;
					time = element.getHoraInicio() - minutes;

					while (time < 0) {
						time += 24 * 60;
					}

				} else {
					// One-off: the start is rebuilt as a Calendar, which carries the subtraction
					// across day, month and year boundaries. clear() also zeroes the milliseconds.
					// set(MINUTE, horaInicio) with a value above 59 rolls over into hours, because
					// Calendar is lenient by default. For example, minute 30 with a 60-minute lead
					// lands on the previous day at minute 1410.
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.set(1973, 0, 1, 0, 0, 0);
					calendar.add(Calendar.DAY_OF_YEAR, element.getDiaInicio());
					calendar.set(Calendar.MINUTE, element.getHoraInicio());
					calendar.add(Calendar.MINUTE, -minutes);

					day = AppUtils.daysSince1973(calendar);
					time = AppUtils.minuteOfDay(calendar);

				}

				cv.put(EventDatabaseHelper.AlarmsTable.startDayColumn, day);
				cv.put(EventDatabaseHelper.AlarmsTable.startHourColumn, time);

				database.insert(EventDatabaseHelper.AlarmsTable.tableName, null, cv);

				// The count for today is added after each insert; the code below only tests
				// whether the sum is positive.
				addedCount += countNotifications(id);
			}
		}

		if (oldCount + addedCount > 0) {
			AlarmReceiver.rescheduleAlarms(context);
		}

	}

	/**
	 * A row with this objectId must exist, because the lookup result is used without a null check.
	 */
	public void deleteNotificationsByObjectId(String objectId) {
		Elemento eventElement = findByObjectId(objectId);
		long id = eventElement.id;
		deleteNotifications(id);
	}

	/**
	 * Builds the list of elements shown on one day from five event queries and, when enabled, the
	 * system calendar. Weekly rows are shifted so that they start on or before day and keep their
	 * length. Daily and weekday rows are placed on day, and a second copy starting the day before
	 * is added when their end offset shows they cross midnight. Each candidate passes two filters:
	 * a multi-day element ending exactly at minute 0 of day is skipped, and Elemento.isValid must
	 * accept the day.
	 */
	public ArrayList<Elemento> getElementsForDay(int day) {
		Calendar c = Calendar.getInstance();
		c.set(1973, 0, 1);
		c.add(Calendar.DAY_OF_YEAR, day);

		int dayStamp = AppUtils.daysSince1973(c);

		int weekday = c.get(Calendar.DAY_OF_WEEK);
		int weekday2 = weekday + 7;

		ArrayList<Elemento> elementList = new ArrayList<Elemento>();

		// get a specific day's events
		Cursor cursor;
		// parseDeleted = 0 hides the rows that remove kept. A one-off row matches when its
		// start-to-end day range contains dayStamp.
		cursor = database.rawQuery("select * FROM " + EventDatabaseHelper.EventsTable.tableName + " WHERE (" + EventDatabaseHelper.EventsTable.parseDeletedColumn + " = 0 AND " + EventDatabaseHelper.EventsTable.startDayColumn + "<=" + dayStamp + " AND " + EventDatabaseHelper.EventsTable.endDayColumn + ">=" + dayStamp
				+ " AND " + EventDatabaseHelper.EventsTable.repeatableColumn + "= 'false' ) ORDER BY " + EventDatabaseHelper.EventsTable.startDayColumn + " ASC, " + EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		Cursor weeklyCursor;
		Cursor weeklyCursor2;
		Cursor weekdaysCursor;
		Cursor dailyCursor;

		// Weekly rows hold days of week, so their range is tested against weekday; the next query
		// tests weekday + 7 for rows whose range reaches past the end of the week.
		weeklyCursor = database
				.rawQuery("select * FROM " + EventDatabaseHelper.EventsTable.tableName + " WHERE (" + EventDatabaseHelper.EventsTable.parseDeletedColumn + " = 0 AND " + EventDatabaseHelper.EventsTable.startDayColumn + "<=" + weekday + " AND "
						+ EventDatabaseHelper.EventsTable.endDayColumn + ">=" + weekday + " AND " + EventDatabaseHelper.EventsTable.repeatableColumn + "= 'true' ) ORDER BY " + EventDatabaseHelper.EventsTable.startDayColumn + " ASC, "
						+ EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		weeklyCursor2 = database
				.rawQuery("select * FROM " + EventDatabaseHelper.EventsTable.tableName + " WHERE (" + EventDatabaseHelper.EventsTable.parseDeletedColumn + " = 0 AND " + EventDatabaseHelper.EventsTable.startDayColumn + "<=" + weekday2 + " AND "
						+ EventDatabaseHelper.EventsTable.endDayColumn + ">=" + weekday2 + " AND " + EventDatabaseHelper.EventsTable.repeatableColumn + "= 'true' ) ORDER BY " + EventDatabaseHelper.EventsTable.startDayColumn + " ASC, "
						+ EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		weekdaysCursor = database.rawQuery("select * FROM " + EventDatabaseHelper.EventsTable.tableName + " WHERE (" + EventDatabaseHelper.EventsTable.parseDeletedColumn + " = 0 AND " + EventDatabaseHelper.EventsTable.repeatableColumn
				+ "= 'weekdays' ) ORDER BY " + EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		dailyCursor = database.rawQuery("select * FROM " + EventDatabaseHelper.EventsTable.tableName + " WHERE (" + EventDatabaseHelper.EventsTable.parseDeletedColumn + " = 0 AND " + EventDatabaseHelper.EventsTable.repeatableColumn
				+ "= 'days' ) ORDER BY " + EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Elemento element = Elemento.fromCursor(cursor);

			if (element.diaFinal == day && element.diaInicio != element.diaFinal && element.horaFinal == 0) {
				// do not add it as now ends at midnight

			} else {
				// check that this day is between start and end for this event

				boolean shouldDisplay = Elemento.isValid(element, day);

				if (shouldDisplay) {
					elementList.add(element);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();

		weeklyCursor.moveToFirst();
		while (!weeklyCursor.isAfterLast()) {
			Elemento element = Elemento.fromCursor(weeklyCursor);

			// force it into this day
			int newDay = element.getDiaInicio() - weekday;
			// Example: with weekday 4, a row from day 3 to day 4 gives newDay -1, so it becomes
			// day-1 to day and shows the part that spills into today. With weekday 2, a
			// second-query row from 6 to 9 gives 4, which drops to -3, so the row runs from day-3
			// to day.
			if (newDay > 0) {
				newDay -= 7;
			}
			newDay += day;
			// The end is computed from the original range length, so the shift keeps the element's
			// duration.
			int endDay = element.getDiaFinal() - element.getDiaInicio() + newDay;
			element.setDiaInicio(newDay);
			element.setDiaFinal(endDay);

			if (element.diaFinal == day && element.diaInicio != element.diaFinal && element.horaFinal == 0) {
				// do not add it as now ends at midnight

			} else {
				// check that this day is between start and end for this event

				boolean shouldDisplay = Elemento.isValid(element, day);

				if (shouldDisplay) {
					elementList.add(element);
				}
			}
			weeklyCursor.moveToNext();
		}
		weeklyCursor.close();

		weeklyCursor2.moveToFirst();
		while (!weeklyCursor2.isAfterLast()) {
			Elemento element = Elemento.fromCursor(weeklyCursor2);

			// force it into this day
			int newDay = element.getDiaInicio() - weekday;
			if (newDay > 0) {
				newDay -= 7;
			}
			newDay += day;
			int endDay = element.getDiaFinal() - element.getDiaInicio() + newDay;
			element.setDiaInicio(newDay);
			element.setDiaFinal(endDay);

			if (element.diaFinal == day && element.diaInicio != element.diaFinal && element.horaFinal == 0) {
				// do not add it as now ends at midnight

			} else {
				// check that this day is between start and end for this event

				boolean shouldDisplay = Elemento.isValid(element, day);

				if (shouldDisplay) {
					elementList.add(element);
				}
			}
			weeklyCursor2.moveToNext();
		}
		weeklyCursor2.close();

		weekdaysCursor.moveToFirst();
		while (!weekdaysCursor.isAfterLast()) {
			Elemento element = Elemento.fromCursor(weekdaysCursor);

			// check if spills over from yesterday
			if (element.getDiaFinal() > 0) {
				Elemento elementHangover = Elemento.fromCursor(weekdaysCursor);

				elementHangover.setDiaInicio(day - 1);
				elementHangover.setDiaFinal(day);

				// The weekend test uses day - 1, the day this copy starts.
				if (!weekCalendar.isWeekendDay(elementHangover.getDiaInicio())) {

					if (elementHangover.diaFinal == day && elementHangover.diaInicio != elementHangover.diaFinal && elementHangover.horaFinal == 0) {
						// do not add it as now ends at midnight

					} else if (Elemento.isValid(elementHangover, day)) {
						elementList.add(elementHangover);
					}
				}
			}

			// force it into this day
			element.setDiaInicio(day);
			// Example: a row with end offset 1 placed on day 100 spans 100 to 101, and its copy
			// from the previous day spans 99 to 100.
			element.setDiaFinal(day + element.getDiaFinal());

			if (!weekCalendar.isWeekendDay(element.getDiaInicio())) {

				if (element.diaFinal == day && element.diaInicio != element.diaFinal && element.horaFinal == 0) {
					// do not add it as now ends at midnight

				} else if (Elemento.isValid(element, day)) {
					elementList.add(element);
				}
			}
			weekdaysCursor.moveToNext();
		}
		weekdaysCursor.close();

		dailyCursor.moveToFirst();
		while (!dailyCursor.isAfterLast()) {
			Elemento element = Elemento.fromCursor(dailyCursor);

			// check if spills over from yesterday
			if (element.getDiaFinal() > 0) {
				Elemento elementHangover = Elemento.fromCursor(dailyCursor);
				// force it into this day
				elementHangover.setDiaInicio(day - 1);
				elementHangover.setDiaFinal(day);

				if (elementHangover.diaFinal == day && elementHangover.diaInicio != elementHangover.diaFinal && elementHangover.horaFinal == 0) {
					// do not add it as now ends at midnight

				} else if (Elemento.isValid(elementHangover, day)) {
					elementList.add(elementHangover);
				}

			}

			// force it into this day

			element.setDiaInicio(day);
			element.setDiaFinal(day + element.getDiaFinal());

			if (element.diaFinal == day && element.diaInicio != element.diaFinal && element.horaFinal == 0) {
				// do not add it as now ends at midnight

			} else if (Elemento.isValid(element, day)) {
				elementList.add(element);
			}
			dailyCursor.moveToNext();
		}
		dailyCursor.close();

		// We agregate also the events if possible
		try {
			// The system calendar is merged only when this resource flag is true. Any exception
			// there is sent to analytics and then swallowed, so the local elements are still
			// returned.
			if (context.getResources().getBoolean(R.bool.is_post_api_14)) {
				CalendarUtility eventsHelper = new CalendarUtility();
				ArrayList<Elemento> calendarEvents = eventsHelper.getEventsForDay(context, day);
				elementList.addAll(calendarEvents);
			}
		} catch (Exception e) {
			AnalyticsHelper.trackEvent(context, "DataSource", "NewCalendars", e.getMessage() + "");
			e.printStackTrace();
		}

		// A single sort orders the local and calendar elements together, using Elemento's natural
		// order.
		Collections.sort(elementList);

		return elementList;
	}

	/**
	 * Today's alarms for the event are counted before the delete, because afterwards the count
	 * would be 0. Rescheduling runs only if one of them fell on today.
	 */
	public void deleteNotifications(long id) {
		int oldCount = countNotifications(id);

		database.delete(EventDatabaseHelper.AlarmsTable.tableName, EventDatabaseHelper.AlarmsTable.eventIdColumn + " = " + id, null);

		if (oldCount > 0) {
			AlarmReceiver.rescheduleAlarms(context);
		}

	}

	/**
	 * Writes the stored objectId into the new values, so an edit keeps it, and clears the sync
	 * column as insert and remove do. If no row has this id, the update changes nothing, but alarm
	 * rows are still written under the id.
	 */
	public void update(Elemento event, long id) {
		ContentValues cv = event.getContentValues();

		Elemento eventElement = findById(id);

		if (eventElement != null) {
			cv.put(EventDatabaseHelper.EventsTable.objectIdColumn, eventElement.objectId);
		}

		cv.put(EventDatabaseHelper.EventsTable.parseSyncColumn, 0);

		database.update(EventDatabaseHelper.EventsTable.tableName, cv, EventDatabaseHelper.EventsTable.idColumn + " = " + id, null);

		saveNotifications(event, id);

		((AppClass) context.getApplicationContext()).notifyDataChanged();
		broadcastRefresh();

	}

	/**
	 * A row with this objectId must exist. Its alarms are rebuilt from its stored notification
	 * string.
	 */
	public void rescheduleNotifications(String objectId) {
		Elemento eventElement = findByObjectId(objectId);

		saveNotifications(eventElement, eventElement.id);
	}

	/**
	 * Returns the first matching row, or null when there is none; remove and update use the null
	 * result to skip a missing id.
	 */
	public Elemento findById(long id) {
		Cursor cursor;
		cursor = database.rawQuery("select * from " + EventDatabaseHelper.EventsTable.tableName + " where (" + EventDatabaseHelper.EventsTable.idColumn + "=" + id + ") ORDER BY " + EventDatabaseHelper.EventsTable.startDayColumn + " ASC, "
				+ EventDatabaseHelper.EventsTable.startHourColumn + " ASC", null);

		cursor.moveToFirst();
		Elemento eventElement = null;
		if (!cursor.isAfterLast()) {
			eventElement = Elemento.fromCursor(cursor);
		}
		cursor.close();

		return eventElement;
	}

	/**
	 * objectId is bound as a query argument instead of being joined into the SQL. Returns null
	 * when no row matches.
	 */
	public Elemento findByObjectId(String objectId) {
		Cursor cursor;
		cursor = database.rawQuery("select * from " + EventDatabaseHelper.EventsTable.tableName + " where (" + EventDatabaseHelper.EventsTable.objectIdColumn + "=?) ORDER BY " + EventDatabaseHelper.EventsTable.startDayColumn
				+ " ASC, " + EventDatabaseHelper.EventsTable.startHourColumn + " ASC", new String[] { String.valueOf(objectId) });

		cursor.moveToFirst();
		Elemento eventElement = null;
		if (!cursor.isAfterLast()) {
			eventElement = Elemento.fromCursor(cursor);
		}
		cursor.close();

		return eventElement;
	}

	/**
	 * Counts only the alarms of this event that getEventsForDay places on today's date, repeating
	 * ones included, not every alarm row it owns. Each call runs all five alarm queries.
	 */
	public int countNotifications(long eventId) {
		int count = 0;

		Calendar calendar = Calendar.getInstance();

		int today = AppUtils.daysSince1973(calendar);

		ArrayList<SortableEvent> todayAlarms = getEventsForDay(today);

		for (SortableEvent alarm : todayAlarms) {
			if (alarm.eventId == eventId) {
				count++;
			}
		}

		return count;
	}

}
