package com.valtaren.weekyplanner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtaren.commonlibs.ObservableScrollView;
import com.valtaren.commonlibs.ScrollViewListener;
import com.valtaren.weekyplanner.calendar.AnalyticsHelper;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One page of the day pager: the hour grid, the current-time marker, the long events and the
 * regular events of the day whose index is currentPage. The index counts days from 1 January 1973,
 * the same count daysSince1973 returns.
 */
public class DayFragment extends Fragment implements ScrollViewListener {
	
	RelativeLayout rootLayout;
	ObservableScrollView scrollView;
	int currentPage;
	DateFormatter dateFormatter;
	TextView dayNameView;
	RelativeLayout scalableLayout;
	View currentTimeMarker;
	RelativeLayout longEventsContainer;
	ArrayList<Elemento> events;
	int markerOffset;
	WeekEventsRenderer eventLayer;
	SharedPreferences prefs;
	PlannerHost host;
	int hourHeightPx;
	Toast toast;
	float viewHeight;
	AppUtils calendarHelper=new AppUtils();
	/**
	 * Pixel scale of one hour. It starts at 1 and is replaced by the saved "scale" preference in
	 * onCreateView.
	 */
	float scale=1f; 
	
	public DayFragment(){
		// Keeps the list non-null before the first refresh.
		events = new ArrayList<Elemento>();
	}
	
