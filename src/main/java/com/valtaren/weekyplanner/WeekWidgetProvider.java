/*
 * Refreshes each week widget, which shows seven day columns starting today. For each widget it
 * first builds, per column, a day-and-month header and a WidgetService intent carrying the column
 * offset. It then applies the stored colour and transparency to every column and binds each
 * column's list to its intent, placing the settings button on the fourth pass. The three id
 * helpers map a column index from 0 to 6 to its list, header and background view.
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
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Provider para la vista principal semana
 */

public class WeekWidgetProvider extends AppWidgetProvider {

	
	@Override
	public void onUpdate(Context context, AppWidgetManager manager,
			int[] appWidgetIds) {
		
		new com.valtaren.weekyplanner.calendar.AppUtils();
		DateFormatter helper = new DateFormatter(context);
		
		for (int i=0; i<appWidgetIds.length; i++) {
			RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_week);
			// rightNow moves forward one day per column, so header j names today plus j days.
			Calendar rightNow = Calendar.getInstance();
			List<Intent> services = new ArrayList<Intent>();
			List<String> headers = new ArrayList<String>();
			for (int j=0; j<7; j++) {
				
				Intent intent = new Intent(context, WidgetService.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
				// All seven intents share today's day number as data, and the column offset goes
				// in the today extra.
				intent.setData(Uri.fromParts("semanawidgetprovider", String.valueOf(com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(rightNow)), null));
				intent.putExtra("widgetid", appWidgetIds[i]);
				intent.putExtra("today", j);
				intent.putExtra("mini", true);
				String header = helper.formatDayMonth(rightNow);
				headers.add(header);
				services.add(intent);
				rightNow.add(Calendar.DAY_OF_YEAR, 1);
			}

			// The stored percentage is scaled to alpha; for example, 100 maps to 255 and 40 to
			// 102.
			int transparency = com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetTransparency(context, appWidgetIds[i]);
			//Pasar de 0-100 a 0-255
			int transparencyInt = ((255*transparency)/100);
			
			int themeColorId=com.valtaren.weekyplanner.calendar.WidgetSettings.getWidgetColor(context,appWidgetIds[i]);

			List<Integer> themeColors = com.valtaren.colorpicker.AppUtils.themeColors(context, themeColorId);
			int primaryColor = themeColors.get(0);
			int r = Color.red(primaryColor);
			int g = Color.green(primaryColor);
			int b = Color.blue(primaryColor);
			// The same translucent primary colour fills all seven day headers.
			int color = Color.argb(transparencyInt, r, g, b);
			
			
			for (int j=0; j<7; j++) {
				
				rvs.setTextViewText(getDayNameViewId(j), headers.get(j));
				rvs.setInt(getDayNameViewId(j), "setBackgroundColor", color);
				
			
				rvs.setInt(getBackgroundViewId(j), "setColorFilter", Color.WHITE);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				rvs.setInt(getBackgroundViewId(j), "setImageAlpha", transparencyInt);
				} else {
				rvs.setInt(getBackgroundViewId(j), "setAlpha", transparencyInt);
				}
				
				// The settings button is set up once, on the fourth column's pass, and the widget
				// id in its data Uri keeps the pending intent distinct per widget.
				if (j==3) {
					rvs.setViewVisibility(R.id.settings, View.VISIBLE);
					Intent intentConfig = new Intent(context, ConfigurationActivity.class);
					intentConfig.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intentConfig.putExtra("appWidgetId", appWidgetIds[i]);
					intentConfig.setData(Uri.withAppendedPath(
							Uri.parse("abc://widget/id/"), String.valueOf(appWidgetIds[i])));
					
					PendingIntent myPendingIntentConfig = PendingIntent.getActivity(context, 0, intentConfig, PendingIntent.FLAG_UPDATE_CURRENT);
					rvs.setOnClickPendingIntent(R.id.settings, myPendingIntentConfig);
				}
				
				// Column j's list gets intent j from the first loop, so headers, lists and intents
				// share one index.
				rvs.setRemoteAdapter(appWidgetIds[i], getListViewId(j), services.get(j));
				

				// Each column gets an identical template that opens MainActivity for its row
				// clicks.
				Intent activityIntent = new Intent(context, MainActivity.class);
		        activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
		        PendingIntent activity = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        rvs.setPendingIntentTemplate(getListViewId(j), activity);
				
				// Asks this widget's list in column j to reload its rows.
				manager.notifyAppWidgetViewDataChanged(appWidgetIds[i], getListViewId(j));
			}

			manager.updateAppWidget(appWidgetIds[i], rvs);
		}
		
		super.onUpdate(context, manager, appWidgetIds);
	}
	
	/**
	 * Mapeo entre el número de fecha de la semana y el view
	 * del que se supone que contiene su listview
	 * @param i - número de fecha
	 * @return un res id para el view
	 */
	int getListViewId(int i) {
		
		// Since the default is set before the switch, an index outside 0 to 6 falls back to the
		// first list.
		int listaId = R.id.idLista1;
		
		switch (i) {
		case 0:
			listaId = R.id.idLista1;
			break;
		case 1:
			listaId = R.id.idLista2;
			break;
		case 2:
			listaId = R.id.idLista3;
			break;
		case 3:
			listaId = R.id.idLista4;
			break;
		case 4:
			listaId = R.id.idLista5;
			break;
		case 5:
			listaId = R.id.idLista6;
			break;
		case 6:
			listaId = R.id.idLista7;
			break;
		}
		return listaId;
	}
	
	/**
	 * Map the day number to its corresponding view id
	 * @param i
	 * @return view id
	 */
	int getDayNameViewId(int i) {
		
		// An index outside 0 to 6 returns the first header view.
		int dayId = R.id.idNombre1;
		
		switch (i) {
		case 0:
			dayId = R.id.idNombre1;
			break;
		case 1:
			dayId = R.id.idNombre2;
			break;
		case 2:
			dayId = R.id.idNombre3;
			break;
		case 3:
			dayId = R.id.idNombre4;
			break;
		case 4:
			dayId = R.id.idNombre5;
			break;
		case 5:
			dayId = R.id.idNombre6;
			break;
		case 6:
			dayId = R.id.idNombre7;
			break;
		}
		return dayId;
	}
	
	/**
	 * Map the day number to its corresponding background image view id
	 * @param i
	 * @return view id
	 */
	int getBackgroundViewId(int i) {
		
		// An index outside 0 to 6 returns the first background view.
		int backgroundViewId = R.id.widget_background_image1;
		
		switch (i) {
		case 0:
			backgroundViewId = R.id.widget_background_image1;
			break;
		case 1:
			backgroundViewId = R.id.widget_background_image2;
			break;
		case 2:
			backgroundViewId = R.id.widget_background_image3;
			break;
		case 3:
			backgroundViewId = R.id.widget_background_image4;
			break;
		case 4:
			backgroundViewId = R.id.widget_background_image5;
			break;
		case 5:
			backgroundViewId = R.id.widget_background_image6;
			break;
		case 6:
			backgroundViewId = R.id.widget_background_image7;
			break;
		}
		return backgroundViewId;
	}
}
