/*
 * Holds a scheduled entry and orders entries by day, then by minute of that day, through
 * compareTo, so Collections.sort puts the earliest first; equal day and minute compare as 0.
 */
package com.valtaren.weekyplanner;

import android.os.Parcel;
import android.os.Parcelable;

public class SortableEvent implements Comparable, Parcelable {

	long id;
	
	int kind;
	
	String repeat;

	int day;

	int minute;
	
	int minutesBefore;
	
	long eventId;

	public SortableEvent(long id, int kind, String repeat, int day, int minute, int minutesBefore, long eventId) {
		super();
		this.id = id;
		this.kind = kind;
		this.repeat = repeat;
		this.day = day;
		this.minute = minute;
		this.minutesBefore = minutesBefore;
		this.eventId = eventId;
	}

	/**
	 * Example: day 3 minute 600 against day 3 minute 540 returns 1; against day 4, any minute
	 * returns -1.
	 */
	public int compareSchedule(SortableEvent other) {
		
		int value = 1;
		if(day<=other.day){
			if(day < other.day)
				value = -1;
			else if(minute < other.minute)
				value = -1;
			else
				if(minute<=other.minute)
					value = 0;
		}
		return value;
	}

	@Override
	public int compareTo(Object other) {
		return compareSchedule((SortableEvent)other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
