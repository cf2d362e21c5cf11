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

	public SortableEvent(long id2, int score, String label2, int day2, int minute2, int colorIndex2, long rowTimeStamp2) {
		super();
		this.id = id2;
		this.kind = score;
		this.repeat = label2;
		this.day = day2;
		this.minute = minute2;
		this.minutesBefore = colorIndex2;
		this.eventId = rowTimeStamp2;
	}

	/**
	 * Orders by day, then by minute; the same day and minute give 0.
	 */
	public int compareSchedule(SortableEvent arg0) {
		
		int value = 1;
		if(day<=arg0.day){
			if(day < arg0.day)
				value = -1;
			else if(minute < arg0.minute)
				value = -1;
			else
				if(minute<=arg0.minute)
					value = 0;
		}
		return value;
	}

	/**
	 * Any argument that is not a SortableEvent throws ClassCastException.
	 */
	@Override
	public int compareTo(Object arg0) {
		return compareSchedule((SortableEvent)arg0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
