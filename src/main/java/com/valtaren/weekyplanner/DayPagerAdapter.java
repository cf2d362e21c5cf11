/*
 * Supplies day pages to a pager: each position becomes a new DayFragment whose arguments carry
 * that position as its day index, plus hour labels built once in the constructor. Instantiated
 * fragments are kept in a sparse array keyed by position and removed on destroy, so getFragment
 * returns only live pages, else null.
 */
package com.valtaren.weekyplanner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

public class DayPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	SparseArray<Fragment> fragments = new SparseArray();
    private DayFragment lastFragment;
    /**
     * Fixed page total; each position is passed unchanged as the fragment's current_page.
     */
    private int pageCount = 78400;
    ArrayList<String> hourLabels=new ArrayList<String>(); 
	
	public DayPagerAdapter(FragmentManager fm) {
		super(fm);
		//generate the hours text
		for(int i=0; i<25; i++){
			Calendar hourTime = Calendar.getInstance();
			hourTime.clear();
			hourTime.set(Calendar.HOUR_OF_DAY, i);
			hourLabels.add(DateFormat.format("hha", hourTime).toString().toLowerCase());
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		lastFragment=new DayFragment();
		Bundle args=new Bundle();
		//Generate array for day schedule
		args.putStringArrayList("hora12", hourLabels);
		args.putInt("current_page", position);
		lastFragment.setArguments(args);
		return lastFragment;
	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }
    
    @Override
	public int getCount() {
		return pageCount;
	}
    
    public Fragment getFragment(int position){
    	return fragments.get(position);
    }
}
