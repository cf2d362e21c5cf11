package com.valtaren.weekyplanner.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.valtaren.forecast.ForecastService;
import com.valtaren.weekyplanner.DayWeather;
import com.valtaren.weekyplanner.R;

import java.util.Calendar;

/**
 * Keeps the daily forecasts (today and the next days) in a preferences file, keyed by day index
 * since 1 Jan 1973, and maps forecast condition codes to icons. The cache is filled from the
 * forecast service at most once a day.
 */
public class WeatherManager {

	static final String PREFS_NAME = "weather";
	static final String KEY_FETCHED_DAY = "fetched_day";
	static final int FORECAST_DAYS = 5;

	Context context;
	SharedPreferences cache;

	public WeatherManager(Context context) {
		this.context = context;
		this.cache = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @param day day index since 1 Jan 1973
	 * @return the forecast of that day, or null when none is known
	 */
	public DayWeather getDayWeather(int day) {
		int today = AppUtils.daysSince1973(Calendar.getInstance());
		if (cache.getInt(KEY_FETCHED_DAY, -1) != today) {
			update(today);
		}
		int code = cache.getInt("d" + day, -1);
		return code < 0 ? null : new DayWeather(day, code);
	}

	/** Replaces the cached forecasts with the service's answer for today and the next days. */
	void update(int today) {
		try {
			int[] codes = ForecastService.getDailyCodes(context, Calendar.getInstance(), FORECAST_DAYS);
			SharedPreferences.Editor ed = cache.edit();
			ed.clear();
			if (codes != null) {
				for (int i = 0; i < codes.length; i++) {
					ed.putInt("d" + (today + i), codes[i]);
				}
			}
			ed.putInt(KEY_FETCHED_DAY, today);
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param code forecast condition code (2xx storm, 3xx/5xx rain, 6xx snow, 7xx fog, 800 clear,
	 *             80x clouds)
	 * @param style 1 = the small icon of a month cell (the only style in use)
	 */
	public Drawable getWeatherIcon(int code, int style) {
		int res;
		if (code >= 200 && code < 300)
			res = R.drawable.weather_storm;
		else if (code >= 300 && code < 600)
			res = R.drawable.weather_rain;
		else if (code >= 600 && code < 700)
			res = R.drawable.weather_snow;
		else if (code >= 700 && code < 800)
			res = R.drawable.weather_fog;
		else if (code == 800)
			res = R.drawable.weather_clear;
		else
			res = R.drawable.weather_cloudy;
		return context.getResources().getDrawable(res);
	}
}
