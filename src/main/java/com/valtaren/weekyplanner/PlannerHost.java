package com.valtaren.weekyplanner;

import android.view.View;

import java.util.Calendar;

/**
 * The activity that holds the week, day and month pages (MainActivity). Fragments, renderers and
 * adapters cast their activity to it. Some jobs are called under two names (the week pages use
 * one, the day pages the other); the second int of the scroll/scale calls says who sent it:
 * 0 = week scale, 1 = week scroll, 2 = day scale, 3 = day scroll.
 */
public interface PlannerHost {

	/** A week page scrolled to y: the other pages follow. */
	void syncScroll(int y, int source);

	/** Same job as syncScroll, sent from day pages. */
	void onScrollPositionChanged(int y, int source);

	/** A week page was pinched to this scale: the other pages follow. */
	void syncScale(float scale, int source);

	/** Same job as syncScale, sent from day pages (the value is the zoom scale). */
	void onScaleChanged(float scale, int source);

	/** The last shared scroll position. */
	int getSharedScrollY();

	/** Same job as getSharedScrollY. */
	int getScrollPosition();

	/** The event view v (its tag is the Elemento) was dropped on day (since 1 Jan 1973) at startMinute. */
	void moveElement(View v, int day, int startMinute);

	/** Same job as moveElement. */
	void onDrop(View v, int day, int startMinute);

	/** Select the event view v (its tag is the Elemento). */
	void select(View v);

	void clearSelection();

	boolean hasSelection();

	/** Offer a new event in the free slot shown by slot; r.refresh() removes the slot afterwards. */
	void showSlotMenu(View slot, WeekEventsRenderer r);

	/** A day of the previous or next month was tapped in the month view. */
	void onDateSelected(Calendar c);

	/** A day of the shown month was tapped in the month view. */
	void onDaySelected(Calendar c);

	/** 0 week, 1 agenda, 2 day, 3 month. */
	void setViewMode(int mode);

	void editEvent(Elemento e, View row);

	void showAccounts();

	void closeDrawer();

	void openPreferences();

	void buyFullVersion();

	void showDaysSelector();

	/** Events changed: reload the visible pages. */
	void refreshEvents();

	/** The visible device calendars changed. */
	void onCalendarsChanged();
}
