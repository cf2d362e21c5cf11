/*
 * Holds one calendar event as mutable public fields and moves it between a database cursor,
 * ContentValues for writing back, JSON and Serializable form. Days are plain int day numbers, the
 * same scale isValid checks against the exception list and the optional minDate/maxDate bounds.
 * Events sort by start day and then by start hour.
 */
package com.valtaren.weekyplanner;

import android.content.ContentValues;
import android.database.Cursor;

import com.valtaren.weekyplanner.EventDatabaseHelper.EventsTable;

import java.io.Serializable;

import org.json.JSONObject;

public class Elemento implements Serializable, Comparable<Elemento> {

	public int diaInicio;
	public int diaFinal;
	public int horaInicio;
	public int horaFinal;
	public String asunto;
	public String descripcion;
	public int color;
	public String sound;
	public String excepciones;
	public String repetible;
	public String notificacion;
	public String icon;
	public long id;
	/**
	 * allDay, inicioOriginal, finalOriginal, hasAlarm, hasAtendee, notificacion2, accountType,
	 * readOnly, updatedAt, ubicacion and rrule are not touched by fromCursor, fromElemento,
	 * getContentValues or getJSON. They keep their defaults unless set directly.
	 */
	public int allDay = 0;
	public long inicioOriginal = 0;
	public long finalOriginal = 0;
	public Boolean hasAlarm = false;
	public Boolean hasAtendee = false;
	public String notificacion2;
	public String objectId = "";
	public int parseSync = 0;
	public int parseDeleted = 0;
	public String accountType = "";
	public int readOnly = 0;
	public String updatedAt;
	public String ubicacion = "";
	public String rrule = "";
	/**
	 * A value of -1 leaves the range open on that side. Otherwise isValid accepts only days
	 * between minDate and maxDate inclusive.
	 */
	public int maxDate = -1;
	public int minDate = -1;

	/**
	 * Every text field except notificacion2 and updatedAt starts as an empty string, and isValid
	 * relies on excepciones being non-null. Day and hour fields stay 0.
	 */
	public Elemento() {
		asunto = "";
		descripcion = "";
		color = 0;
		sound = "";
		excepciones = "";
		repetible = "";
		notificacion = "";
		icon = "";
		maxDate = -1;
		minDate = -1;
	}

	/**
	 * Watch the parameter order: minDate comes before maxDate, and each hour follows its day.
	 */
	public Elemento(String asunto, int diaInicio, int horaInicio, int diaFinal, int horaFinal, String descripcion, int color, String sound, String excepciones, String repetible, String notificacion, String icon, String objectId, int parseSync, int parseDeleted, int minDate, int maxDate, long id){
		this.asunto = asunto;
		this.diaInicio = diaInicio;
		this.horaInicio = horaInicio;
		this.diaFinal = diaFinal;
		this.horaFinal = horaFinal;
		this.descripcion = descripcion;
		this.color = color;
		this.sound = sound;
		this.excepciones = excepciones;
		this.repetible = repetible;
		this.notificacion = notificacion;
		this.icon = icon;
		this.objectId = objectId;
		this.parseSync = parseSync;
		this.parseDeleted = parseDeleted;
		this.maxDate = maxDate;
		this.minDate = minDate;
		this.id = id;
	}

