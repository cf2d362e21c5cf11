/*
 * Supplies the four entries of a navigation spinner: week, agenda, day and month. Their texts are
 * derived from a shared Calendar. refreshData rebuilds four parallel string arrays plus an icon
 * array, all indexed by position 0 to 3. setCalendar swaps the calendar, rebuilds the arrays and
 * notifies the spinner. getView renders the compact closed state (title and subtitle).
 * getDropDownView renders the open list: view name, a date or time summary, and an icon.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NavigationAdapter extends BaseAdapter {
	Context context;
	String[] listTitles;
	String[] listSubtitles;
	String[] dropdownTitles;
	String[] dropdownSubtitles;
	Calendar calendar;
	LayoutInflater inflater;
	AppUtils calendarHelper = new AppUtils();
	DateFormatter formatter;
	/**
	 * Icon order must match the order of the title arrays: week, agenda, day, month.
	 */
	int[] icons;
	
	public NavigationAdapter(Context context, Calendar calendar) {
		this.context = context;
		this.calendar = calendar;
		formatter = new DateFormatter(context);
		refreshData();		
	}
	
	void refreshData()
	{
		Calendar now = Calendar.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		icons = new int[] {
				R.drawable.nav_week, 
				R.drawable.nav_week_list,
				R.drawable.nav_day,
				R.drawable.nav_month
		};

		SimpleDateFormat format = new SimpleDateFormat("MMMM", AppUtils.getAppLocale(context));		
		SimpleDateFormat formatDayShort = new SimpleDateFormat("EEEE", AppUtils.getAppLocale(context));						

		// "dia_inicio" is stored as a string holding a Calendar weekday constant (1 is Sunday, 7
		// is Saturday); 0 means use the locale's first day.
		int inicioSemana = Integer.parseInt(prefs.getString("dia_inicio", "0"));
		if(inicioSemana == 0)
			inicioSemana = now.getFirstDayOfWeek();
		
		// This changes the caller's Calendar too, because the adapter keeps a reference rather
		// than a copy.
		calendar.setFirstDayOfWeek( inicioSemana );

		Calendar weekStart	= (Calendar) calendar.clone();
		// Setting DAY_OF_WEEK moves to that weekday within the calendar's current week. From a
		// Wednesday with a Monday start this gives that Monday, and weekEnd lands on the following
		// Sunday.
		weekStart.set(Calendar.DAY_OF_WEEK, inicioSemana);
		
		Calendar weekEnd	= (Calendar) weekStart.clone();
		weekEnd.add(Calendar.DAY_OF_YEAR, 6);		

		Calendar agendaStart = (Calendar) calendar.clone();
		agendaStart.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		agendaStart.add(Calendar.DAY_OF_YEAR, -7);		
		
		Calendar agendaEnd = (Calendar) agendaStart.clone();
		agendaEnd.add(Calendar.DATE, 20);					

		DateFormatter formatter = new DateFormatter(context);
		// Closed-state titles: the month name for week, the short date for agenda and day, and the
		// month name again for month.
		listTitles	= new String[] { 
				format.format(calendar					.getTime()),
				formatter.formatDateShort(calendar),
				formatter.formatDateShort(calendar),
				calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, AppUtils.getAppLocale(context)),
		};
		
		// The week subtitle appends the week number and the year to the week_view string, joined
		// by a comma with no space.
		listSubtitles = new String[] {
				context.getResources().getString(R.string.week_view)+calendar.get(Calendar.WEEK_OF_YEAR)+","+calendar.get(Calendar.YEAR),
				formatDayShort.format(calendar			.getTime()),
				formatDayShort.format(calendar			.getTime()),
				"" + calendar.get(Calendar.YEAR),
		};		
		
		dropdownTitles = new String[] {
				(context.getResources().getString(R.string.week_view)),
				(context.getResources().getString(R.string.agenda_view)),
				(context.getResources().getString(R.string.day_view)),
				(context.getResources().getString(R.string.month_view)),
		};
		
		// Dropdown subtitles: the week's date range, the calendar's time for agenda and day, and
		// the month name.
		dropdownSubtitles = new String[] {
				formatter.formatDateRange(weekStart, weekEnd),
				formatter.formatTime(calendar),
				formatter.formatTime(calendar),
				calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, AppUtils.getAppLocale(context)),
		};		
	}
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		refreshData();
		notifyDataSetChanged();						
	}
	
	@Override
	public int getCount() {
		// The count comes from dropdownTitles, so every array built in refreshData must keep four
		// entries.
		return dropdownTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return dropdownTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater is fetched lazily and cached in the field for later calls.
			inflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView	= inflater.inflate(R.layout.nav_dropdown_item, parent, false);
		}
		
		TextView titleView		= (TextView)convertView.findViewById(R.id.title);
		TextView subtitleView	= (TextView)convertView.findViewById(R.id.subtitle);
		ImageView iconView		= (ImageView)convertView.findViewById(R.id.icon);
		
		titleView.setText(dropdownTitles[position]);
		subtitleView.setText(dropdownSubtitles[position]);
		
		titleView.setTypeface(MainActivity.createTypeface(3));
		subtitleView.setTypeface(MainActivity.createTypeface(4));
		
		iconView.setImageResource(icons[position]);
		
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			inflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView	= inflater.inflate(R.layout.nav_list_item, parent, false);
		}
		
		TextView titleView		= (TextView)convertView.findViewById(R.id.title);
		TextView subtitleView	= (TextView)convertView.findViewById(R.id.subtitle);
		
		titleView.setText(listTitles[position]);
		subtitleView.setText(listSubtitles[position]);
		
		titleView.setTypeface(MainActivity.createTypeface(3));
		subtitleView.setTypeface(MainActivity.createTypeface(4));		
		
		return convertView;
	}
}
