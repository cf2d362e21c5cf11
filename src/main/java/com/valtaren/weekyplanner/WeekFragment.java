/*
 * Renders one week page of a planner as seven day headers over seven day columns on a vertically
 * scrollable grid, with hour spacing multiplied by a pinch scale. onCreateView maps the page index
 * to a week counted from 1 January 1973 and titles the headers. It tags each header and column
 * with a day number from daysSince1973, then calls updateDayVisibility, which hides disabled days
 * and posts reloadEvents. reloadEvents loads the week's events, puts long events in their own
 * strip and gives each column a WeekEventsRenderer. Scroll and scale changes go to the host
 * activity, the scale is stored in preferences under "scale", and dropped events are snapped to
 * 10-minute steps before host.moveElement is called.
 */
package com.valtaren.weekyplanner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtaren.commonlibs.ObservableScrollView;
import com.valtaren.commonlibs.ScrollViewListener;
import com.valtaren.weekyplanner.calendar.AnalyticsHelper;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WeekDayPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WeekFragment extends Fragment implements ScrollViewListener{
	
	/**
	 * Set in onCreateView and again in onResume; receives the scroll, scale and move callbacks.
	 */
	PlannerHost host; //Main activity
	AppUtils calendarHelper = new AppUtils(); //Helper with many tools
	/**
	 * Cabecera de los días de la semana
	 */
	LinearLayout dayHeaders;

	/**
	 * Columnas de los días de la semana
	 */
	LinearLayout dayColumns;
	ObservableScrollView scrollView; //ScrollView principal
	RelativeLayout scalableGrid; //Contenedor con las medidas variables (marcadores, horas, eventos)
	View timeMarker; //Marcador de hora actual

	/**
	 * Restored from preferences in onCreateView, clamped to 0.65–4.5 in onScale, and written back
	 * by applyScale.
	 */
	float scale = 1; //Scale
	/**
	 * After onCreateView this holds a Calendar day constant (1 is Sunday); updateDayVisibility
	 * branches on it.
	 */
	int firstDayOfWeek;
	/**
	 * Day number of the first column; column and header i stand for day weekStartDay + i.
	 */
	int weekStartDay;
	
	/**
	 * Pixel height of one hour at scale 1, used for the time marker and for drop positions.
	 */
	int hourHeight; // Height of row for 1 hour
	RelativeLayout longEventsContainer;
	Toast toast;
	
	/**
	 * Registro/seguimiento de los eventos de cada día de la semana
	 */
	ArrayList<WeekEventsRenderer> dayViews = new ArrayList<WeekEventsRenderer>();

	/**
	 * Preferencias
	 */
	SharedPreferences prefs;
	/**
	 * Week offset from the week of 1 January 1973; 0 when the fragment has no arguments.
	 */
	private int pageIndex;
	/**
	 * Left inset of the time marker inside today's column; the marker's width shrinks by the same
	 * amount.
	 */
	int markerWidth;
	/**
	 * Half of a 9dp marker, subtracted so the marker is centred on the current minute.
	 */
	int markerHalfSize;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Arguments are filled by WeekPagerAdapter.getItem.
	    if(getArguments()!=null)
	    {
	    	this.pageIndex = getArguments().getInt("current_page");	
	    }
	    else
	    {
	    	this.pageIndex = 0;
	    }
	    
	    markerWidth = getResources().getDimensionPixelSize(R.dimen.marcahora);

		try
		{	    
	    // One toast is kept and reused by the drag listener, which only changes its text before
	    // showing it.
	    toast = Toast.makeText(getActivity(), "",Toast.LENGTH_SHORT);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			AnalyticsHelper.trackEvent(getActivity(), "FragmentWeek", "OnCreate",ex.getMessage());
		}
	    
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_week, container, false);
		// The activity must implement PlannerHost, or this cast throws ClassCastException.
		host = (PlannerHost) getActivity();
		dayHeaders = (LinearLayout) root.findViewById(R.id.idSemana);
		dayColumns = (LinearLayout) root.findViewById(R.id.padre);
		scrollView = (ObservableScrollView) root.findViewById(R.id.scroll);
		scalableGrid = (RelativeLayout) root.findViewById(R.id.escalable);
		longEventsContainer = (RelativeLayout) root.findViewById(R.id.idContenedorLargos);
		// Routes scrolling to onScrollChanged and pinch gestures to onScale.
		scrollView.setScrollViewListener(this); // Set scrollViewListener for scroll and scale events
		timeMarker = scalableGrid.findViewById(R.id.marcadorHora);
		hourHeight = getResources().getDimensionPixelSize(R.dimen.hora4);
		// 9dp in pixels, halved; at a display density of 2 this is 18 / 2 = 9 px.
		markerHalfSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, this.getResources().getDisplayMetrics())/2;
		final Calendar cal = Calendar.getInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Today's day number, compared with each header's day to pick its typeface.
		final int todayDay = calendarHelper.daysSince1973(cal);
		// Restore preferences
		scale = prefs.getFloat("scale", 1f);
		// The saved zoom is applied before the days and events are laid out.
		applyScale(scale);
		//**
		//   REGION  Días de la semana
		//**

		//Set day start
		//get the saved user prefs
		firstDayOfWeek = Integer.parseInt(prefs.getString("dia_inicio", "0"));
		// A stored "dia_inicio" of 0 keeps the locale's first day of week; any other value is
		// passed to setFirstDayOfWeek.
		if(firstDayOfWeek != 0){
			cal.setFirstDayOfWeek(firstDayOfWeek);
		}
		firstDayOfWeek = cal.getFirstDayOfWeek();
		// Needs dayHeaders and dayColumns, so it must run after the findViewById calls above; it
		// also schedules reloadEvents.
		updateDayVisibility();
		//***

		Integer.parseInt(prefs.getString("formato_hora", "0"));
		//paramos la fecha 1 de enero de 1973 a lunes y le añadimos tantas semanas como indica la página
		cal.set(1973, Calendar.JANUARY,1,0,0,0);
		// Page N becomes N weeks after 1 January 1973, and the next line moves back to that week's
		// first day; for example, page 2 lands on 15 January 1973 before that adjustment.
		cal.add(Calendar.WEEK_OF_YEAR, pageIndex);
		cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
		//set day 0 for algorithmic calculation.		
		//Set hours
		RelativeLayout  hoursLayout = (RelativeLayout) root.findViewById(R.id.numHoras);
		// In 12-hour mode each hour label is rewritten from hour i in "hh\na" form, hour on one
		// line and AM/PM below; label child i must be hour i.
		if(!android.text.format.DateFormat.is24HourFormat(getActivity())){
			ArrayList<String> hour12 = getArguments()!=null ?getArguments().getStringArrayList("hora12"):null;

			for(int i = 0; i < hoursLayout.getChildCount();i++){
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(Calendar.HOUR_OF_DAY,i);
				SimpleDateFormat sdf = new SimpleDateFormat("hh\na",calendarHelper.getAppLocale(getActivity()));
				TextView t = (TextView) hoursLayout.getChildAt(i);
				t.setText(sdf.format(c.getTime()));
				t.setTypeface(MainActivity.createTypeface(9));//default
			}
		}
		else{
			for(int i = 0; i < hoursLayout.getChildCount();i++){
				TextView t = (TextView) hoursLayout.getChildAt(i);
				t.setTypeface(MainActivity.createTypeface(9));
			}
		}
		//set week day text for displays
		cal.set(Calendar.DAY_OF_WEEK,cal.getFirstDayOfWeek());
		// Recomputed after resetting to the week's first day, so headers and columns are numbered
		// from that day.
		weekStartDay = calendarHelper.daysSince1973(cal);		
		ArrayList<String> dayTitles = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("EE dd",calendarHelper.getAppLocale(getActivity()));
		// Builds one "EE dd" title per column, starting from the week's first day.
		for(int i = cal.getFirstDayOfWeek(); i < cal.getFirstDayOfWeek() + 7; i++){
			cal.set(Calendar.DAY_OF_WEEK,i);
			dayTitles.add(sdf.format(cal.getTime()));
		}
		for(int i = 1; i < 8; i++){
			TextView t = (TextView) ((LinearLayout) dayHeaders.getChildAt(i-1)).getChildAt(0);
			// The header tag uses the same day numbering as the column tags set below.
			t.setTag(weekStartDay + i - 1);
			t.setText(dayTitles.get(i-1));	
			// Today's header uses typeface 10 and every other header uses typeface 11.
			if(todayDay == weekStartDay + i - 1){//font to primary
				t.setTypeface(MainActivity.createTypeface(10));
			}
			else{//font by default
				t.setTypeface(MainActivity.createTypeface(11));
			}
			t.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}		
		//****


		//Set tag to columns
		for(int i = weekStartDay; i < weekStartDay + 7; i++){ // Vertical columns
			// DragListener reads this tag to learn the target day of a drop.
			RelativeLayout columna = (RelativeLayout) dayColumns.getChildAt(i - weekStartDay);
			columna.setTag(i);
			// Drag and drop needs DragEvent, which exists from API 11, so older devices get no
			// listener.
			if(getResources().getBoolean(R.bool.is_post_api_11)){
				columna.setOnDragListener(new DragListener());
			}
		}
		return root;
	}
	/**
	 * Rescale view grid
	 * @param newScale 
	 */
	void applyScale(float newScale){
		// With horas24 at 1440 px, heightHour is 60; at scale 1.5 grid line i sits at 90 * (i + 1)
		// and hour label i at 90 * i, so the first line falls under the label for hour 1.
		int viewHeight = getResources().getDimensionPixelSize(R.dimen.horas24);
		int heightHour = viewHeight / 24; //Height for hour
		RelativeLayout linehours = (RelativeLayout) scalableGrid.findViewById(R.id.listaHoras); // lines hours
		Calendar cal = Calendar.getInstance();
		// The marker is shown only when today falls within this page's seven days.
		if((calendarHelper.daysSince1973(cal)>=weekStartDay)&&(calendarHelper.daysSince1973(cal)<weekStartDay + 7)){				
			// At 10:00 (minute 600) with hourHeight 60 and scale 1 the top is 600 px minus
			// markerHalfSize.
			float markerTop = calendarHelper.minuteOfDay(cal) * hourHeight * newScale / 60f - markerHalfSize; //Top + margen para centrar
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeMarker.getLayoutParams();
			params.topMargin = (int) markerTop;
			timeMarker.setLayoutParams(params);
			timeMarker.setVisibility(View.VISIBLE);
		}
		else{timeMarker.setVisibility(View.GONE);}
		//Set scale to  line hour
		for(int i = 0; i < linehours.getChildCount(); i++){
			View currentLay = linehours.getChildAt(i);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentLay.getLayoutParams();
			params.topMargin = (int) (heightHour * newScale * (i + 1));
			currentLay.setLayoutParams(params);
		}
		//Set scale of hours
		RelativeLayout hours = (RelativeLayout) scalableGrid.findViewById(R.id.numHoras);
		for(int i = 0; i < hours.getChildCount(); i++){
			View linehour = hours.getChildAt(i);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linehour.getLayoutParams();
			params.topMargin =  (int) (heightHour * newScale * i);
			linehour.setLayoutParams(params);	
		}
		//Set scale
		LinearLayout contenedor = (LinearLayout) scalableGrid.findViewById(R.id.padre);		
		contenedor.getLayoutParams().height = (int) (viewHeight * newScale);
		for(int i = 0; i < contenedor.getChildCount();i++){
			View vista = contenedor.getChildAt(i);			
			vista.getLayoutParams().height = (int) (viewHeight * newScale);
			// dayViews stays empty until reloadEvents fills it with one renderer per column, in
			// column order.
			if(dayViews.size()> 0){
				dayViews.get(i).setScale(newScale); //Escala de eventos						
			}									
		}
		scale = newScale;
	}
	public void scrollToY(int y){
		if(scrollView != null){
			scrollView.scrollTo(0, y);
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView sv, int x, int y, int oldX, int oldY) {
		// Forwards the vertical offset with the value 1 so the host can align other pages.
		host.syncScroll(y,  1);
	}


	@Override
	public void onScale(ObservableScrollView sv, ScaleGestureDetector detector) {				
		//Check update day view 
		int viewHeight = getResources().getDimensionPixelSize(R.dimen.horas24);
		// Each pinch step also schedules another reloadEvents, so events are redrawn 10 ms later.
		updateDayVisibility();
		//Get new scale
		scale *= detector.getScaleFactor();
		boolean isChanged = false;
		if(scale < 0.65f){
			isChanged = true;//Interrumpir cambio si tiene que cambiar la escala
			scale = 0.65f;
		}
		if(scale > 4.5f){
			isChanged = true;//Interrumpir cambio si tiene que cambiar la escala
			scale = 4.5f;
		}
		// The clamped scale is applied here and passed to the host with the value 0.
		applyScale(scale);
		host.syncScale(scale, 0);
		//Save scale
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		ed.putFloat("scale", scale);
		// DragListener reads the scale back from this preference, so it must be written on every
		// scale change.
		ed.commit();
	}
	/**
	 * 
	 * @return True if all days are enabled...
	 */
	boolean allDaysEnabled(){
		// True only when every one of the seven days is enabled; reloadEvents uses this to decide
		// whether to draw the long-event strip.
		WeekDayPrefs prefs = new WeekDayPrefs();
		return prefs.isMondayEnabled(getActivity())
				&& prefs.isTuesdayEnabled(getActivity()) && prefs.isWednesdayEnabled(getActivity()) &&
				prefs.isThursdayEnabled(getActivity()) && prefs.isFridayEnabled(getActivity()) && prefs.isSaturdayEnabled(getActivity()) &&
				prefs.isSundayEnabled(getActivity());
	}

	/**
	 * Search and hide the disabled days
	 */
	void updateDayVisibility(){
		WeekDayPrefs prefs = new WeekDayPrefs();
		//A la izquierda el domingo
		if(firstDayOfWeek == 1){			
			if(prefs.isMondayEnabled(getActivity())){
				dayHeaders.getChildAt(0).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(0).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(0).setVisibility(View.GONE);
				dayColumns.getChildAt(0).setVisibility(View.GONE);
			}
			if(prefs.isTuesdayEnabled(getActivity())){
				dayHeaders.getChildAt(1).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(1).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(1).setVisibility(View.GONE);
				dayColumns.getChildAt(1).setVisibility(View.GONE);
			}
			if(prefs.isWednesdayEnabled(getActivity())){
				dayHeaders.getChildAt(2).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(2).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(2).setVisibility(View.GONE);
				dayColumns.getChildAt(2).setVisibility(View.GONE);
			}
			if(prefs.isThursdayEnabled(getActivity())){
				dayHeaders.getChildAt(3).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(3).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(3).setVisibility(View.GONE);
				dayColumns.getChildAt(3).setVisibility(View.GONE);
			}
			if(prefs.isFridayEnabled(getActivity())){
				dayHeaders.getChildAt(4).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(4).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(4).setVisibility(View.GONE);
				dayColumns.getChildAt(4).setVisibility(View.GONE);
			}
			if(prefs.isSaturdayEnabled(getActivity())){
				dayHeaders.getChildAt(5).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(5).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(5).setVisibility(View.GONE);
				dayColumns.getChildAt(5).setVisibility(View.GONE);
			}
			if(prefs.isSundayEnabled(getActivity())){
				dayHeaders.getChildAt(6).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(6).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(6).setVisibility(View.GONE);
				dayColumns.getChildAt(6).setVisibility(View.GONE);
			}
		}
		else{//A la izquierda el lunes
			// For any other value, children 0 to 6 are checked against Tuesday through Sunday and
			// then Monday.
			if(prefs.isTuesdayEnabled(getActivity())){
				dayHeaders.getChildAt(0).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(0).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(0).setVisibility(View.GONE);
				dayColumns.getChildAt(0).setVisibility(View.GONE);
			}
			if(prefs.isWednesdayEnabled(getActivity())){				
				dayHeaders.getChildAt(1).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(1).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(1).setVisibility(View.GONE);
				dayColumns.getChildAt(1).setVisibility(View.GONE);
			}
			if(prefs.isThursdayEnabled(getActivity())){
				dayHeaders.getChildAt(2).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(2).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(2).setVisibility(View.GONE);
				dayColumns.getChildAt(2).setVisibility(View.GONE);
			}
			if(prefs.isFridayEnabled(getActivity())){
				dayHeaders.getChildAt(3).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(3).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(3).setVisibility(View.GONE);
				dayColumns.getChildAt(3).setVisibility(View.GONE);
			}
			if(prefs.isSaturdayEnabled(getActivity())){
				dayHeaders.getChildAt(4).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(4).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(4).setVisibility(View.GONE);
				dayColumns.getChildAt(4).setVisibility(View.GONE);
			}			
			if(prefs.isSundayEnabled(getActivity())){
				dayHeaders.getChildAt(5).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(5).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(5).setVisibility(View.GONE);
				dayColumns.getChildAt(5).setVisibility(View.GONE);
			}
			if(prefs.isMondayEnabled(getActivity())){
				dayHeaders.getChildAt(6).setVisibility(View.VISIBLE);
				dayColumns.getChildAt(6).setVisibility(View.VISIBLE);
			}
			else{
				dayHeaders.getChildAt(6).setVisibility(View.GONE);
				dayColumns.getChildAt(6).setVisibility(View.GONE);
			}
		}
		//Retardar carga de eventos hasta que se redibuje el layout ...
		Handler h = new Handler();
		// reloadEvents reads column widths and positions, which are only set after a layout pass;
		// any exception it throws is only printed.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					reloadEvents();					
				} catch (Exception e) {e.printStackTrace();
				}				
			}
		}, 10);

	}

	/**
	 * Re-applies the enabled-day preferences and reloads this week's events.
	 */
	void refresh(){
		updateDayVisibility();
	}

	void reloadEvents(){
		try{
			EventDataSource dataSource = ((AppClass) getActivity().getApplication()).getEventDataSource();
			Calendar hoy = Calendar.getInstance();
			// The loop below calls size() on each day's list, so a day missing from this array
			// ends rendering through the outer catch.
			SparseArray<ArrayList<Elemento>> allEvents = dataSource.getElementsByDayRange(weekStartDay, weekStartDay +7);
			SparseArray<ArrayList<Elemento>> longEvents = null;
			SparseArray<ArrayList<Elemento>> dayEvents;
			//Check for long events!
			if(allDaysEnabled()){//No existe ningún eventos largo si alguno de los días está desactivado...?
				// Index 0 holds the long events and index 1 holds the remaining events for each
				// day.
				ArrayList<SparseArray<ArrayList<Elemento>>> splitEvents = dataSource.splitOvernightElements(allEvents);
				longEvents = splitEvents.get(0);
				dayEvents = splitEvents.get(1);
				new MiniCalendarRenderer(getActivity()).renderEvents(longEventsContainer,longEvents, weekStartDay);
			}
			else{
				longEventsContainer.removeAllViews();
				dayEvents = allEvents;
			}
			//Actualizar marcador hora actual & recalcular objetivo
			//Update display & render
			if((calendarHelper.daysSince1973(hoy)>=weekStartDay)&&(calendarHelper.daysSince1973(hoy)<weekStartDay + 7)){				
				// Uses the same formula as applyScale, with the current scale; this block also
				// fits the marker to today's column horizontally.
				float nowY = (calendarHelper.minuteOfDay(hoy) * hourHeight * scale) / 60f;
				try {											

					float markerTop = nowY - markerHalfSize; //Top + margen para centrar


					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeMarker.getLayoutParams();	

					// Today's column index is today's day number minus weekStartDay, from 0 to 6.
					RelativeLayout todayColumn = (RelativeLayout) dayColumns.getChildAt(calendarHelper.daysSince1973(hoy) - weekStartDay);
					if(todayColumn.getVisibility() != View.VISIBLE){
						timeMarker.setVisibility(View.GONE);
					}
					else{
						timeMarker.setVisibility(View.VISIBLE);
					}
					params.topMargin = (int) markerTop;
					params.leftMargin = todayColumn.getLeft() + markerWidth;				
					params.width = todayColumn.getWidth() - markerWidth;
					timeMarker.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{timeMarker.setVisibility(View.GONE);}
			WeekDayPrefs prefs = new WeekDayPrefs();
			// The list is rebuilt on each reload; applyScale relies on entry i belonging to column
			// i.
			dayViews.clear();//Borrar visualización
			for(int i = weekStartDay; i <weekStartDay+7; i++){
				// Each renderer gets the column area's width divided by the number of enabled
				// days, and its full height.
				dayViews.add(new WeekEventsRenderer(getActivity(),dayColumns.getWidth()/prefs.countEnabledDays(getActivity()),dayColumns.getHeight()));
				RelativeLayout day = (RelativeLayout) dayColumns.getChildAt(i - weekStartDay); //SET scale
				// elements excludes long events when they were split off; normalEvents still
				// includes them and only decides the header dot.
				ArrayList<Elemento> elements = dayEvents.get(i);//index = day
				ArrayList<Elemento> normalEvents = allEvents.get(i);
				LinearLayout dayHeader = (LinearLayout) dayHeaders.getChildAt(i - weekStartDay);			
				TextView title = (TextView) dayHeader.getChildAt(0);
				// A day with any event, long events included, gets the marcadordia drawable on its
				// header; both branches set up the renderer the same way.
				if(normalEvents.size()==0){//Recordar ( != null por comprobación anterior)
					dayViews.get(i - weekStartDay).setup(day, i, elements,scale);
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				else{
					title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.marcadordia, 0, 0, 0);//se puede mejorar I think
					dayViews.get(i - weekStartDay).setup(day, i, elements,scale);
				}			
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	/**
	 * On a drop it moves the dragged view into the target column, snaps it to a 10-minute step and
	 * reports the new day and minute to the host; while dragging it shows the time under the
	 * pointer in the toast. Every event returns true, so the column keeps receiving drag events.
	 */
	class DragListener implements View.OnDragListener{
		@Override 
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DROP:
				// The drag's local state must be the dragged view, which already has a parent.
				View view = (View) event.getLocalState();
				((ViewGroup) view.getParent()).removeView(view);
				ViewGroup contenedor = (ViewGroup) v;
				contenedor.addView(view);
				view.setVisibility(View.VISIBLE);			
				//Restaurar altura
				hourHeight = getResources().getDimensionPixelSize(R.dimen.hora4);
				// Read from preferences, which onScale keeps equal to the scale field.
				float savedScale = prefs.getFloat("scale", 1f);
				// Subtracting half the view's height makes y the top of a view centred under the
				// pointer.
				float offset = view.getHeight() / 2;
				float y = event.getY() - offset;
				int hours = (int) (y / (hourHeight * savedScale));
				// Example with hourHeight 60 and scale 1: y = 155 gives hours = 2, remainder 35, 35 *
				// 6 / 60 = 3.5 truncated to 3, so minutes = 30. The start is 150 minutes and the view
				// goes to y = 150.
				int minutes = (int) (((int) (y % (hourHeight * savedScale)) * 6) / (hourHeight * savedScale)) * 10; //1 intervalo = 60/6 = 10 minutos
				view.setY((hourHeight * savedScale) * (minutes + hours * 60) / 60f);
				int nuevoDia = Integer.parseInt(v.getTag().toString());
				// Reports the day number from the column tag and the start time as minutes since
				// midnight.
				host.moveElement(view,nuevoDia, hours * 60 + minutes);
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				view = (View) event.getLocalState();
				hourHeight = getResources().getDimensionPixelSize(R.dimen.hora4);
				savedScale = prefs.getFloat("scale", 1f);
				offset =  view.getHeight() / 2;
				y = event.getY() - offset;
				hours = (int) (y  / (hourHeight * savedScale));
				minutes = (int) (((int) (y % (hourHeight * savedScale)) * 6) / (hourHeight * savedScale)) * 10; //1 intervalo = 60/6 = 10 minutos				
				nuevoDia = Integer.parseInt(v.getTag().toString());
				DateFormatter df = new DateFormatter(getActivity());
				// Starts at 1 January 1973 plus the target day number; setting MINUTE to the
				// total, such as 150, is normalised by the lenient Calendar to 02:30.
				Calendar c = Calendar.getInstance(); // 1/1/1973
				c.clear();
				c.set(1973, Calendar.JANUARY, 1,0,0,0);
				c.add(Calendar.DAY_OF_YEAR, nuevoDia);
				c.set(Calendar.MINUTE, hours * 60 + minutes);
				toast.setText(df.formatDayMonth(c) + "-" + df.formatClock(c));
				toast.show();
				break;
			default:
				break;
			}
			// Returning true keeps this column receiving the drag's later events.
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read in case the activity was recreated while the fragment was paused.
		host = (PlannerHost) getActivity();
		if(scrollView!=null)
		{
			// The thread only posts to the scroll view, so the scroll itself runs on the UI thread
			// after pending layout work; any exception there is ignored.
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							try
							{
								scrollToY(host.getSharedScrollY());
							}
							catch(Exception ex)
							{							
							}
						}
					});
					
				}
			});
			thread.start();
		}
	}

}
