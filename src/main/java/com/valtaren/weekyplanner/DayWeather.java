package com.valtaren.weekyplanner;

/**
 * The forecast of one day: day index since 1 Jan 1973 and the forecast condition code.
 */
public class DayWeather {
	public int day;
	public int weatherCode;

	public DayWeather(int day, int weatherCode) {
		this.day = day;
		this.weatherCode = weatherCode;
	}
}
