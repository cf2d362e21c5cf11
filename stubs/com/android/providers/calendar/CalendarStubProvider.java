// Stand-in for the device's calendar provider (android.provider.CalendarContract, authority
// "com.android.calendar"), which belongs to the system and is absent under Robolectric. A run
// registers it with Robolectric.setupContentProvider(CalendarStubProvider.class, "com.android.calendar").
// It keeps Calendars, Events and Reminders in an in-memory SQLite database and answers Instances
// for a time range (content://com.android.calendar/instances/when/<begin>/<end>) with one instance
// per event: recurrence rules are stored but not expanded.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Queries, inserts, updates and deletes all run without checking READ_CALENDAR or WRITE_CALENDAR,
 * unlike the platform's calendar provider, which requires those permissions of its callers.
 */
public class CalendarStubProvider extends ContentProvider {

    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES = 5;
    private static final int REMINDERS = 6;
    private static final int REMINDER_ID = 7;

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Julian day number of 1970-01-01. */
    private static final int EPOCH_JULIAN_DAY = 2440588;

    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = CalendarContract.AUTHORITY;
        matcher.addURI(a, "calendars", CALENDARS);
        matcher.addURI(a, "calendars/#", CALENDAR_ID);
        matcher.addURI(a, "events", EVENTS);
        matcher.addURI(a, "events/#", EVENT_ID);
        matcher.addURI(a, "instances/when/#/#", INSTANCES);
        matcher.addURI(a, "reminders", REMINDERS);
        matcher.addURI(a, "reminders/#", REMINDER_ID);
    }

    /** Events joined with their calendar, as the real Events and Instances tables show them. */
    private static final String EVENTS_VIEW = "view_events";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, ownerAccount TEXT, name TEXT, calendar_displayName TEXT,"
                        + " calendar_color INTEGER, calendar_access_level INTEGER DEFAULT 700,"
                        + " calendar_location TEXT, calendar_timezone TEXT, maxReminders INTEGER DEFAULT 5,"
                        + " allowedReminders TEXT DEFAULT '0,1,2', visible INTEGER DEFAULT 1,"
                        + " sync_events INTEGER DEFAULT 1, isPrimary INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " title TEXT, description TEXT, eventLocation TEXT, eventColor INTEGER,"
                        + " dtstart INTEGER, dtend INTEGER, duration TEXT, rrule TEXT, rdate TEXT, exrule TEXT,"
                        + " exdate TEXT, eventTimezone TEXT, eventEndTimezone TEXT, allDay INTEGER DEFAULT 0,"
                        + " hasAlarm INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0, eventStatus INTEGER,"
                        + " availability INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0, organizer TEXT,"
                        + " original_sync_id TEXT, original_id INTEGER, originalInstanceTime INTEGER,"
                        + " originalAllDay INTEGER, lastDate INTEGER, _sync_id TEXT, dirty INTEGER DEFAULT 1,"
                        + " deleted INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " minutes INTEGER DEFAULT -1, method INTEGER DEFAULT 0)");
                db.execSQL("CREATE VIEW " + EVENTS_VIEW + " AS SELECT Events.*, Calendars.account_name,"
                        + " Calendars.account_type, Calendars.ownerAccount, Calendars.name,"
                        + " Calendars.calendar_displayName, Calendars.calendar_color,"
                        + " Calendars.calendar_access_level, Calendars.calendar_timezone, Calendars.visible,"
                        + " Calendars.sync_events, Calendars.maxReminders, Calendars.allowedReminders,"
                        + " COALESCE(Events.eventColor, Calendars.calendar_color) AS displayColor"
                        + " FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Narrows a selection to the row id of an item URI. */
    private static String withId(Uri uri, String selection) {
        String idSel = "_id=" + ContentUris.parseId(uri);
        return (selection == null || selection.length() == 0) ? idSel : idSel + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c;
        switch (matcher.match(uri)) {
            case CALENDARS:
                c = db.query("Calendars", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CALENDAR_ID:
                c = db.query("Calendars", projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
                break;
            case EVENTS:
                c = db.query(EVENTS_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case EVENT_ID:
                c = db.query(EVENTS_VIEW, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
                break;
            case REMINDERS:
                c = db.query("Reminders", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case REMINDER_ID:
                c = db.query("Reminders", projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
                break;
            case INSTANCES:
                c = queryInstances(db, uri, projection, selection, selectionArgs, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * One row per event that overlaps [begin, end), with the instance columns added (begin, end,
     * event_id, startDay, endDay as Julian days, startMinute, endMinute in local time; UTC for
     * all-day events).
     */
    private Cursor queryInstances(SQLiteDatabase db, Uri uri, String[] projection, String selection,
                                  String[] selectionArgs, String sortOrder) {
        long rangeBegin = Long.parseLong(uri.getPathSegments().get(2));
        long rangeEnd = Long.parseLong(uri.getPathSegments().get(3));
        String sel = "deleted=0 AND dtstart<" + rangeEnd;
        if (selection != null && selection.length() > 0)
            sel += " AND (" + selection + ")";
        Cursor ev = db.query(EVENTS_VIEW, null, sel, selectionArgs, null, null,
                sortOrder == null ? "dtstart ASC" : sortOrder);
        String[] extra = {CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.START_DAY,
                CalendarContract.Instances.END_DAY, CalendarContract.Instances.START_MINUTE,
                CalendarContract.Instances.END_MINUTE};
        String[] evCols = ev.getColumnNames();
        String[] all = new String[evCols.length + extra.length];
        System.arraycopy(evCols, 0, all, 0, evCols.length);
        System.arraycopy(extra, 0, all, evCols.length, extra.length);
        String[] cols = projection != null ? projection : all;
        MatrixCursor out = new MatrixCursor(cols);
        try {
            int iStart = ev.getColumnIndex("dtstart");
            int iEnd = ev.getColumnIndex("dtend");
            int iDur = ev.getColumnIndex("duration");
            int iAllDay = ev.getColumnIndex("allDay");
            while (ev.moveToNext()) {
                long begin = ev.getLong(iStart);
                long end = ev.isNull(iEnd) ? begin + parseDuration(ev.getString(iDur)) : ev.getLong(iEnd);
                if (end < begin)
                    end = begin;
                if (!(end > rangeBegin || (begin == end && begin >= rangeBegin)))
                    continue;
                boolean allDay = ev.getInt(iAllDay) != 0;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    String col = cols[i];
                    int idx = ev.getColumnIndex(col);
                    if (idx >= 0) {
                        row[i] = value(ev, idx);
                    } else if (col.equals(CalendarContract.Instances.BEGIN)) {
                        row[i] = begin;
                    } else if (col.equals(CalendarContract.Instances.END)) {
                        row[i] = end;
                    } else if (col.equals(CalendarContract.Instances.EVENT_ID)) {
                        row[i] = ev.getLong(ev.getColumnIndex("_id"));
                    } else if (col.equals(CalendarContract.Instances.START_DAY)) {
                        row[i] = julianDay(begin, allDay);
                    } else if (col.equals(CalendarContract.Instances.END_DAY)) {
                        row[i] = julianDay(end, allDay);
                    } else if (col.equals(CalendarContract.Instances.START_MINUTE)) {
                        row[i] = minuteOfDay(begin, allDay);
                    } else if (col.equals(CalendarContract.Instances.END_MINUTE)) {
                        row[i] = minuteOfDay(end, allDay);
                    } else {
                        throw new IllegalArgumentException("Unknown column " + col);
                    }
                }
                out.addRow(row);
            }
        } finally {
            ev.close();
        }
        return out;
    }

    private static Object value(Cursor c, int idx) {
        switch (c.getType(idx)) {
            case Cursor.FIELD_TYPE_NULL: return null;
            case Cursor.FIELD_TYPE_INTEGER: return c.getLong(idx);
            case Cursor.FIELD_TYPE_FLOAT: return c.getDouble(idx);
            case Cursor.FIELD_TYPE_BLOB: return c.getBlob(idx);
            default: return c.getString(idx);
        }
    }

    private static long offset(long millis, boolean allDay) {
        return allDay ? 0 : TimeZone.getDefault().getOffset(millis);
    }

    private static int julianDay(long millis, boolean allDay) {
        return (int) Math.floor((millis + offset(millis, allDay)) / (double) DAY) + EPOCH_JULIAN_DAY;
    }

    private static int minuteOfDay(long millis, boolean allDay) {
        long local = millis + offset(millis, allDay);
        return (int) (((local % DAY) + DAY) % DAY / 60000);
    }

    /**
     * RFC 2445 duration ("P1H", "PT1H30M", "P2D", "-P15M") in milliseconds. Like the platform
     * parser it skips 'T', so "P1H1800S" reads as 1 h 30 min. Null or unreadable text gives 0.
     */
    static long parseDuration(String s) {
        if (s == null)
            return 0;
        long total = 0, num = 0, sign = 1;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '-' && i == 0) sign = -1;
            else if (ch == '+' || ch == 'P' || ch == 'T') { /* skip */ }
            else if (ch >= '0' && ch <= '9') num = num * 10 + (ch - '0');
            else {
                switch (ch) {
                    case 'W': total += num * 7 * DAY; break;
                    case 'D': total += num * DAY; break;
                    case 'H': total += num * 3600000L; break;
                    case 'M': total += num * 60000L; break;
                    case 'S': total += num * 1000L; break;
                    default: return 0;
                }
                num = 0;
            }
        }
        return sign * total;
    }

    /** Keeps Events.hasAlarm in step with the event's reminder rows, as the real provider does. */
    private static void updateHasAlarm(SQLiteDatabase db, long eventId) {
        db.execSQL("UPDATE Events SET hasAlarm=(SELECT COUNT(*)>0 FROM Reminders WHERE event_id=?) WHERE _id=?",
                new Object[]{eventId, eventId});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        Uri base;
        switch (matcher.match(uri)) {
            case CALENDARS:
                // Any caller can insert a calendar here, whereas the platform provider accepts a
                // new Calendars row only from a caller marked as a sync adapter, with an account
                // name and type.
                id = db.insertOrThrow("Calendars", null, values);
                base = CalendarContract.Calendars.CONTENT_URI;
                break;
            case EVENTS:
                // Event values are stored as given. The platform provider rejects an insert that
                // lacks calendar_id, dtstart or eventTimezone, and checks dtend or duration
                // against rrule; this stub makes none of these checks.
                id = db.insertOrThrow("Events", null, values);
                base = CalendarContract.Events.CONTENT_URI;
                break;
            case REMINDERS:
                id = db.insertOrThrow("Reminders", null, values);
                Long eventId = values.getAsLong(CalendarContract.Reminders.EVENT_ID);
                if (eventId != null)
                    updateHasAlarm(db, eventId);
                base = CalendarContract.Reminders.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int n;
        switch (matcher.match(uri)) {
            case CALENDARS: n = db.update("Calendars", values, selection, selectionArgs); break;
            case CALENDAR_ID: n = db.update("Calendars", values, withId(uri, selection), selectionArgs); break;
            case EVENTS: n = db.update("Events", values, selection, selectionArgs); break;
            case EVENT_ID: n = db.update("Events", values, withId(uri, selection), selectionArgs); break;
            case REMINDERS: n = db.update("Reminders", values, selection, selectionArgs); break;
            case REMINDER_ID: n = db.update("Reminders", values, withId(uri, selection), selectionArgs); break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int n;
        switch (matcher.match(uri)) {
            case CALENDARS:
            case CALENDAR_ID: {
                String sel = matcher.match(uri) == CALENDAR_ID ? withId(uri, selection) : selection;
                db.execSQL("DELETE FROM Reminders WHERE event_id IN (SELECT _id FROM Events WHERE calendar_id IN"
                        + " (SELECT _id FROM Calendars" + (sel == null ? "" : " WHERE " + sel) + "))",
                        selectionArgs == null ? new Object[0] : selectionArgs);
                db.execSQL("DELETE FROM Events WHERE calendar_id IN (SELECT _id FROM Calendars"
                        + (sel == null ? "" : " WHERE " + sel) + ")",
                        selectionArgs == null ? new Object[0] : selectionArgs);
                n = db.delete("Calendars", sel, selectionArgs);
                break;
            }
            case EVENTS:
            case EVENT_ID: {
                String sel = matcher.match(uri) == EVENT_ID ? withId(uri, selection) : selection;
                db.execSQL("DELETE FROM Reminders WHERE event_id IN (SELECT _id FROM Events"
                        + (sel == null ? "" : " WHERE " + sel) + ")",
                        selectionArgs == null ? new Object[0] : selectionArgs);
                // Matching events and their reminders are removed at once for every caller,
                // whereas the platform provider only sets deleted=1 on an event when the caller is
                // not a sync adapter.
                n = db.delete("Events", sel, selectionArgs);
                break;
            }
            case REMINDERS:
            case REMINDER_ID: {
                String sel = matcher.match(uri) == REMINDER_ID ? withId(uri, selection) : selection;
                n = db.delete("Reminders", sel, selectionArgs);
                db.execSQL("UPDATE Events SET hasAlarm=(SELECT COUNT(*)>0 FROM Reminders WHERE event_id=Events._id)");
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange();
        return n;
    }

    private void notifyChange() {
        Context ctx = getContext();
        if (ctx != null)
            ctx.getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
    }
}