	public static Elemento fromCursor(Cursor cursor){
		// Concatenating with an empty string yields a non-null subject, but a NULL column becomes
		// the text "null". The other text columns may stay null.
		String asunto = ""+cursor.getString(cursor.getColumnIndex(EventsTable.subjectColumn));
		int diaInicio = cursor.getInt(cursor.getColumnIndex(EventsTable.startDayColumn));
		int diaFinal = cursor.getInt(cursor.getColumnIndex(EventsTable.endDayColumn));
		int horaInicio = cursor.getInt(cursor.getColumnIndex(EventsTable.startHourColumn));
		int horaFinal = cursor.getInt(cursor.getColumnIndex(EventsTable.endHourColumn));
		String descripcion = cursor.getString(cursor.getColumnIndex(EventsTable.descriptionColumn));
		int color = cursor.getInt(cursor.getColumnIndex(EventsTable.colorColumn));
		String sound = cursor.getString(cursor.getColumnIndex(EventsTable.soundColumn));
		String icon = cursor.getString(cursor.getColumnIndex(EventsTable.iconColumn));
		String excepciones = cursor.getString(cursor.getColumnIndex(EventsTable.exceptionsColumn));
		String repetible = cursor.getString(cursor.getColumnIndex(EventsTable.repeatableColumn));
		String notificacion = cursor.getString(cursor.getColumnIndex(EventsTable.alarmColumn));
		String objectId =  cursor.getString(cursor.getColumnIndex(EventsTable.objectIdColumn));
		int parseSync = cursor.getInt(cursor.getColumnIndex(EventsTable.parseSyncColumn));
		int parseDeleted = cursor.getInt(cursor.getColumnIndex(EventsTable.parseDeletedColumn));
		Long id = cursor.getLong(cursor.getColumnIndex(EventsTable.idColumn));
		int maxDate = cursor.getInt(cursor.getColumnIndex(EventsTable.maxDateColumn));
		int minDate = cursor.getInt(cursor.getColumnIndex(EventsTable.minDateColumn));
		return new Elemento(asunto, diaInicio, horaInicio, diaFinal, horaFinal, descripcion, color, sound, excepciones, repetible, notificacion, icon, objectId, parseSync, parseDeleted, minDate, maxDate, id);
	}

	public static Elemento fromElemento(Elemento elemento){
		// Copies exactly the fields that fromCursor fills, starting from the no-argument
		// constructor, so all other fields take that constructor's defaults. String fields share
		// references with the source.
		Elemento itemBack = new Elemento();
		itemBack.asunto = ""+elemento.getAsunto();
		itemBack.diaInicio = elemento.getDiaInicio();
		itemBack.horaInicio = elemento.getHoraInicio();
		itemBack.diaFinal = elemento.getDiaFinal();
		itemBack.horaFinal = elemento.getHoraFinal();
		itemBack.descripcion = elemento.getDescripcion();
		itemBack.color = elemento.getColor();
		itemBack.sound = elemento.getSound();
		itemBack.icon = elemento.icon;
		itemBack.excepciones = elemento.getExcepciones();
		itemBack.repetible = elemento.getRepetible();
		itemBack.notificacion = elemento.notificacion;
		itemBack.id = elemento.getId();
		itemBack.objectId = elemento.objectId;
		itemBack.parseDeleted = elemento.parseDeleted;
		itemBack.parseSync = elemento.parseSync;
		itemBack.minDate = elemento.minDate;
		itemBack.maxDate = elemento.maxDate;
		return itemBack;
	}


	/**
	 * An event counts on a day when that day is not in the exception list and lies within any set
	 * bounds. Exceptions are matched as "|day|", so each day must be wrapped in pipes. With
	 * "|100|105|", day 105 is rejected while day 10 passes, because "|10|" does not occur.
	 * excepciones must not be null.
	 */
	public static boolean isValid(Elemento elemento, int dayJulian){
		return ((elemento.excepciones.length() <= 0 || !elemento.excepciones.contains("|"+dayJulian+"|")) && (elemento.minDate == -1 || dayJulian >= elemento.minDate) && (elemento.maxDate == -1 || dayJulian <= elemento.maxDate));
	}

	@Override
	public int hashCode() {
		// Mixes the subject's hash with the start and end days. Hours, id and other fields are
		// ignored, and the int arithmetic wraps on overflow.
		return asunto.hashCode() * 31 + diaInicio * 10 + diaFinal * 37;
	}

