/*
 * Reads and writes Android calendar-provider data: single events, exceptions to recurring events,
 * reminders and the instances falling on one day. It also keeps the user's chosen calendars in
 * default shared preferences under "calendarList", as a string of owner accounts each followed by
 * ";". saveCalendarList writes that string, and getCalendarList, getSelectedCalendars,
 * getSelectedCalendarArgs and buildCalendarSelection read it back. The last two must split it the
 * same way, so that each "?" in the selection lines up with one argument. getEventsForDay joins
 * them to query one day's instances, turns each row into an Elemento through readElemento, and
 * drops rows that only touch the day at midnight. Several methods catch exceptions, print them and
 * return default or partial results.
 */
package com.valtaren.weekyplanner.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.util.SparseBooleanArray;

import com.valtaren.weekyplanner.Elemento;
import com.valtaren.weekyplanner.R;
import com.valtaren.weekyplanner.ReminderSpec;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarUtility {


    private static final String[] eventProjection = new String[]{
            CalendarContract.Instances._ID, //0
            CalendarContract.Instances.EVENT_ID, //1
            CalendarContract.Instances.START_DAY, //2
            CalendarContract.Instances.START_MINUTE, //3
            CalendarContract.Instances.END_DAY,//4
            CalendarContract.Instances.END_MINUTE,//5
            CalendarContract.Instances.TITLE //6
    };

    private static final String[] accountProjection = new String[]{
            CalendarContract.Calendars.ACCOUNT_NAME
    };
    AppUtils hasher = new AppUtils();


    /**
     * Returns the new row id parsed from the last path segment of the URI the provider returns, or
     * -1 if the insert or the parse throws. Parsing uses Integer, so an id beyond int range also
     * ends as -1.
     */
    public static int insertEvent(Context ctx, ContentValues event) {

        int eventid = -1;
        try {
            // This removes the key from the caller's ContentValues object itself, so the caller
            // sees the change after the call.
            event.remove(CalendarContract.Events.CALENDAR_COLOR);

            Uri uri = ctx.getContentResolver().insert(
                    CalendarContract.Events.CONTENT_URI, event);

            eventid = Integer.valueOf(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventid;
    }

    /**
     * Loads the event row addressed by its id URI and copies its calendar, sync,
     * original-instance, title, recurrence, time-zone, start and all-day fields into a new
     * ContentValues. The eventId passed in is stored as ORIGINAL_ID. There is no exception
     * handling here, so query or column errors reach the caller.
     */
    public static ContentValues getEventValues(Context context, long eventId) {
        ContentValues event = new ContentValues();

        Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
        ContentUris.appendId(uriBuilder, eventId);
        Cursor eventCursor = context.getContentResolver().query(uriBuilder.build(), null, null, null, null);
        eventCursor.moveToFirst();
        event.put(Events.CALENDAR_ID, eventCursor.getInt(eventCursor.getColumnIndex(Events.CALENDAR_ID)));
        event.put(Events.ORIGINAL_SYNC_ID, eventCursor.getString(eventCursor.getColumnIndex(Events.ORIGINAL_SYNC_ID)));
        event.put(Events.ORIGINAL_ID, eventId);
        event.put(Events.ORIGINAL_INSTANCE_TIME, eventCursor.getLong(eventCursor.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME)));
        event.put(Events._ID, eventCursor.getLong(eventCursor.getColumnIndex(Events._ID)));
        event.put(Events.TITLE, eventCursor.getString(eventCursor.getColumnIndex(Events.TITLE)));
        event.put(Events.RRULE, eventCursor.getString(eventCursor.getColumnIndex(Events.RRULE)));
        event.put(Events.EVENT_TIMEZONE, eventCursor.getString(eventCursor.getColumnIndex(Events.EVENT_TIMEZONE)));
        event.put(Events.DTSTART, eventCursor.getLong(eventCursor.getColumnIndex(Events.DTSTART)));
        int allDay = eventCursor.getInt(eventCursor.getColumnIndex(Events.ALL_DAY));
        String duration = eventCursor.getString(eventCursor.getColumnIndex(Events.DURATION));
        Long dtEnd = eventCursor.getLong(eventCursor.getColumnIndex(Events.DTEND));
        // Exactly one of DTEND and DURATION is copied: DTEND when the row has no duration,
        // DURATION otherwise.
        if (duration == null)
            event.put(Events.DTEND, dtEnd);

        if (duration != null) {
            event.put(Events.DURATION, duration);
        }   //normalmente debe llegarte la duracion del evento, o su final
        event.put(Events.ALL_DAY, allDay);
        eventCursor.close();

        return event;
    }

    /**
     * Returns the stored account list, or "" when the key is absent; both paths of the else branch
     * leave "" as the result, whatever the resource flag says.
     */
    static public String getCalendarList(Context ctx) {
        String selected = "";
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);

        if (preferences.contains("calendarList")) {
            selected = preferences.getString("calendarList", "");
        } else {
            if (!ctx.getResources().getBoolean(
                    R.bool.is_post_api_14))
                selected = "";
        }

        return selected;
    }

    /**
     * Looks up calendars whose ownerAccount equals calendarId and returns the first match's
     * display name. The input string itself is returned when nothing matches or the name is null
     * or empty.
     */
    static public String getCalendarDisplayName(Context ctx, String calendarId) {

        String displayname = calendarId;
        Uri.Builder uriBuilder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        Cursor calendarCursor = ctx.getContentResolver().query(uriBuilder.build(),
                null, "ownerAccount= ?", new String[]{calendarId}, null);
        calendarCursor.moveToFirst();
        if (calendarCursor.getCount() == 0) {
            calendarCursor.close();
        } else {//puede volver vacio y provocar error en NULL
            int dNameColumn = calendarCursor
                    .getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME);
            String result = calendarCursor.getString(dNameColumn);
            calendarCursor.close();
            if (result != null && result.length() > 0) {
                displayname = result;
            }
        }

        return displayname;
    }

    /**
     * Deletes the row addressed by dbId appended to the events URI; any exception is printed and
     * swallowed, so a failed delete is silent to the caller.
     */
    static public void deleteEvent(Context ctx, long dbId, String eventId) {

        try {


            Uri deleteUri = null;
            deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, dbId);
            ctx.getContentResolver().delete(deleteUri, null, null);


        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }




    /**
     * Strips the calendar colour from the caller's values, changing that object, then updates the
     * event with that id. Provider exceptions propagate to the caller.
     */
    public static void updateEvent(Context ctx, ContentValues event, long eventID) {

        Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
        ContentUris.appendId(uriBuilder, eventID);
        event.remove(CalendarContract.Events.CALENDAR_COLOR);
        ctx.getContentResolver().update(uriBuilder.build(), event, null, null);
    }

    /**
     * Collects the event's reminders in cursor order as ReminderSpec(id, minutes, method). On any
     * failure it returns whatever was read before the error and reports the message through
     * AnalyticsHelper.
     */
    public static ArrayList<ReminderSpec> getReminders(Context ctx, long eventId) {
        ArrayList<ReminderSpec> reminders = new ArrayList<ReminderSpec>();
        try {
            Uri.Builder uriBuilder = CalendarContract.Reminders.CONTENT_URI.buildUpon();


            ContentUris.appendId(uriBuilder, eventId);
            // The rows are filtered by the event id concatenated into the selection text against
            // the base reminders URI. Since eventId is a long, only digits and a sign can appear
            // in it.
            Cursor remindercursor = ctx.getContentResolver().query(Reminders.CONTENT_URI,
                    null, "event_id=" + eventId, null, null);

            remindercursor.moveToFirst();

            // On an empty cursor isAfterLast is already true after moveToFirst, so the loop is
            // skipped and an empty list is returned.
            while (!remindercursor.isAfterLast()) {

                long alarmId = remindercursor.getLong(remindercursor.getColumnIndex(Reminders._ID));
                int reminderMinutes = remindercursor.getInt(remindercursor.getColumnIndex(Reminders.MINUTES));
                int reminderType = remindercursor.getInt(remindercursor.getColumnIndex(Reminders.METHOD));
                ReminderSpec reminder = new ReminderSpec(alarmId, reminderMinutes, reminderType);
                reminders.add(reminder);
                remindercursor.moveToNext();
            }
            remindercursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(ctx, "cutility", "getNotifs", e.getMessage() + "");
        }


        return reminders;
    }

    /**
     * Inserts values at the events exception URI with eventId appended, which the calendar
     * provider uses to add an exception to one instance of that recurring event. Errors propagate.
     */
    public static void insertException(Context ctx, ContentValues values, long eventId) {

        Uri.Builder uriBuilder = Events.CONTENT_EXCEPTION_URI.buildUpon();
        ContentUris.appendId(uriBuilder, eventId);


        ctx.getContentResolver().insert(uriBuilder.build(), values);

    }

    /**
     * Appends the account at each key whose flag is true, each followed by ";". For example,
     * acctList [a, b, c] with flags {0: true, 1: false, 2: true} stores "a;c;". commit writes
     * synchronously before returning.
     */
    public static void saveCalendarList(Context ctx, ArrayList<String> acctList, SparseBooleanArray checkedAcctIndex) {
        String selected = "";
        for (int x = 0; x < checkedAcctIndex.size(); x++) {
            if (checkedAcctIndex.valueAt(x)) {
                selected += acctList.get(checkedAcctIndex.keyAt(x)) + ";";
            }
        }

        Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("calendarList", selected);
        editor.commit();

    }

    /**
     * Like getEventValues, but it gathers the display and editing fields: exception dates, alarm
     * flag, event and calendar colours, description and location. It leaves out the calendar id
     * and original-instance fields, and applies the same DTEND-or-DURATION rule.
     */
    public static ContentValues getEventDetails(Context ctx, long evt_id) {

        ContentValues event = new ContentValues();

        Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI
                .buildUpon();
        ContentUris.appendId(uriBuilder, evt_id);
        Cursor eventCursor = ctx.getContentResolver().query(
                uriBuilder.build(), null, null, null, null);
        eventCursor.moveToFirst();
        event.put(Events._ID, eventCursor.getLong(eventCursor.getColumnIndex(Events._ID)));

        event.put(Events.TITLE, eventCursor.getString(eventCursor.getColumnIndex(Events.TITLE)));
        event.put(Events.RRULE, eventCursor.getString(eventCursor.getColumnIndex(Events.RRULE)));
        event.put(Events.EVENT_TIMEZONE, eventCursor.getString(eventCursor.getColumnIndex(Events.EVENT_TIMEZONE)));
        event.put(Events.DTSTART, eventCursor.getLong(eventCursor.getColumnIndex(Events.DTSTART)));
        int allDay = eventCursor.getInt(eventCursor.getColumnIndex(Events.ALL_DAY));
        String duration = eventCursor.getString(eventCursor.getColumnIndex(Events.DURATION));
        Long dtEnd = eventCursor.getLong(eventCursor.getColumnIndex(Events.DTEND));
        event.put(Events.EXDATE, eventCursor.getString(eventCursor.getColumnIndex(Events.EXDATE)));

        if (duration == null)
            event.put(Events.DTEND, dtEnd);
        else
            event.put(Events.DURATION, duration);

        event.put(Events.HAS_ALARM, eventCursor.getInt(eventCursor.getColumnIndex(Events.HAS_ALARM)));
        event.put(Events.EVENT_COLOR, eventCursor.getInt(eventCursor.getColumnIndex(Events.EVENT_COLOR)));
        event.put(CalendarContract.Events.CALENDAR_COLOR, eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events.CALENDAR_COLOR)));
        event.put(Events.ALL_DAY, allDay);
        event.put(Events.DESCRIPTION, eventCursor.getString(eventCursor.getColumnIndex(Events.DESCRIPTION)));
        event.put(Events.EVENT_LOCATION, eventCursor.getString(eventCursor.getColumnIndex(Events.EVENT_LOCATION)));
        eventCursor.close();

        return event;
    }

    public static ArrayList<String> getSelectedCalendars(Context ctx){
        String selectedCalendars = CalendarUtility.getCalendarList(ctx);
        ArrayList<String> myList = new ArrayList<String>();
        // split drops trailing empty strings, so "a;c;" gives [a, c]. An empty string splits to
        // one empty token, which the length check below keeps out of the list.
        String[] tokens = selectedCalendars.split("\\;");

        if (selectedCalendars.length() > 0) {
            for (int i = 0; i < tokens.length; i++) {
                myList.add(tokens[i]);
            }
        }

        return myList;
    }


    // julianday counts days from 1 January 1973
    public ArrayList<Elemento> getEventsForDay(Context ctx, int julianday) {
        // Elements are added in cursor order. Any failure before or during the query yields an
        // empty or partly filled list, never an exception.
        ArrayList<Elemento> todosEventos = new ArrayList<Elemento>();
        try {
            String selection = buildCalendarSelection(ctx);
            // An empty selection means no calendars are chosen, so no query is made and the list
            // stays empty.
            if (selection.length() > 0) {
                String[] selArgs = getSelectedCalendarArgs(ctx);

                Calendar beginTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                // clear() resets every field, including milliseconds, so the window runs exactly
                // from local midnight to the next local midnight. For example, julianday 0 gives 1
                // Jan 1973 to 2 Jan 1973, and julianday 365 gives 1 Jan 1974 to 2 Jan 1974.
                beginTime.clear();
                endTime.clear();

                beginTime.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
                endTime.set(1973, Calendar.JANUARY, 2, 0, 0, 0);

                beginTime.add(Calendar.DAY_OF_YEAR, julianday);
                endTime.add(Calendar.DAY_OF_YEAR, julianday);
                long startMillis = beginTime.getTimeInMillis();
                long endMillis = endTime.getTimeInMillis();

                Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI
                        .buildUpon();
                // The instances URI takes the window's begin and end milliseconds as two appended
                // path segments.
                ContentUris.appendId(uriBuilder, startMillis);
                ContentUris.appendId(uriBuilder, endMillis);

                try {
                    //Tipo de evento en una determinada  fecha del calendario
                    Cursor cursor = ctx.getContentResolver()
                            .query(uriBuilder.build(), null, selection, selArgs,
                                    null);
                    if (cursor != null) {
                        cursor.moveToFirst();

                        //si no hay ningún evento la consulta es vacía
                        while (!cursor.isAfterLast()) {

                            // Each row has its own try, so one bad row is reported and skipped
                            // while the loop still advances to the next.
                            try {
                                Elemento evento = new Elemento();
                                evento = readElemento(cursor);


                                //el Evento tiene que empezar o terminar un día concreto, o no ser 00 y 0000, nunca 00 y 0000 porque autosaltará
                                //nunca  en el día 00, lo omitirá
                                //siempre que la fecha sea mayor a la de inicio, así no ponemos a Dic en el 1899 , dibujará las nocturnas, tampoco nunca lo dibujará antes del día de inicio
                                if ((evento.horaFinal != 0 || evento.diaInicio >= evento.diaFinal || evento.diaFinal != julianday) && julianday >= evento.diaInicio) {
                                    // A row is dropped only when it started on an earlier day and
                                    // ends at minute 0 of julianday, or when julianday is before
                                    // its start day. For example, an event from day 10 at 22:00 to
                                    // midnight arrives from readElemento as ending day 11 minute
                                    // 0. It is kept when julianday is 10 and dropped when it is
                                    // 11.
                                    todosEventos.add(evento);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AnalyticsHelper.trackEvent(ctx, "CalendarUtility", "GetEventsLoop", selection + "-" + e.getMessage());
                            }
                            cursor.moveToNext();
                        } //end loop
                        cursor.close();
                    }
                } catch (Exception ez) {
                    ez.printStackTrace();
                    AnalyticsHelper.trackEvent(ctx, "CalendarUtility", "Bucle", selection + "-" + ez.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(ctx, "CalendarUtility", "getEvents", e.getMessage() + "");
        }
        return todosEventos;
    }


    /**
     * Maps one instance row to an Elemento: days become offsets from 1 January 1973, and minutes
     * count from midnight. An exception part-way through is printed and leaves the remaining
     * fields at their defaults.
     */
    public Elemento readElemento(Cursor cursor) {
        Elemento evento = new Elemento();
        try {
            long start = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
            long fin = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END));
            int hasAttendeeData = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.HAS_ATTENDEE_DATA));
            int hasAlarm = cursor.getInt(cursor.getColumnIndex(CalendarContract.Instances.HAS_ALARM));

            Calendar evtCal = Calendar.getInstance();
            evtCal.setTimeInMillis(start);

                evento.inicioOriginal = start;
                evento.finalOriginal = fin;
                if (hasAlarm > 0) {
                    evento.hasAlarm = true;
                }
                if (hasAttendeeData > 0) {
                    evento.hasAtendee = true;
                }
                evento.allDay = cursor.getInt(cursor.getColumnIndex(Instances.ALL_DAY));

                evento.id = cursor.getLong(cursor.getColumnIndex(Instances.EVENT_ID));
                evento.asunto = cursor.getString(cursor.getColumnIndex(Instances.TITLE));
                evento.accountType = cursor.getString(cursor.getColumnIndex(Instances.OWNER_ACCOUNT));
                // 2441684 is the Julian day number of 1 January 1973
                int dia_inicio = cursor.getInt(cursor.getColumnIndex(Instances.START_DAY)) - 2441684;
                int dia_fin = cursor.getInt(cursor.getColumnIndex(Instances.END_DAY)) - 2441684;
                int hora_inicio = cursor.getInt(cursor.getColumnIndex(Instances.START_MINUTE));
                int hora_fin = cursor.getInt(cursor.getColumnIndex(Instances.END_MINUTE));

                // An end minute of 1440 or more is moved to the next day. For example, END_DAY 100
                // with END_MINUTE 1440 becomes day 101 minute 0. Only one day is added.
                if (hora_fin >= 1440) {
                    hora_fin = hora_fin - 1440;
                    dia_fin++;
                }

                evento.diaInicio=dia_inicio;
            evento.diaFinal=dia_fin;
            evento.horaInicio=hora_inicio;
            evento.horaFinal=hora_fin;

                evtCal.setTimeInMillis(start);
                Calendar inicioCal = Calendar.getInstance(); inicioCal.clear();
                inicioCal.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
                inicioCal.add(Calendar.DAY_OF_YEAR, dia_inicio);
                inicioCal.add(Calendar.MINUTE, hora_inicio);

                String rruleString = cursor.getString(cursor.getColumnIndex(Instances.RRULE));

                // The recurrence rule is kept only when it is neither null nor the literal text
                // "null"; otherwise the field keeps its default.
                if (rruleString != null && !rruleString.contentEquals("null")) {
                    evento.rrule = rruleString;
                }


                String ubic = cursor.getString(cursor.getColumnIndex(Instances.EVENT_LOCATION));
                String descr = cursor.getString(cursor.getColumnIndex(Instances.DESCRIPTION));

                evento.color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DISPLAY_COLOR));

                if (ubic != null)
                    evento.ubicacion = ubic;
                if (descr != null)
                    evento.descripcion = descr;

            int readOnly = cursor.getInt(cursor.getColumnIndex(Instances.CALENDAR_ACCESS_LEVEL));
            // Access levels below contributor mark the event read-only with 1; otherwise readOnly
            // keeps its default.
            if (readOnly < Instances.CAL_ACCESS_CONTRIBUTOR) {
                evento.readOnly = 1;
            }



        }catch (Exception e){
            e.printStackTrace();
        }

        return evento;

    }

    /**
     * Returns null when no calendars are stored. Otherwise the tokens are returned in the same
     * order and count as the placeholders built by buildCalendarSelection.
     */
    public String[] getSelectedCalendarArgs(Context ctx) {
        String calendarList = CalendarUtility.getCalendarList(ctx);
        if (calendarList.length() == 0) {
            return null;
        }
        String[] tokens = calendarList.split("\\;");
        return tokens;
    }

    /**
     * Builds one "(ownerAccount = ?)" term per stored token inside outer parentheses. For example,
     * "a;c;" splits into two tokens and gives two placeholders. It returns "" when nothing is
     * stored, which getEventsForDay treats as no calendars.
     */
    public String buildCalendarSelection(Context ctx) {
        String selection = "";
        String calendarList = CalendarUtility.getCalendarList(ctx);
        if (calendarList.length() == 0) {
            return selection;
        }
        String[] tokens = calendarList.split("\\;");
        selection = " ( " + "("
                + Events.OWNER_ACCOUNT + " = ?)";
        for (int i = 1; i < tokens.length; i++) {
            selection += " || (" + Events.OWNER_ACCOUNT + " = ?)";
        }
        selection += " )";
        return selection;


    }
}