	/**
	 * Update the current hour marker, the day icon and the events of this day
	 */
	void refreshEvents(){
		// Any failure is only logged. It is reported to analytics when the fragment is still
		// attached, because getActivity() is null once detached.
		try {
			EventDataSource eventsData=((AppClass)getActivity().getApplication()).getEventDataSource();
			
			//set marker
			Calendar todayDate=Calendar.getInstance();
			int todayPosition=calendarHelper.daysSince1973(todayDate);
			
			if(todayPosition==currentPage){
				//get top margin
				float percentDayPassed=(calendarHelper.minuteOfDay(todayDate)*hourHeightPx*scale)/60f;
				// Subtracting markerOffset puts the middle of the marker, not its top, on the
				// current time.
				float topMargin=percentDayPassed-markerOffset;
				//set to the marker
				RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) currentTimeMarker.getLayoutParams();
				lparams.topMargin=(int)topMargin;
				currentTimeMarker.setLayoutParams(lparams);
				//show it
				currentTimeMarker.setVisibility(View.VISIBLE);
			}else{
				//hide it
				currentTimeMarker.setVisibility(View.GONE);
			}
			
			//get long events and regular events and update
			ArrayList<SparseArray<ArrayList<Elemento>>> groupedEvents=eventsData.splitOvernightElements(eventsData.getElementsByDayRange(currentPage, currentPage+1));
			//recreate the views for long events
			MiniCalendarRenderer mcr=new MiniCalendarRenderer(getActivity());
			mcr.renderEvents(longEventsContainer, groupedEvents.get(0), currentPage);
			//update the regular events
			ArrayList<Elemento> elements=groupedEvents.get(1).get(currentPage);
			//create the events layer
			eventLayer=new WeekEventsRenderer(getActivity(), rootLayout.getWidth(), viewHeight);
			Log.d("dasdad",groupedEvents.get(0).get(currentPage).size()+ " " +groupedEvents.get(1).get(currentPage).size());
			//set icon in case there is any event
			if(groupedEvents.get(0).get(currentPage).size()+groupedEvents.get(1).get(currentPage).size()==0){
				dayNameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				eventLayer.setup(rootLayout,currentPage,elements,scale);
			}else{
				dayNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.marcadordia,0, 0, 0);
				eventLayer.setup(rootLayout,currentPage,elements,scale);
			}
			//update the list
			events=elements;
		} catch (Exception e) {
			e.printStackTrace();
			if(getActivity()!=null){
				
				AnalyticsHelper.trackEvent(getActivity(), "fragmentday", "actualiza", e.getMessage()+"");
			}
			
		}
	}
	
	/**
	 * Scales the view
	 * @param _scale the new scale factor
	 */
	void applyScale(float _scale){
		int nHorasDim=getResources().getDimensionPixelSize(R.dimen.horas24);
		// Height of one hour, truncated by integer division. For example 1200 / 24 = 50.
		int hora4dim=nHorasDim/24;		
		
		//scale the hours
		RelativeLayout linesLayout=(RelativeLayout)scalableLayout.findViewById(R.id.listaHoras);
		//calculate the margin of the marker
		Calendar todayDate=Calendar.getInstance();
		int todayPosition=calendarHelper.daysSince1973(todayDate);		
		if(todayPosition==currentPage){
			//get top margin
			float percentDayPassed=(calendarHelper.minuteOfDay(todayDate)*hourHeightPx*_scale)/60f;
			float topMargin=percentDayPassed-markerOffset;
			//set to the marker
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) currentTimeMarker.getLayoutParams();
			lparams.topMargin=(int)topMargin;
			currentTimeMarker.setLayoutParams(lparams);
			//show it
			currentTimeMarker.setVisibility(View.VISIBLE);
		}else{
			//hide it
			currentTimeMarker.setVisibility(View.GONE);
		}
		
		//modify the dot positions into the lines layout
		for(int i=0; i<linesLayout.getChildCount(); i++){
			View line=linesLayout.getChildAt(i);
			//get the relative params and position them
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) line.getLayoutParams();
			// Line i sits at the end of hour i, so the first line is one hour down.
			lparams.topMargin=(int)((hora4dim*_scale)*(i+1));
			line.setLayoutParams(lparams);
		}
		//modify the hour tags position
		RelativeLayout hoursLayout=(RelativeLayout)scalableLayout.findViewById(R.id.numHoras);
		for(int i=0; i<hoursLayout.getChildCount(); i++){
			View hourTag=hoursLayout.getChildAt(i);
			//get the relative params and position them
			RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) hourTag.getLayoutParams();
			// Hour label i sits at the start of hour i, so label 0 is at the top.
			lparams.topMargin=(int)((hora4dim*_scale)*i);
			hourTag.setLayoutParams(lparams);
		}
		//Resize the lower scrollable part
		rootLayout.getLayoutParams().height=(int)(nHorasDim*_scale);
		//re-draw the events
		if(eventLayer!=null)
			eventLayer.setScale(_scale);
		// Stored last, so refreshEvents and later gestures use the scale that was just applied.
		scale=_scale;
	}
	
	/**
	 * Scrolls the scrollview to the desired position. Must be called through UI thread
	 * @param y a y offset in pixels
	 */
	public void scrollToY(int y){
		if(scrollView!=null){
			scrollView.scrollTo(0, y);
		}
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		//tell the parent activity that the position has been changed
		try {
			// Failures in the host, including a null host before onCreateView, are swallowed so
			// scrolling keeps working.
			host.onScrollPositionChanged(y, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onScale(ObservableScrollView scrollView, ScaleGestureDetector detector) {
		int nHorasDim=getResources().getDimensionPixelSize(R.dimen.horas24);
		scale=scale*detector.getScaleFactor();
		
		Boolean clamped=false;
		//limit the scale
		if(scale<0.65f){
			clamped=true;
			scale=0.65f;
		}
			
		if(scale>4.5f){
			clamped=true;
			scale=4.5f;
		}
		
		applyScale(scale);
		
		//emit a listener of changes in scale
		try {
			host.onScaleChanged(scale, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//save the value
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putFloat("scale", scale);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the page shows day 0, which is 1 January 1973.
		currentPage =  getArguments() != null ? getArguments().getInt("current_page") : 0;
		toast=Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//generate custom layout
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_day, container, false);
		    
		final FragmentActivity activity = getActivity();
		dateFormatter=new DateFormatter(activity);
		//get the custom host to communicate position changes
		host=(PlannerHost)getActivity();
		//Set the scrollview listener
	    rootLayout=(RelativeLayout)rootView.findViewById(R.id.padre);
	    scalableLayout=(RelativeLayout)rootView.findViewById(R.id.escalable);
	    scrollView=(ObservableScrollView)rootView.findViewById(R.id.scroll);
	    scrollView.setScrollViewListener(this);
	    //get the marker for the current hour
	    currentTimeMarker=rootView.findViewById(R.id.marcadorHora);
	    //get the container for the long events (overnight and alldays)
	    longEventsContainer=(RelativeLayout)rootView.findViewById(R.id.idContenedorLargos);
	    //get height of hour px size
	    hourHeightPx=getResources().getDimensionPixelSize(R.dimen.hora4);
	    // Half of 9dp in pixels, with the cast before the integer division. At density 2: 18 / 2 =
	    // 9.
	    markerOffset=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, getResources().getDisplayMetrics())/2;
	    
	    //load saved scaling
	    prefs=PreferenceManager.getDefaultSharedPreferences(getActivity());
	    scale=prefs.getFloat("scale", 1f);
	    applyScale(scale);
	    
	    //localize hours
		//get preferences about the hours
		int timeFormatPref=Integer.parseInt(prefs.getString("formato_hora", "0"));
		RelativeLayout hoursLayout=(RelativeLayout)rootView.findViewById(R.id.numHoras);
		// 12-hour labels are used when the "formato_hora" preference is "1", or when it is "0" and
		// the system is not set to 24-hour time. A non-numeric preference makes parseInt throw.
		if((!DateFormat.is24HourFormat(getActivity()) && timeFormatPref==0) || timeFormatPref==1){
			for(int i=0; i<hoursLayout.getChildCount(); i++){
				Calendar hourTime = Calendar.getInstance();
				// Clearing leaves only the hour set, so label i shows hour i across two lines,
				// hour above the AM/PM marker.
				hourTime.clear();
				hourTime.set(Calendar.HOUR_OF_DAY, i);
				SimpleDateFormat sdf = new SimpleDateFormat("hh\na",AppUtils.getAppLocale(getActivity()));
				((TextView)hoursLayout.getChildAt(i)).setText(sdf.format(hourTime.getTime()));
				((TextView)hoursLayout.getChildAt(i)).setTypeface(MainActivity.createTypeface(9));
			}
		}else{
			for(int i=0; i<hoursLayout.getChildCount(); i++){
				TextView hourLabel=(TextView)hoursLayout.getChildAt(i);
				hourLabel.setTypeface(MainActivity.createTypeface(9));
			}
		}
		//Set current day properly
		dayNameView=(TextView)rootView.findViewById(R.id.idNombreDia);
		//see if today is this day
		Calendar todayDate=Calendar.getInstance();
		int todayPosition=calendarHelper.daysSince1973(todayDate);
		//generate day date
		Calendar currentDate=Calendar.getInstance();
		currentDate.set(1973, Calendar.JANUARY, 1);
		// Page index to date: page 365 gives 1 January 1974.
		currentDate.add(Calendar.DAY_OF_YEAR, currentPage);
		//set day
		if(todayPosition==currentPage){
			dayNameView.setTypeface(MainActivity.createTypeface(10));
		}else{
			dayNameView.setTypeface(MainActivity.createTypeface(11));
		}
		dayNameView.setText(this.dateFormatter.formatDateTime(currentDate));
		
		//set tag for drop position
		rootLayout.setTag(currentPage);
		//Set drag and drop listener for Android APIs 11+
		if (getResources().getBoolean(R.bool.is_post_api_11)) {
			rootLayout.setOnDragListener(new DayDragListener());
		}
		
		return rootView;
	}		
	
	@Override
	public void onResume() {
		super.onResume();
		//obtain an instance of the parent activity
		host=(PlannerHost)getActivity();
		//translate the scrollview position to the last scrollview position
		if(scrollView!=null){
			Thread s=new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The thread only posts. The scroll itself runs on the UI thread, as scrollToY
					// requires, after the pending layout work.
					scrollView.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								scrollToY(host.getScrollPosition());
							} catch (Exception e) {}
						}
					});				
				}
			});
			s.start();
		}		
	}
	
	/**
	 * Class that defines the behaviour when an event is dragged to this fragment.<br/>
	 * It takes the position of the dragged view and translate it into hour and minutes<br/>
	 * The pointer y is taken as the center of the dragged view
	 */
	class DayDragListener implements View.OnDragListener {
		public DayDragListener(){}
		
		@Override
		public boolean onDrag(View v, DragEvent event) {
			int action = event.getAction();
		    switch (action) {
			    case DragEvent.ACTION_DRAG_STARTED:
			    
			        break;
			    case DragEvent.ACTION_DRAG_ENTERED:
			        
			        break;
			    case DragEvent.ACTION_DRAG_EXITED:
			        
			        break;
			    case DragEvent.ACTION_DROP: {
			        // Dropped, reassigne View to ViewGroup
			        View view = (View) event.getLocalState();
			        //fix previous parent and drop in the new parent
			        ViewGroup owner = (ViewGroup) view.getParent();
			        // A view can have only one parent, so it must leave its old container before
			        // addView.
			        owner.removeView(view);
			        //save height of hour
			        hourHeightPx=getResources().getDimensionPixelSize(R.dimen.hora4);
			        //apply scale
			        float scale=prefs.getFloat("scale", 1f);
			        //add to the new parent
			        ViewGroup container = (ViewGroup) v;
			        container.addView(view);
			        view.setVisibility(View.VISIBLE);
			        
			        //translate y to position
			        float dropY=event.getY()-view.getHeight()/2;
			        int hours=(int)(dropY/(hourHeightPx*scale));
			        // Minutes snap down to 10-minute steps. With hourHeightPx 50, scale 1 and
			        // dropY 137: 2 hours, remainder 37, 37*6/50 = 4, so 40 minutes and 160 in
			        // total. The view is then placed at 50*160/60 ≈ 133 px.
			        int tensMinutes=((int)(((int)(dropY%(hourHeightPx*scale)))*6/(hourHeightPx*scale)))*10;
			        int minutes=hours*60+tensMinutes;
			        float pos=(hourHeightPx*scale)*minutes/60f;
			        
			        view.setY(pos);
			        // Get the day of the drop target
			        int tag = Integer.parseInt(v.getTag().toString());
			        host.onDrop(view,tag,minutes);
			        break;
			    }
			    case DragEvent.ACTION_DRAG_ENDED:
			        break;
			    case DragEvent.ACTION_DRAG_LOCATION: {
			    	//tricky part. Showing a tooltip about the hour where you want to place it
			        View vSel = (View) event.getLocalState();
			        //save height of hour
			        hourHeightPx=getResources().getDimensionPixelSize(R.dimen.hora4);
			        //apply scale
			        float scale=prefs.getFloat("scale", 1f);
			        float dropYPre=event.getY()-vSel.getHeight()/2;
			        int hoursPre=(int)(dropYPre/(hourHeightPx*scale));
			        // Same snapping as the drop, so the tooltip shows the time the drop will use.
			        int tensMinutesPre=((int)(((int)(dropYPre%(hourHeightPx*scale)))*6/(hourHeightPx*scale)))*10;
			        int minutesPre=hoursPre*60+tensMinutesPre;
			        // Get the day of the drop target
			        int tagPre = Integer.parseInt(v.getTag().toString());
			        //obtain the date formatter
			        DateFormatter plannerDF=new DateFormatter(getActivity()); 
			        //get text
			        Calendar fecha=Calendar.getInstance();
			        fecha.clear();
			        fecha.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
			        fecha.add(Calendar.DAY_OF_YEAR, tagPre);
			        // The lenient Calendar carries the minutes over into hours. 160 minutes
			        // becomes 02:40 on that day.
			        fecha.set(Calendar.MINUTE, hoursPre*60+tensMinutesPre);
			        // The single toast from onCreate is reused, so each location event replaces
			        // its text instead of stacking new toasts.
			        toast.setText(plannerDF.formatDayMonth(fecha) + "-" + plannerDF.formatClock(fecha));
			        toast.show();
			        break;
			    }
			    default:
			    	break;
		    }		    
		    // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the
		    // rest of the drag's events.
		    return true;
		}				
	};
}
