package com.valtaren.weekyplanner;

import java.util.ArrayList;

//Utility class for making the reminder data structure simpler.
//Format for data is like this:
//  N|75;P|45;A|65;
//  Reminders are separated from each other by ";"
//  The letter N, A or P selects the kind 0, 1 or 2.
//  After "|" comes the number of minutes.
//
public class ReminderSpec
{
	public int kind;
	public int position = 0 ;
	public int minutesBefore;
	public long reminderId;
	
	// Create a new Reminder
	public ReminderSpec(long reminderId, int minutesBefore, int kind) {
		this.reminderId		= reminderId;
		this.minutesBefore	= minutesBefore;
		this.kind			= kind;
	}

	public String toString() {
		if(kind == 0)		
			return "N|"+minutesBefore+";";
		else if(kind == 1)
			return "A|"+minutesBefore+";";
		else
			return "P|"+minutesBefore+";";
		}
	
	//
	// Parse a string with the reminders
	static ArrayList<ReminderSpec> parse(String in)
	{
		// An empty string gives an empty list. A null string throws.
		ArrayList<ReminderSpec> data = new ArrayList<ReminderSpec>();
		
		if(in.length() > 0)
		{
			// String.split drops trailing empty pieces, so a trailing ";" adds no entry.
			String[] reminders = in.split("\\;");
			for(String value : reminders)
			{
				// Entries of two characters or fewer, such as "N|", are skipped. The character
				// after the letter is never checked.
				if(value.length() > 2)
				{					
					String letter = value.substring(0,1);
					String number = value.substring(2);
					if(number.length() == 0) number = "0";
							
					// N gives 0, A gives 1, P gives 2, and any other letter gives 0. This matches
					// toString.
					int kindInt = letter.contentEquals("N")?0:(letter.contentEquals("A")?1:0);
					kindInt		= letter.contentEquals("P")?2:kindInt;
					
					// Non-numeric minutes throw NumberFormatException.
					int minutesBefore = Integer.valueOf(number);
					data.add(new ReminderSpec(-1,minutesBefore, kindInt));
				}
			}
		}
		return data;
	}
}
