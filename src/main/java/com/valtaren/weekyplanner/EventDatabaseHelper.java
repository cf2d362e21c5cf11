/*
 * Owns the SQLite schema for events and their alarms. The nested classes hold the table and column
 * names, and the two CREATE statements are built from them once, when the class loads. On first
 * open, onCreate builds both tables at the current layout. A file stored at a lower version goes
 * through onUpgrade instead, which adds the later columns with ALTER TABLE. Any change to a CREATE
 * statement needs a matching upgrade step and a version bump in the constructor, or older installs
 * keep the old layout.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Names for the alarm table. The event id column is a plain INTEGER with no declared foreign
	 * key, so alarm rows are tied to events only by value.
	 */
	public static class AlarmsTable{
		public static String tableName = "alarmas";
		public static String idColumn = "_id";
		public static String typeColumn = "tipo";
		public static String repeatColumn = "tiporep";
		public static String startDayColumn = "diainicio";
		public static String startHourColumn = "horainicio";
		public static String eventIdColumn = "eventoid";
		public static String minutesColumn = "minutes";
		
	}
	public static class EventsTable{
		public static String tableName = "eventos";
		public static String idColumn = "_id";
		public static String subjectColumn = "asunto";
		public static String startDayColumn = "diainicio";
		public static String startHourColumn = "horainicio";
		public static String endDayColumn = "diafinal";
		public static String endHourColumn = "horafinal";
		public static String descriptionColumn = "descripcion";
		public static String colorColumn = "color";
		public static String soundColumn = "sonido";
		public static String exceptionsColumn ="excepciones";
		public static String repeatableColumn = "repetible";
		public static String alarmColumn = "alarma";
		public static String iconColumn = "icon";
		public static String objectIdColumn = "objectid";
		public static String parseDeletedColumn = "parsedeleted"; 
		public static String parseSyncColumn = "parsesync";
		public static String maxDateColumn = "maxdate";
		public static String minDateColumn = "mindate";
	}
	
	
	/**
	 * Fresh databases get the sync and date-range columns with no DEFAULT, so unset values are
	 * NULL. Upgraded databases default them to '', 0 or -1, as in onUpgrade.
	 */
	private static final String eventsTableSql =  "CREATE TABLE "+ EventsTable.tableName+
										   "("+EventsTable.idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
										   EventsTable.subjectColumn+ " TEXT, "+
										   EventsTable.startDayColumn+" INTEGER, "+
										   EventsTable.startHourColumn+" INTEGER, "+
										   EventsTable.endDayColumn+" INTEGER, "+
										   EventsTable.endHourColumn+" INTEGER, "+
										   EventsTable.descriptionColumn+" TEXT, "+
										   EventsTable.colorColumn+" INTEGER, "+										 
										   EventsTable.soundColumn+" TEXT, "+
										   EventsTable.exceptionsColumn+" TEXT, "+
										   EventsTable.alarmColumn+" TEXT, "+
										   EventsTable.repeatableColumn+" TEXT, "+
										   EventsTable.iconColumn+" TEXT, "+
										   EventsTable.objectIdColumn+" TEXT, "+
										   EventsTable.parseSyncColumn+" INTEGER, "+
										   EventsTable.parseDeletedColumn+" INTEGER, "+
										   EventsTable.minDateColumn+" INTEGER, "+
										   EventsTable.maxDateColumn+" INTEGER "+
										   ");";
	
	private static final String alarmsTableSql  = "CREATE TABLE "+AlarmsTable.tableName+"("+
										   AlarmsTable.idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
										   AlarmsTable.typeColumn+" INTEGER, "+
										   AlarmsTable.repeatColumn+" TEXT, "+
										   AlarmsTable.minutesColumn+" INTEGER, "+
										   AlarmsTable.eventIdColumn+" INTEGER, "+
										   AlarmsTable.startDayColumn+" INTEGER, "+
										   AlarmsTable.startHourColumn+" INTEGER"+
								           ");";

	public EventDatabaseHelper(Context context) {
		// This version number, 14, is what onUpgrade receives as newVersion; a file stored at a
		// lower version is upgraded when it is first opened.
		super(context, "Eventosdb", null, 14);	
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(eventsTableSql);
		db.execSQL(alarmsTableSql);
		
	}

	/**
	 * Steps are cumulative and run in order: a database at version 6 runs every block but the
	 * last, since the alarms table it creates already has the minutes column, while one at 11 to
	 * 13 runs only the last. New steps go at the end under the next threshold.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion<7){
			db.execSQL("ALTER TABLE "+ EventsTable.tableName+ " ADD COLUMN "+EventsTable.alarmColumn+" TEXT" );
			// The alarms table is created from the current SQL, which already includes the minutes
			// column; that is why the last block skips versions below 7.
			db.execSQL(alarmsTableSql);
		}
		if(oldVersion<9){
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.iconColumn+" TEXT");
		}
		if(oldVersion<10){
			// The defaults fill every existing row with an empty object id and 0 in both flags.
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.objectIdColumn+" TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.parseSyncColumn+" INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.parseDeletedColumn+" INTEGER DEFAULT 0");
		}
		
		if(oldVersion<11){
			// Existing rows get -1 for both date bounds.
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.maxDateColumn+" INTEGER DEFAULT -1");
			db.execSQL("ALTER TABLE "+EventsTable.tableName+" ADD COLUMN "+EventsTable.minDateColumn+" INTEGER DEFAULT -1");

		}
		// Only databases that already had an alarms table before this step get the minutes column
		// added, and existing alarms get -1.
		if(oldVersion>=7 && oldVersion<14){
			db.execSQL("ALTER TABLE "+AlarmsTable.tableName+" ADD COLUMN "+AlarmsTable.minutesColumn+" INTEGER DEFAULT -1");
		}
	}
	

}
