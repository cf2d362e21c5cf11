/*
 * Supplies the rows of an agenda home-screen widget list for a single day. The constructor works
 * out which day from the launching intent, loads that day's items from the application's shared
 * event data source, and getViewAt turns each item into a row with a click fill-in intent.
 * onDataSetChanged reloads the same dayIndex, so the day chosen at construction stays fixed for
 * this factory's life. When LicenseManager reports no active trial, or the day has no items,
 * getCount reports one row and getViewAt builds a single placeholder row instead.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.valtaren.billing.LicenseManager;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WidgetViewFactory;

import java.util.ArrayList;
import java.util.Calendar;

public class AgendaWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    Context context;	
	ArrayList<Elemento> events;
	EventDataSource eventRepository;
	WidgetViewFactory itemViewBuilder;
    AppUtils weekStartHelper;

    int dayIndex;
    Boolean miniMode;
    int todayOffset;

	
	public AgendaWidgetViewsFactory(Context ctx, Intent intent) {

        PreferenceManager.getDefaultSharedPreferences(ctx);
        weekStartHelper = new AppUtils();
        itemViewBuilder = new WidgetViewFactory(ctx);

        dayIndex = intent.getIntExtra("dia", 0);
        // The -1000 default applies when the "today" extra is absent and fails the test below, so
        // the explicit "dia" day is kept.
        todayOffset = intent.getIntExtra("today", -1000);
        miniMode = intent.getBooleanExtra("mini", false);

        // An offset above -100 makes the day relative to now, e.g. "today"=1 gives
        // daysSince1973(now)+1, ignoring "dia".
        if (todayOffset > -100) {
            Calendar cal = Calendar.getInstance();
            dayIndex = AppUtils.daysSince1973(cal) + todayOffset;
        }

        // The cast requires the application object to be AppClass.
        eventRepository = ((AppClass)ctx.getApplicationContext()).getEventDataSource();
        events = eventRepository.getElementsForDay(dayIndex);
		
		this.context = ctx;
	}
	
	@Override
    public void onCreate() {}
	
	@Override
    public void onDestroy() {}
	
	@Override
    public int getViewTypeCount() {
		return 4; // number of different layouts
	}
	
	@Override
    public boolean hasStableIds() {
		return false;
	}
	
	@Override
    public long getItemId(int index) {
		return 0;
	}
	
	@Override
    public int getCount() {
        // Must agree with getViewAt's branches: three items with an active trial give 3 rows,
        // while zero items or no trial give exactly 1 placeholder row.
        return LicenseManager.WeeklyPlannerStore.isTrialActive(context) && events.size() > 0 ? events.size() : 1;
	}
	
	@Override
    public RemoteViews getLoadingView() {
		return null;
	}
	
	
	@Override
    public void onDataSetChanged() {
        events = eventRepository.getElementsForDay(dayIndex);
	}

	@Override
    public RemoteViews getViewAt(final int index) {

        RemoteViews rviewsParent = new RemoteViews(context.getPackageName(), R.layout.agenda_eventos2);
        rviewsParent.removeAllViews(R.id.idLista);

        if (LicenseManager.WeeklyPlannerStore.isTrialActive(context)) {
            if (events.size() > 0) {
                // index only reaches this line below events.size(), because getCount returned that
                // size for this branch.
                rviewsParent.addView(R.id.idLista, itemViewBuilder.buildEventView(events.get(index), dayIndex, miniMode));
                //Click listeners
                final Intent eventFillIn = new Intent();
                eventFillIn.putExtra("elementoid", events.get(index).getId());
                eventFillIn.putExtra("elementoE", events.get(index));
                // The fill-in extras are merged into the click intent template the widget provider
                // sets on the list, so the receiver reads "elementoid" and "elementoE".
                rviewsParent.setOnClickFillInIntent(R.id.idEvento, eventFillIn);

            } else {
                // Here getCount returned 1, so index is always 0.
                rviewsParent.addView(R.id.idLista, itemViewBuilder.buildNoEventView(index, dayIndex));
                //Click listeners
                final Intent newEventFillIn = new Intent();
                newEventFillIn.putExtra("newevent", 1);
                newEventFillIn.putExtra("neweventday", dayIndex);
                rviewsParent.setOnClickFillInIntent(R.id.idEvento, newEventFillIn);
            }
        } else {
            // Create view to prompt user to buy premium
            rviewsParent.addView(R.id.idLista, itemViewBuilder.buildPremiumView(index));
            //Click listeners
            final Intent intentEmpty1 = new Intent();
            intentEmpty1.putExtra("premium", 1);
            rviewsParent.setOnClickFillInIntent(R.id.idEvento, intentEmpty1);
        }

		return rviewsParent;
	}
}
