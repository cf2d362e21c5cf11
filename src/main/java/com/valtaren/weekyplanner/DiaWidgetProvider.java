/*
 * Builds the home-screen widget that shows today's events. For each widget instance it fills a
 * RemoteViews with a settings button, a day-name and date header tinted with that instance's color
 * and transparency, and a list backed by WidgetService2 for the current day. Tapping a list row
 * opens MainActivity through a shared template. The list is asked to reload before each widget is
 * pushed to the AppWidgetManager.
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

import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WidgetSettings;

import java.util.Calendar;

public class DiaWidgetProvider extends AppWidgetProvider{

	/**
	 * Created anew on every update from the Context passed to onUpdate, so it is null before the
	 * first update runs.
	 */
	DateFormatter textFormatter;

	AppUtils calendarHelper = new AppUtils();
	int dayCount = 1;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		new AppUtils();

		textFormatter = new DateFormatter(context);

		for (int widgetId : appWidgetIds) {

			Calendar selectedCalendar = Calendar.getInstance();

			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_agenda);

			// Settings
			Intent configIntent = new Intent(context, ConfigurationActivity.class);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// A data URI carrying the widget id makes each widget's intent distinct. Even with
			// request code 0 and FLAG_UPDATE_CURRENT, each widget therefore gets its own
			// PendingIntent and opens the configuration screen with its own id.
			configIntent.setData( Uri.withAppendedPath( Uri.parse("abc://widget/id/"), String.valueOf(widgetId)));
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setOnClickPendingIntent(R.id.settings, configPendingIntent);

			// Day name and date header
			remoteView.setTextViewText(R.id.nombreDia, DateFormat.format("EE", selectedCalendar.getTime()).toString());
			remoteView.setTextViewText(R.id.txtDia, textFormatter.formatTime(selectedCalendar));

			int transparency = WidgetSettings.getWidgetTransparency(context, widgetId);
			{
				// Transparency is a percentage turned into a 0-255 alpha with integer division.
				// For example, 50 gives 12750 / 100 = 127, and 100 gives 255.
				int alpha = ((255 * transparency) / 100);
				int currentColor = com.valtaren.colorpicker.AppUtils.themeColors(context, WidgetSettings.getWidgetColor(context, widgetId)).get(0);
				int red = Color.red(currentColor);
				int green = Color.green(currentColor);
				int blue = Color.blue(currentColor);
				// ImageView only offers setImageAlpha from API 16, so older versions fall back to
				// setAlpha.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // API 16
					remoteView.setInt(R.id.widget_background_image, "setImageAlpha", alpha);
				} else {
					remoteView.setInt(R.id.widget_background_image, "setAlpha", alpha);
				}
				remoteView.setInt(R.id.cabeceraWidget, "setBackgroundColor", Color.argb(alpha, red, green, blue));
				remoteView.setInt(R.id.widget_background_image, "setColorFilter", Color.argb(255, 255, 255, 255));
			}

			// Set up the collection
			Intent svcIntent = new Intent(context, WidgetService2.class);
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The day number in the data URI makes the adapter intent differ from one day to the
			// next. The extras ask for a single day without headers.
			svcIntent.setData(Uri.fromParts("diawidgetprovider", String.valueOf( AppUtils.daysSince1973(selectedCalendar)), null));
			svcIntent.putExtra("widgetid", widgetId);
			svcIntent.putExtra("dia", AppUtils.daysSince1973(selectedCalendar));
			svcIntent.putExtra("maxdias", 1);
			svcIntent.putExtra("noheaders", true);
			remoteView.setRemoteAdapter(widgetId, R.id.listaContenedor, svcIntent);

			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteView.setPendingIntentTemplate(R.id.listaContenedor, mainPendingIntent);

			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listaContenedor);
			appWidgetManager.updateAppWidget(widgetId, remoteView);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

}
