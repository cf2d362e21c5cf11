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

/**
 * Agenda widget: one endless list from today on, with week and month header rows. WidgetService2
 * fills the list; no "maxdias" and no "noheaders" are sent.
 */
public class AgendaWidgetProvider extends AppWidgetProvider{

	DateFormatter helper;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		helper = new DateFormatter(context);
		
		for (int i=0; i < appWidgetIds.length; i++) {
		
			Calendar hoy = Calendar.getInstance();
			RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);
			
			Intent intentConfig = new Intent(context, ConfigurationActivity.class);
			intentConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentConfig.putExtra("appWidgetId", appWidgetIds[i]);
			intentConfig.setData(Uri.withAppendedPath(
					Uri.parse("abc://widget/id/"), String.valueOf(appWidgetIds[i])));
			
			PendingIntent myPendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT);
			rvs.setOnClickPendingIntent(R.id.settings, myPendingIntentConfig);
			
			// Day name and date header
			rvs.setTextViewText(R.id.nombreDia, DateFormat.format("EE", hoy.getTime()).toString());
			rvs.setTextViewText(R.id.txtDia, helper.formatTime(hoy));
			
			int transparency = com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetTransparency(context, appWidgetIds[i]);
			//Pasar de 0-100 a 0-255
			int transparencyInt = ((255*transparency)/100);
			
			int themeColorId=com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetColor(context,appWidgetIds[i]);

			List<Integer> themeColors = com.valtaren.colorpicker.AppUtils.themeColors(context, themeColorId);
			int primaryColor = themeColors.get(0);
			int r = Color.red(primaryColor);
			int g = Color.green(primaryColor);
			int b = Color.blue(primaryColor);
			rvs.setInt(R.id.cabeceraWidget, "setBackgroundColor", Color.argb(transparencyInt, r, g, b));
			rvs.setInt(R.id.widget_background_image, "setColorFilter", Color.WHITE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rvs.setInt(R.id.widget_background_image, "setImageAlpha", transparencyInt);
			} else {
			rvs.setInt(R.id.widget_background_image, "setAlpha", transparencyInt);
			}
			
			//estableciendo el servicio de listas widgets
			Intent intent = new Intent(context, WidgetService2.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Today's day number and the widget id: each widget gets its own factory (the header
			// colours follow the widget), and a new day binds a new one.
			intent.setData(Uri.fromParts("agendawidgetprovider", com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(hoy) + "/" + appWidgetIds[i], null));
			intent.putExtra("widgetid", appWidgetIds[i]);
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
