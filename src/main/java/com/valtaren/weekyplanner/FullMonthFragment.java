/*
 * Pages a calendar by month, one page per month counted from January 1973, drawing each month as
 * up to six week rows, each with a week-number cell and seven day cells. instantiateItem takes a
 * view from a recycle stack that destroyItem fills, or inflates a new one, and fillMonth then
 * numbers the days, tags each cell with its day count since 1 January 1973 and wires the tap
 * handlers. Taps report the chosen date to the hosting PlannerHost, and a second tap on the same
 * day within 1.5 seconds switches the view mode. loadEvents must run after fillMonth on the same
 * view, because it reads tags fillMonth set, and it fetches each day's elements off the main
 * thread to fill the cells. Every page shares selectedView and tappedDay, so only one cell across
 * all months is selected at a time.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.common.ErrorLogger;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WeatherManager;
import com.valtaren.weekyplanner.calendar.WeekDayPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Stack;

public class FullMonthFragment extends PagerAdapter {
	PlannerHost listener;
	Context context;
	int firstDayOfWeek, monthStyle;
	Handler tapHandler;
	int tappedDay = -1; // keeps track of first tap on selected day for action
						// on second tap.
	Boolean showWeather = true;
	SparseArray<android.support.v4.app.Fragment> pageViews = new SparseArray<android.support.v4.app.Fragment>();
	LayoutInflater inflater;
	View selectedView;
	boolean loading = false;
	/**
	 * 2400 pages cover 200 years of months from January 1973, and the page position is the month
	 * offset fillMonth adds.
	 */
	private int pageCount = 2400;

	AppUtils calendarHelper = new AppUtils();
	WeekDayPrefs weekDayPrefs = new WeekDayPrefs();
	Stack<View> recycledViews = new Stack<View>();

	/**
	 * The context must implement PlannerHost, or the cast at the end throws, and both numeric
	 * preference strings must parse as integers. A dia_inicio of "1" makes weeks start on Sunday
	 * and "2" on Monday; any other value keeps the locale's default, since fillMonth checks only 1
	 * and 2.
	 */
	public FullMonthFragment(Context context) {
		this.tapHandler = new Handler();
		this.context = context;
		inflater = LayoutInflater.from(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.showWeather = prefs.getBoolean("show_weather", true);
		firstDayOfWeek = Integer.parseInt(prefs.getString("dia_inicio", "0"));
		monthStyle = Integer.parseInt(prefs.getString("month_full_style", "2"));
		listener = (PlannerHost) context;
	}

	private View popRecycledView() {
		return recycledViews.pop();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View v;
		if (this.recycledViews.size() > 0) {
			v = popRecycledView();
		} else
			v = inflater.inflate(R.layout.fragment_mes, null);
		v.setTag(position);
		fillMonth(v, position);
		((ViewPager) collection).addView(v, 0);
		return v;
	}

	/**
	 * Finds the cell tagged with the given day count, stopping at the first row that has one. If
	 * no cell matches, setSelectedView gets null and only clears the old selection. Errors such as
	 * a missing row are printed and ignored.
	 */
	void selectViewForDay(int day, View v) {
		try {
			LinearLayout lista = (LinearLayout) v.findViewById(R.id.listaMes);
			View dayView = null;
			for (int wk = 0; wk < 6; wk++) {
				if (dayView == null) {
					dayView = lista.getChildAt(wk).findViewWithTag(day);
				}
			}
			setSelectedView(dayView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager vp = (ViewPager) container;
		View view = (View) object;
		recycledViews.push(view);
		vp.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	void fillMonth(View monthview, int diff) {
		AppUtils cu = new AppUtils();
		View.OnClickListener blankDayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
		View.OnClickListener otherMonthDayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cells outside the month carry a day count since 1 January 1973, and adding it to
				// that date gives the day, e.g. a tag of 31 gives 1 February 1973.
				Calendar c = new GregorianCalendar(1973, Calendar.JANUARY, 1);
				c.add(Calendar.DAY_OF_YEAR, (Integer) v.getTag());
				listener.onDateSelected(c);
			}
		};
		View.OnClickListener dayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cell that isn't selected yet reports its day and becomes selected. Every tap
				// also counts toward a double tap: the same day tapped again before clearTappedDay
				// resets tappedDay sets view mode 2, and otherwise this day is remembered.
				if (!v.isSelected()) {
					Calendar c = AppUtils.calendarForDay((Integer) v.getTag());
					listener.onDaySelected(c);
					setSelectedView(v);
				}
				int currentDay = (Integer) v.getTag();
				if (tappedDay == currentDay) {
					listener.setViewMode(2);
				} else {
					tappedDay = currentDay;
					clearTappedDay();
				}
			}
		};
		Calendar c = Calendar.getInstance();
		if (firstDayOfWeek == 1) {
			c.setFirstDayOfWeek(Calendar.SUNDAY);
		}
		if (firstDayOfWeek == 2) {
			c.setFirstDayOfWeek(Calendar.MONDAY);
		}
		// Day count since 1 January 1973, compared with each cell's tag below to mark today.
		int today = cu.daysSince1973(c);

		c.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
		// Adds the page position as months, so position 13 gives February 1974.
		c.add(Calendar.MONTH, diff);
		int mes = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		cu.daysSince1973(c);
		int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.getActualMaximum(Calendar.WEEK_OF_MONTH);
		Calendar firstD = Calendar.getInstance();
		if (firstDayOfWeek == 1) {
			firstD.setFirstDayOfWeek(Calendar.SUNDAY);
		}
		if (firstDayOfWeek == 2) {
			firstD.setFirstDayOfWeek(Calendar.MONDAY);
		}
		firstD.set(Calendar.YEAR, year);
		firstD.set(Calendar.MONTH, mes);
		firstD.set(Calendar.DAY_OF_MONTH, 1);
		int firstDay = cu.daysSince1973(firstD);
		// first day of the grid
		firstD.set(Calendar.DAY_OF_WEEK, firstD.getFirstDayOfWeek());
		int gridStartDay = cu.daysSince1973(firstD);
		int gridStartDate = firstD.get(Calendar.DAY_OF_MONTH); // fill before start
		int tail = firstD.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstCellDate = gridStartDate;
		int currentDay;
		if (gridStartDate == 1)
			tail = 0; // no leading days if month first day is first day of gridweek
		// last day of the month
		firstD.set(Calendar.YEAR, year);
		firstD.set(Calendar.MONTH, mes);
		firstD.set(Calendar.DAY_OF_MONTH, daysInMonth);
		// Rows the month needs (leading days plus its days, in weeks); rows from this index on are hidden.
		int monthRows = (firstDay - gridStartDay + daysInMonth + 6) / 7;

		LinearLayout linearmonth = (LinearLayout) monthview.findViewById(R.id.listaMes);
		// ca moves one week per row from the month's first day, so each label shows the week of
		// year of a day in that row. The tag keeps a copy, which loadEvents reads back.
		Calendar ca = Calendar.getInstance();
		ca.setFirstDayOfWeek(firstD.getFirstDayOfWeek());
		ca.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
		ca.add(Calendar.DAY_OF_YEAR, firstDay);
		for (int row = 0; row < 6; row++) {
			LinearLayout linearweek = (LinearLayout) linearmonth.getChildAt(row);
			if (row >= monthRows) {
				linearweek.setVisibility(View.GONE);
			} else {
				linearweek.setVisibility(View.VISIBLE);
				TextView tvWeek = (TextView) linearweek.getChildAt(0);
				tvWeek.setText("" + ca.get(Calendar.WEEK_OF_YEAR));
				tvWeek.setTag(ca.clone());
				ca.add(Calendar.WEEK_OF_YEAR, 1);
				tvWeek.setOnClickListener(blankDayListener);
				for (int column = 0; column < 7; column++) {
					// currentDay counts from the grid's first date: up to tail it is a day of the
					// previous month, up to tail + daysInMonth a day of this month, and past that
					// one of the next month. E.g. with a 31-day previous month, a grid starting on
					// the 30th and a 30-day month, cell 0 shows 30, cell 2 shows 32 - 31 = 1 and
					// cell 32 shows 62 - 31 - 30 = 1.
					currentDay = row * 7 + firstCellDate + column;
					int dayNumber;
					if (currentDay > tail + daysInMonth)
						dayNumber = currentDay - tail - daysInMonth;
					else if (currentDay > tail)
						dayNumber = currentDay - tail;
					else
						dayNumber = currentDay;
					RelativeLayout vg = (RelativeLayout) linearweek.getChildAt(column + 1);
					vg.getChildAt(0).setVisibility(View.GONE);
					vg.getChildAt(2).setVisibility(View.GONE);
					TextView tv = (TextView) vg.getChildAt(1);
					tv.setText("" + dayNumber);
					if (!(currentDay > tail + daysInMonth) && currentDay > tail) {
						// Each cell's tag is its day count since 1 January 1973, and the click
						// listeners, selectViewForDay and the event task all read it.
						vg.setTag(row * 7 + gridStartDay + column);
						if (today == row * 7 + gridStartDay + column) {
							tv.setTextColor(this.context.getResources().getColorStateList(R.color.numhoy));
							vg.setBackgroundDrawable(DrawableFactory.createSelectorDrawable(context));
						} else {
							vg.setBackgroundDrawable(DrawableFactory.createOutlineSelector(context));
							tv.setTextColor(this.context.getResources().getColorStateList(R.color.nummes));
						}
						vg.setOnClickListener(dayListener);
					} else {
						// Cells of the neighbouring months get a thin selector and open their date
						// through onDateSelected rather than being selected.
						vg.setBackgroundDrawable(DrawableFactory.createThinSelector(context));
						tv.setTextColor(this.context.getResources().getColorStateList(R.color.numnomes));
						vg.setOnClickListener(otherMonthDayListener);
						vg.setTag(row * 7 + gridStartDay + column);
					}
				}
			}
		}
	}

	/**
	 * Cancelling the handler's pending callbacks first means tappedDay is cleared 1.5 seconds
	 * after the latest first tap.
	 */
	void clearTappedDay() {
		Runnable clearTap = new Runnable() {
			@Override
			public void run() {
				tappedDay = -1;
			}
		};
		tapHandler.removeCallbacksAndMessages(null);
		tapHandler.postDelayed(clearTap, 1500);
	}

	/**
	 * Passing null only clears the old selection, and the field still points at that old view.
	 */
	void setSelectedView(View selectedView) {
		if (this.selectedView != null)
			this.selectedView.setSelected(false);
		if (selectedView != null) {
			selectedView.setSelected(true);
			this.selectedView = selectedView;
		}
	}

	/**
	 * Reads the calendar stored on the first row's week label, the month's first day. endDay is
	 * one past the month's last day, e.g. a start of 100 in a 31-day month gives 131.
	 */
	void loadEvents(View monthView) {
		try {
			if (0 == 0) {
				AppClass app = (AppClass) context.getApplicationContext();
				app.refreshData();
			}
			AppUtils.daysSince1973(Calendar.getInstance());
			LinearLayout linearMonth = (LinearLayout) monthView.findViewById(R.id.listaMes);
			LinearLayout linearweek = (LinearLayout) linearMonth.getChildAt(0);
			Calendar c = (Calendar) linearweek.getChildAt(0).getTag();
			c.set(Calendar.DAY_OF_MONTH, 1);
			int startDay = AppUtils.daysSince1973(c);
			int endDay = c.getActualMaximum(Calendar.DAY_OF_MONTH) + startDay;
			new LoadEventsTask(this.context, linearMonth).execute(startDay, endDay);

		} catch (Exception e) {
			// Any failure, such as a view fillMonth hasn't filled, is printed and logged, not
			// rethrown.
			e.printStackTrace();
			ErrorLogger.log(this.context, "FragmentFullMonth", "ActOutsideLoop", "" + e.getMessage());
		}
	}

	private class LoadEventsTask extends AsyncTask<Integer, Void, SparseArray<ArrayList<Elemento>>> {
		private Context context;
		LinearLayout monthLayout;
		int startDay;
		int endDay;

		public LoadEventsTask(Context context, LinearLayout monthLayout) {
			this.context = context;
			this.monthLayout = monthLayout;
		}

		/**
		 * Runs off the main thread and reads each day's elements into a sparse array keyed by day
		 * count, with both ends included.
		 */
		protected SparseArray<ArrayList<Elemento>> doInBackground(Integer... startEndDays) {
			this.startDay = startEndDays[0];
			this.endDay = startEndDays[1];
			SparseArray<ArrayList<Elemento>> eventos = new SparseArray<ArrayList<Elemento>>();
			for (int i = startEndDays[0]; i <= startEndDays[1]; i++) {
				ArrayList<Elemento> dayEv = AppUtils.getAppRepository(this.context).getElementsForDay(i);
				eventos.append(i, dayEv);
			}
			return eventos;
		}

		/**
		 * Runs on the main thread and fills only visible cells whose day lies from startDay to
		 * endDay - 1, so the extra day loaded at the end is never drawn.
		 */
		protected void onPostExecute(SparseArray<ArrayList<Elemento>> eventos) {
			int hoy = AppUtils.daysSince1973(Calendar.getInstance());
			for (int wk = 0; wk < 6; wk++) {
				LinearLayout week = (LinearLayout) monthLayout.getChildAt(wk);
				if (week.getVisibility() == View.VISIBLE)
					for (int column = 1; column < 8; column++) {
						try {
							RelativeLayout vg = (RelativeLayout) week.getChildAt(column);
							int currentDay = (Integer) vg.getTag();
							if (currentDay < this.startDay || currentDay > this.endDay - 1)
								continue;
							ArrayList<Elemento> evs = eventos.get(currentDay);
							GridView gridEvents = (GridView) vg.findViewById(R.id.marcador);
							ImageView imW = (ImageView) vg.findViewById(R.id.idWeather);
							// Weather is looked up only for today and the next four days, and its
							// icon is shown only when the preference is on and a forecast exists.
							if (currentDay - hoy <= 4 && currentDay - hoy >= 0) {
								WeatherManager wm = new WeatherManager(context);
								DayWeather dw = wm.getDayWeather(currentDay);
								if (showWeather && dw != null) {
									imW.setVisibility(View.VISIBLE);
									imW.setImageDrawable(wm.getWeatherIcon(dw.weatherCode, 1));
								}
							}
							gridEvents.setVisibility(View.VISIBLE);
							EventListAdapter2 eventListAdapter;
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								gridEvents.setNumColumns(1);
								eventListAdapter = new EventListAdapter2(context, evs, 1, 1);
							} else {
								eventListAdapter = new EventListAdapter2(context, evs, 1, 1);
							}
							// A tap on an event item climbs two parents to the day cell and clicks
							// it, so it acts like a tap on the day.
							gridEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									RelativeLayout day = (RelativeLayout) view.getParent().getParent();
									day.performClick();
								}
							});
							gridEvents.setAdapter(eventListAdapter);
						} catch (Exception e) {
							e.printStackTrace();
							ErrorLogger.log(context, "FragmentFullMonth", "ActInsideLoop", "" + e.getMessage());
							// A failure ends the rest of this row, but the outer loop goes on to
							// the next row.
							break;
						}
					}
			}
		}

	}
}
