/*
 * Builds the rows of a home-screen agenda widget list, one row per day starting today. The
 * constructor reads the intent extras (widget id, header switch, row count) and the
 * first-day-of-week preference. onDataSetChanged rereads that preference and today's day number,
 * which getViewAt offsets by position. A row may hold a week header, a month header, and a day
 * block. The day block lists that day's EventDataSource events through fillEvent, shows a
 * placeholder for an empty today, or shows a trial-ended notice. Taps reach MainActivity through
 * fill-in intents or pending intents.
 */
package com.valtaren.weekyplanner;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.valtaren.billing.LicenseManager;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WeekDayPrefs;
import com.valtaren.weekyplanner.calendar.WidgetSettings;

import java.util.ArrayList;
import java.util.Calendar;

public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private Context			context		= null;
	private int				widgetId;
	/**
	 * Calendar weekday constant on which a week header is drawn; a "dia_inicio" value of 0 means
	 * the locale default.
	 */
	int firstDay;
	/**
	 * Day number of today in the count getElementsForDay takes; row n shows day startDay + n.
	 */
	int startDay;
	AppUtils calendarHelper;
	WeekDayPrefs weekDayPrefs;
	EventDataSource eventRepository;
	SharedPreferences prefs;
	int startOffset;
	int maxDays;
	int monthColor;
	DateFormatter formatter;
	Boolean noHeaders = false;
	
	public WidgetViewsFactory(Context context, Intent intent) {
			
		prefs				= PreferenceManager.getDefaultSharedPreferences(context);		
		monthColor			= intent.getIntExtra("colorMonth", 0);
		
		calendarHelper		= new AppUtils();
		weekDayPrefs			= new WeekDayPrefs();
		eventRepository		= ((AppClass) context.getApplicationContext()).getEventDataSource();
			
		this.context		= context;		
		this.widgetId		= intent.getIntExtra("widgetid", 0);
		this.firstDay		= Integer.valueOf( prefs.getString("dia_inicio", "0"));
		
		Calendar now = Calendar.getInstance();
		if(firstDay == 0) {
			firstDay = now.getFirstDayOfWeek();
		}
		
		this.startDay	= AppUtils.daysSince1973( now );
		this.startOffset	= intent.getIntExtra("diainicio", startDay);
		noHeaders = intent.getBooleanExtra("noheaders", false);
		// With no "maxdias" extra, getCount reports Integer.MAX_VALUE rows.
		maxDays 			= intent.getIntExtra("maxdias", Integer.MAX_VALUE);
		formatter		= new DateFormatter(context);
	}

	/**
	 * Dates are rebuilt from day numbers counted from 1 January 1973 plus minutes since midnight.
	 * The lenient Calendar rolls the minutes over, so diaInicio 10 with horaInicio 570 becomes 11
	 * January 1973 at 09:30.
	 */
	public void fillEvent(RemoteViews layout, Elemento evento, int dayOffset) {
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(1973, Calendar.JANUARY, 1);
		start.add(Calendar.DAY_OF_YEAR, evento.diaInicio);
		start.set(Calendar.MINUTE, evento.horaInicio);

		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(1973, Calendar.JANUARY, 1);
		end.add(Calendar.DAY_OF_YEAR, evento.diaFinal);
		end.set(Calendar.MINUTE, evento.horaFinal);	
		
		try
		{
			int ARGB		= evento.color;
			// Masking caps the background alpha at 0x70, so 0xFF3366CC becomes 0x703366CC. The
			// text mask keeps only alpha, giving black text with the event's alpha.
			int ARGB_fondo	= ARGB & 0x70ffffff;
			int ARGB_texto	= ARGB & 0xff000000;
		
			layout.setInt(R.id.idEvento, "setBackgroundColor", ARGB_fondo);
			layout.setInt(R.id.idInferior, "setTextColor", ARGB_texto);
			layout.setInt(R.id.idSuperior, "setTextColor", ARGB_texto);						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
				
		GradientDrawable drawable = DrawableFactory.createGradientDrawable(evento.color);
		// The colour mark is painted into a bitmap, because RemoteViews carries bitmaps rather
		// than Drawable objects.
		Bitmap bitmap = Bitmap.createBitmap(Math.round(context.getResources().getDimension(R.dimen.marca_ancho_widget)), Math.round(context.getResources().getDimension(R.dimen.marca_alto_widget)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		
		// Marca Color
		layout.setImageViewBitmap(R.id.idMarcaColor, bitmap);
		
		// Icono
		if((evento.icon+"").length()>0) {
			Bitmap icon = Bitmap.createBitmap(Math.round(context.getResources().getDimension(R.dimen.marca_alto_widget)), Math.round(context.getResources().getDimension(R.dimen.marca_alto_widget)), Bitmap.Config.ARGB_8888);
			Canvas iconCanvas	= new Canvas(icon);			
		
			Drawable oval = DrawableFactory.createOvalDrawable(evento.color);
			oval.draw(iconCanvas);				
		
			layout.setInt(R.id.idIconW, "setBackgroundColor", evento.color);
			layout.setImageViewUri(R.id.idIconW, Uri.parse(evento.icon+""));
			layout.setViewVisibility(R.id.idIconW, View.VISIBLE);
		} 
		else
			layout.setViewVisibility(R.id.idIconW, View.GONE);
		
		// The alarm mark shows when the event has a notification string or an alarm flag.
		if(evento.notificacion.length()==0 && !evento.hasAlarm)
			layout.setViewVisibility(R.id.idAlarms, View.GONE);
		else
			layout.setViewVisibility(R.id.idAlarms, View.VISIBLE); 							

		// The repeat mark shows for a repeating repetible (not "" or "false") or an rrule.
		if((evento.repetible.length() == 0 || evento.repetible.contentEquals("false")) && (evento.rrule==null || evento.rrule.length()<=0))
			layout.setViewVisibility(R.id.idRepeat, View.GONE);
		else
			layout.setViewVisibility(R.id.idRepeat, View.VISIBLE);
		
		layout.setTextViewText(R.id.idSuperior, evento.asunto+"");
		// dayOffset is the row's day number (startDay + position), letting the formatter relate
		// the times to the day being shown.
		layout.setTextViewText(R.id.idInferior, ""+new DateFormatter(context).formatEventTimes(dayOffset, start, end));

		// A fill-in intent, merged into the list's template intent, carries the tapped event.
		Intent newevent = new Intent();
		newevent.putExtra("elemento", evento);
		layout.setOnClickFillInIntent(R.id.idEvento, newevent);
	}

	@Override public int getCount()	{ return maxDays; }		
	
	@Override public int 		getViewTypeCount()	{ return 3; }
	
	@Override public RemoteViews getLoadingView() { return new RemoteViews(context.getPackageName(), R.layout.dummy); }
	
	@Override public long		getItemId( int position)	{ return position; }
	
	/**
	 * Ids are positions, so each day row keeps its id across refreshes.
	 */
	@Override public boolean	hasStableIds() { return true; }
	
	@Override public void		onCreate() {}

	/**
	 * Recomputing startDay here keeps event lookups in step with Calendar.getInstance() in
	 * getViewAt after midnight.
	 */
	@Override public void		onDataSetChanged() {
		this.firstDay = Integer.valueOf( prefs.getString("dia_inicio", "0"));
		
		Calendar now = Calendar.getInstance();
		if(firstDay == 0) {
			firstDay = now.getFirstDayOfWeek();
		}
		
		startDay = AppUtils.daysSince1973(now);	
	}
	
	@Override public void		onDestroy() {}

	@Override
	public RemoteViews getViewAt(int position) {
			
		RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.experimental_day);	
		layout.removeAllViews(R.id.container);
		
		Calendar current = Calendar.getInstance();
		// current and startDay + position must name the same day, one for labels and one for the
		// event lookup.
		current.add(Calendar.DAY_OF_YEAR, position);
		
		ArrayList<Elemento> events	= eventRepository.getElementsForDay(startDay + position);                 			
		
		// A week header goes on rows whose weekday is firstDay. It spans that day plus 6 ×
		// 86,400,000 ms.
		if ( current.get(Calendar.DAY_OF_WEEK) == firstDay && !noHeaders) {
			RemoteViews cabecera		= new RemoteViews(context.getPackageName(), R.layout.agenda_cabecera_semana_widget);
			Calendar currentPlus6 = Calendar.getInstance();
			currentPlus6.setTimeInMillis(current.getTimeInMillis()+6*(24*3600*1000));
			
			String cad					= formatter.formatDateRangeAbbrev(current, currentPlus6);
			layout.addView(R.id.container, cabecera);			
			// The separator takes the first theme colour of the colour set for this widget.
			cabecera.setInt(R.id.separator, "setBackgroundColor", com.valtaren.colorpicker.AppUtils.themeColors(context, WidgetSettings.getWidgetColor(context, widgetId)).get(0));
			cabecera.setTextViewText(R.id.cabeceraSemana, cad);
		}
		
		// The month header goes on the first of each month; if the same row also starts a week,
		// the week header is added first.
		if (current.get(Calendar.DAY_OF_MONTH) == 1 && !noHeaders) { 
			RemoteViews cabecera		= new RemoteViews(context.getPackageName(), R.layout.agenda_cabecera_mes);
			cabecera.setTextViewText(R.id.cabeceraMes, current.getDisplayName(Calendar.MONTH, Calendar.SHORT, AppUtils.getAppLocale(context)));
			cabecera.setInt(R.id.cabeceraMes, "setBackgroundColor", com.valtaren.colorpicker.AppUtils.themeColors(context, WidgetSettings.getWidgetColor(context, widgetId)).get(0));
			layout.addView(R.id.container,		  cabecera);
		}
		
		// Only today and days that have events get a day block; other rows hold at most headers.
		if (position == 0 || events.size()>0) {		
			RemoteViews dia				= new RemoteViews(context.getPackageName(), R.layout.agenda_eventos);
			dia.removeAllViews(R.id.idLista);
			dia.setTextViewText(R.id.textDia,	"" + current.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, AppUtils.getAppLocale(context)));
			dia.setTextViewText(R.id.textNum,	"" + current.get(Calendar.DAY_OF_MONTH) );
			
			if(position == 0) {
				dia.setTextColor(R.id.textDia, context.getResources().getColor(R.color.azul));
				dia.setTextColor(R.id.textNum, context.getResources().getColor(R.color.azul));
			}
			
			if((events.size() == 0)) { // SIN EVENTOS
				RemoteViews noEvent		= new RemoteViews(context.getPackageName(), R.layout.no_event);
				dia.addView(R.id.idLista, noEvent);
			 
				Intent clickm			= new Intent(context, MainActivity.class);
				// A fill-in for the list's MainActivity template, which keeps its own data; the
				// extras are what the tap carries.
				clickm.setData(Uri.parse(clickm.toUri(Intent.URI_INTENT_SCHEME) + "//" + position));				
				// These extras carry the request for a new event and this row's day number.
				clickm.putExtra("newevent", 1);
				clickm.putExtra("neweventday", startDay + position);				
				noEvent.setOnClickFillInIntent(R.id.idEvento, clickm);
		    
			}
			else if(LicenseManager.WeeklyPlannerStore.isTrialActive(context)) { // PUEDE UTILIZARLA
				for (int i = 0; i < events.size(); ++i) { // EVENTOS DEL DIA
					RemoteViews evento 	= new RemoteViews(context.getPackageName(), R.layout.widget_evento2);
					RemoteViews separator = new RemoteViews(context.getPackageName(), R.layout.agenda_separator);
					dia.addView(R.id.idLista, evento);
		    		dia.addView(R.id.idLista, separator);

					fillEvent(evento, events.get(i), startDay + position);

					Intent clickm		= new Intent(context, MainActivity.class);
					// A data URI unique to the row and index keeps the PendingIntents, which all
					// use request code 0, from matching one another; otherwise FLAG_UPDATE_CURRENT
					// would overwrite one shared intent's extras.
					clickm.setData(Uri.parse(clickm.toUri(Intent.URI_INTENT_SCHEME) + "//" + position  + "//" + i));
				    clickm.putExtra("elementoid", events.get(i).getId());
				    clickm.putExtra("elementoE",  events.get(i));
			    
					evento.setOnClickPendingIntent(R.id.idEvento, PendingIntent.getActivity(context, 0, clickm, PendingIntent.FLAG_UPDATE_CURRENT));
				}
			}
			else { // NO PUEDE UTILIZARLA. EL TRIAL STA CADUCADO y HAY EVENTO. MOSTRAR EL AVISO
				// YA SE HA TERMINADO EL PLAZO DE PRUEBA! COMPRA LA VERSION PRO!	
				RemoteViews evento 	= new RemoteViews(context.getPackageName(), R.layout.widget_evento_premium2);

				// Modificar evento.
				evento.setTextViewText(R.id.idSuperior, this.context.getResources().getString(R.string.trial_ended)+"\n"+this.context.getResources().getString(R.string.buy_full));
				dia.addView(R.id.idLista, evento);
				
				Intent clickm		= new Intent(context, MainActivity.class);
				clickm.setData(Uri.parse(clickm.toUri(Intent.URI_INTENT_SCHEME) + "//" + position));
				// The "premium" extra sends the tap to the purchase path rather than to an event.
				clickm.putExtra("premium", 1);					
				evento.setOnClickFillInIntent(R.id.idEvento, clickm);
				
			}			

			// The day block is added after any headers, so headers sit above the day's events.
			layout.addView(R.id.container, dia);			
		}
		
		return layout;
	}
}
