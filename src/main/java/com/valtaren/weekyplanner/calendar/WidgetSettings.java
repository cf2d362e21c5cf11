/*
 * Reads and writes per-widget colour and transparency integers in default shared preferences,
 * under "Widget/" or "WidgetTrans/" plus the widget id, and reads the hour format setting.
 */
package com.valtaren.weekyplanner.calendar;

import android.content.Context;
import android.preference.PreferenceManager;

public class WidgetSettings {
	static String hourPickerKey="hour_picker";

	public static int getHourFormat(Context ctx){
		// The hour format is stored as a string and parsed, so "0" by default gives 0, and a
		// non-numeric value throws NumberFormatException.
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ctx).getString(hourPickerKey, "0"));
	}

	public static int getWidgetColor(Context ctx,long widgetId) {

		// 0 is returned when no colour has been saved for this widget id.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("Widget/"+widgetId, 0);
	}

	public static void setWidgetColor(Context ctx,long widgetId,int colorSaved){
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("Widget/"+widgetId, colorSaved).commit();
	}

	public static int getWidgetTransparency(Context ctx,long widgetId) {

		// A widget with no saved transparency gets 100.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("WidgetTrans/"+widgetId, 100);
	}

	public static void setWidgetTransparency(Context ctx,long widgetId,int trans){
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("WidgetTrans/"+widgetId, trans).commit();
	}
}
