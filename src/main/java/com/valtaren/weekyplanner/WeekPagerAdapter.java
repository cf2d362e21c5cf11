/*
 * Supplies WeekFragment pages to a ViewPager, one page per week from the week of 1 January 1973.
 * Each page gets its index and a list of hour labels as arguments. instantiateItem and destroyItem
 * keep a map of live fragments by position for getFragment.
 */
package com.valtaren.weekyplanner;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class WeekPagerAdapter extends FragmentStatePagerAdapter {

	// Main list of fragments
	SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	private WeekFragment currentFragment;
	
	/**
	 * 11200 weeks is about 214 years of pages.
	 */
	private int pageCount=11200;

	// Hours labels (12h)
	ArrayList<String> hourLabels = new ArrayList<String>();

	public WeekPagerAdapter(FragmentManager fm) {
		super(fm);
		// Create AM/PM labels
		for(int i = 0 ; i < 25; i++){

			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(Calendar.HOUR_OF_DAY,i);

			// Labels cover hours 0 to 24 in the default locale; hour 24 rolls over to the next
			// day's midnight.
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");			
			hourLabels.add(sdf.format(c.getTime()));
		}
	}

	// Creates the fragment of the given week page
	@Override
	public Fragment getItem(int position) {
		// Overwritten on each call, so it holds the most recently created page, which need not be
		// the visible one.
		currentFragment = new WeekFragment();

		Bundle args=new Bundle();

		args.putStringArrayList("hora12", hourLabels);
		args.putInt("current_page",position);

		currentFragment.setArguments(args);

		return currentFragment;
	}

	// Activity requires list each ViewPager item 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records whatever super returns, including a fragment it restored, so getFragment sees
		// the instance the pager uses.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {				
		// Removed first, so getFragment returns null for a destroyed page.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}
}
