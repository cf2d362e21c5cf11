/*
 * Refreshes each list widget. It sets a header showing today's weekday name and the seven-day
 * range from today, and tints the header and background with the widget's stored colour and
 * transparency. It then binds the list to WidgetService2 with the starting day and a seven-day
 * span. A settings button opens ConfigurationActivity for that widget, and list rows fill in a
 * template that opens MainActivity.
 */
package com.valtaren.weekyplanner;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.List;

public class WeekListWidgetProvider extends AppWidgetProvider{

	/**
	 * Set at the start of every onUpdate, before any use.
	 */
	DateFormatter helper;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		helper = new DateFormatter(context);
		
		new com.valtaren.weekyplanner.calendar.AppUtils();
		
		for (int i=0; i < appWidgetIds.length; i++) {
		
			Calendar hoy = Calendar.getInstance();
			Calendar otro = Calendar.getInstance();
			// otro is today plus six days, so the header range covers seven days counting today.
			otro.add(Calendar.DAY_OF_YEAR, 6);
			RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);
			
			Intent intentConfig = new Intent(context, ConfigurationActivity.class);
			intentConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentConfig.putExtra("appWidgetId", appWidgetIds[i]);
			// Putting the widget id in the data Uri keeps each widget's configuration intent
			// distinct, since PendingIntent ignores extras and request code 0 is shared.
			intentConfig.setData(Uri.withAppendedPath(
					Uri.parse("abc://widget/id/"), String.valueOf(appWidgetIds[i])));
			
			
			PendingIntent myPendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT);
			rvs.setOnClickPendingIntent(R.id.settings, myPendingIntentConfig);
			
			String largoNombreDia = "EEE";
			String nombreDiaHoyEn = DateFormat.format(largoNombreDia, hoy.getTime()).toString();
			String centerHeaderString = helper.formatDateRangeAbbrev(hoy, otro);
			rvs.setTextViewText(R.id.nombreDia , nombreDiaHoyEn);
			rvs.setTextViewText(R.id.txtDia, centerHeaderString);
			
			// The stored value is a percentage; for example, 50 becomes 255*50/100 = 127 after
			// integer division and is used as alpha.
			int transparency = com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetTransparency(context, appWidgetIds[i]);
			//Pasar de 0-100 a 0-255
			int transparencyInt = ((255*transparency)/100);
			
			int themeColorId=com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetColor(context,appWidgetIds[i]);

			List<Integer> themeColors = com.valtaren.colorpicker.AppUtils.themeColors(context, themeColorId);
			// Only the first theme colour is used, and its red, green and blue are recombined with
			// the computed alpha.
			int primaryColor = themeColors.get(0);
			int r = Color.red(primaryColor);
			int g = Color.green(primaryColor);
			int b = Color.blue(primaryColor);
			rvs.setInt(R.id.cabeceraWidget, "setBackgroundColor", Color.argb(transparencyInt, r, g, b));
			rvs.setInt(R.id.widget_background_image, "setColorFilter", Color.WHITE);
			
			// setImageAlpha exists from API 16; older versions use setAlpha.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rvs.setInt(R.id.widget_background_image, "setImageAlpha", transparencyInt);
			} else {
			rvs.setInt(R.id.widget_background_image, "setAlpha", transparencyInt);
			}
			
			//estableciendo el servicio de listas widgets
			Intent intent = new Intent(context, WidgetService2.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// The data Uri carries today's day number, so the intent sent on one day does not
			// compare equal to the one sent on another.
			intent.setData(Uri.fromParts("weeklistwidgetprovider", String.valueOf(com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(hoy)), null));
			intent.putExtra("widgetid", appWidgetIds[i]);
			intent.putExtra("dia", com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(hoy));
			// maxdias 7 matches the seven-day range shown in the header.
			intent.putExtra("maxdias", 7);
			intent.putExtra("noheaders", true);
			rvs.setRemoteAdapter(appWidgetIds[i], R.id.listaContenedor, intent);
			
			Intent activityIntent = new Intent(context, MainActivity.class);
	        activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent activity = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rvs.setPendingIntentTemplate(R.id.listaContenedor, activity);
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listaContenedor);
			
			appWidgetManager.updateAppWidget(appWidgetIds[i], rvs);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