	@Override
	public int compareTo(Elemento o) {
		if (getDiaInicio() < o.getDiaInicio()) {
			return -1;
		}

		if (getDiaInicio() > o.getDiaInicio()) {
			return 1;
		} else {
			if (getHoraInicio() < o.getHoraInicio()) {
				return -1;
			}
			if (getHoraInicio() > o.getHoraInicio()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public String toString() {
		// Compact debug form. For example, id 5 with an empty objectId, sync 1, deleted 0, subject
		// Lunch and days 100 to 101 prints 5<-:1:0->Lunch-100-101.
		return id+"<-"+objectId+":"+parseSync+":"+parseDeleted+"->"+asunto+"-"+diaInicio+"-"+diaFinal;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Writes the same columns fromCursor reads except the id column, so the row id is not part of
	 * the values.
	 */
	public ContentValues getContentValues(){
		ContentValues newEventVals = new ContentValues();
		newEventVals.put(EventsTable.subjectColumn, asunto);
		newEventVals.put(EventsTable.startDayColumn, diaInicio);
		newEventVals.put(EventsTable.startHourColumn, horaInicio);
		newEventVals.put(EventsTable.endDayColumn, diaFinal);
		newEventVals.put(EventsTable.endHourColumn, horaFinal);
		newEventVals.put(EventsTable.descriptionColumn, descripcion);
		newEventVals.put(EventsTable.colorColumn, color);
		newEventVals.put(EventsTable.soundColumn, sound);
		newEventVals.put(EventsTable.exceptionsColumn, excepciones);
		newEventVals.put(EventsTable.repeatableColumn, repetible);
		newEventVals.put(EventsTable.alarmColumn, notificacion);
		newEventVals.put(EventsTable.iconColumn, icon);
		newEventVals.put(EventsTable.objectIdColumn, objectId);
		newEventVals.put(EventsTable.parseDeletedColumn, parseDeleted);
		newEventVals.put(EventsTable.parseSyncColumn, parseSync);
		newEventVals.put(EventsTable.maxDateColumn, maxDate);
		newEventVals.put(EventsTable.minDateColumn, minDate);
		return newEventVals;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Returns a boxed Integer, which compareTo unboxes when comparing with < and >.
	 */
	public Integer getDiaInicio() {
		return diaInicio;
	}

	public void setDiaInicio(int diaInicio) {
		this.diaInicio = diaInicio;
	}

	public Integer getDiaFinal() {
		return diaFinal;
	}

	public void setDiaFinal(int diaFinal) {
		this.diaFinal = diaFinal;
	}

	public int getHoraInicio() {
		return horaInicio;
	}

	public void setHoraInicio(int horaInicio) {
		this.horaInicio = horaInicio;
	}


	public int getHoraFinal() {
		return horaFinal;
	}

	public void setHoraFinal(int horaFinal) {
		this.horaFinal = horaFinal;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getExcepciones() {
		return excepciones;
	}

	public void setExcepciones(String excepciones) {
		this.excepciones = excepciones;
	}

	public String getRepetible() {
		return repetible;
	}

	public void setRepetible(String repetible) {
		this.repetible = repetible;
	}

	public String getNotificacion() {
		// A null field is reported as an empty string, while the field itself keeps its null.
		if (notificacion==null){
			return "";
		}
		return notificacion;
	}

	public void setNotificacion(String notificacion) {
		this.notificacion = notificacion;
	}

	public String getIcon() {
		// Same null-to-empty rule as getNotificacion.
		if (icon==null){
			return "";
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Serialises the fields of getContentValues minus objectId and parseSync. org.json drops a key
	 * whose value is null, so null text fields are absent from the result. Any exception is
	 * printed, and the partly filled object is still returned.
	 */
	public JSONObject getJSON(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("asunto", asunto);
			obj.put("diaInicio", diaInicio);
			obj.put("horaInicio", horaInicio);
			obj.put("diaFinal", diaFinal);
			obj.put("horaFinal", horaFinal);
			obj.put("descripcion", descripcion);
			obj.put("color", color);
			obj.put("sound", sound);
			obj.put("icon", icon);
			obj.put("parseDeleted", parseDeleted);
			obj.put("excepciones", excepciones);
			obj.put("repetible", repetible);
			obj.put("notificacion", notificacion);
			obj.put("minDate", minDate);
			obj.put("maxDate", maxDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public long getId() {
		return id;
	}

}
