/*
 * Turns Calendar values into display strings through Android's DateUtils. The constructor calls
 * applyLanguage on the context before any formatting, so every method formats with the context as
 * prepared there. formatEventTimes chooses between relative labels (today, tomorrow), a time-only
 * range and date-plus-time forms by comparing day numbers from AppUtils. The other methods each
 * wrap one DateUtils call with a fixed set of flags. Every method except formatDateTime catches
 * any exception, prints it, reports it through AnalyticsHelper and returns the empty string.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.valtaren.weekyplanner.calendar.AnalyticsHelper;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.Calendar;

public class DateFormatter {
    Context context;
    AppUtils calendarHelper;
    String separator = "";

    public DateFormatter(Context appContext) {
        calendarHelper = new AppUtils();
        this.context = appContext;

        calendarHelper.applyLanguage(this.context);
    }

    /**
     * Builds the label for an event running from beginTime to endTime, as seen from the day given
     * by dayPosition. A multi-day span that runs exactly from minute 0 of one day to minute 0 of
     * the next is shown as all-day: today, tomorrow or an abbreviated date. Any other multi-day
     * span gets a range with both dates and times. A same-day span gets the bare time range when
     * it starts on dayPosition. Otherwise the time range is prefixed with today, tomorrow or an
     * abbreviated date.
     */
    public String formatEventTimes(int dayPosition, Calendar beginTime, Calendar endTime) {
        String formattedTime = "";

        try {
            int flags = android.text.format.DateUtils.FORMAT_SHOW_TIME;

            // 24-hour output is added only when the device setting asks for it, and every
            // time-showing branch below reuses these flags.
            if (android.text.format.DateFormat.is24HourFormat(this.context)) {
                flags = flags | android.text.format.DateUtils.FORMAT_24HOUR;
            }

            Calendar today = Calendar.getInstance();
            AppUtils.calendarForDay(dayPosition);

            int todayDay = AppUtils.daysSince1973(today);
            int beginDay = AppUtils.daysSince1973(beginTime);
            int endDay = AppUtils.daysSince1973(endTime);

            Resources res = this.context.getResources();

            // Different day numbers mean the event crosses at least one midnight.
            if (beginDay != endDay) {
                int beginHour = AppUtils.minuteOfDay(beginTime);
                int endHour = AppUtils.minuteOfDay(endTime);

                // All-day case, for example beginDay 500 at minute 0 and endDay 501 at minute 0.
                // With todayDay 499 this picks the tomorrow string; with todayDay 400 it falls
                // through to a plain date.
                if (beginDay + 1 == endDay && beginHour == 0 && endHour == 0) {
                    if (beginDay == todayDay) {
                        formattedTime = res.getString(R.string.today);
                    } else if (beginDay == todayDay + 1) {
                        formattedTime = res.getString(R.string.tomorrow);
                    } else {
                        // beginTime is passed as both ends of the range so a single abbreviated
                        // date is printed, with no time.
                        formattedTime = android.text.format.DateUtils
                                .formatDateRange(this.context, beginTime.getTimeInMillis(),
                                        beginTime.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL |
                                                android.text.format.DateUtils
                                                        .FORMAT_SHOW_DATE).toString();
                    }
                } else {
                    // Date flags are added to the time flags so the label for a span across days
                    // shows both dates as well as both times.
                    flags |= DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE;
                    formattedTime = android.text.format.DateUtils
                            .formatDateRange(this.context, beginTime.getTimeInMillis(),
                                    endTime.getTimeInMillis(), flags).toString();
                }
            } else {
                formattedTime = android.text.format.DateUtils
                        .formatDateRange(this.context, beginTime.getTimeInMillis(),
                                endTime.getTimeInMillis(), flags).toString();

                // When the event starts on the day passed as dayPosition, only the time range is
                // kept. This test runs before the today and tomorrow tests, so it wins when
                // dayPosition is also today.
                if (beginDay == dayPosition) {
                    formattedTime = "";
                    formattedTime += android.text.format.DateUtils
                            .formatDateRange(this.context, beginTime.getTimeInMillis(),
                                    endTime.getTimeInMillis(), flags).toString();

                } else if (beginDay == todayDay) {
                    formattedTime = res.getString(R.string.today_at_time_fmt,
                            formattedTime);

                } else if (beginDay == todayDay + 1) {
                    formattedTime = res.getString(R.string.tomorrow_at_time_fmt,
                            formattedTime);

                } else {
                    // The abbreviated start date gets a trailing space before it and the time
                    // range are passed to date_time_fmt.
                    String timeString =
                            android.text.format.DateUtils.formatDateTime(this.context,
                                    beginTime.getTimeInMillis(),
                                    android.text.format.DateUtils.FORMAT_ABBREV_ALL
                                            | android.text.format.DateUtils.FORMAT_SHOW_DATE)
                                    + " ";

                    formattedTime = res.getString(R.string.date_time_fmt, timeString, formattedTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
            // Resets the label so a half-built value, such as a time range set before getString
            // failed, is not returned.
            formattedTime = "";
        }

        return formattedTime;
    }

    /**
     * Formats a date with its weekday. Unlike the other methods it has no try block, so a null c
     * or a failing call reaches the caller.
     */
    public String formatDateTime(Calendar c) {
        String formatted = DateUtils.formatDateTime(this.context, c.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);

        return formatted;
    }

    /**
     * Formats a date-only range between the two calendars, with no time; on failure it returns the
     * empty string.
     */
    public String formatDateRange(Calendar beginTime, Calendar endTime) {
        String formattedTime = "";

        try {
            // result is not used
            android.text.format.DateFormat.is24HourFormat(this.context);

            formattedTime = android.text.format.DateUtils.formatDateRange(this.context,
                    beginTime.getTimeInMillis(), endTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE).toString();

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }

        return formattedTime;
    }

    /**
     * Formats only the date part of date, since FORMAT_SHOW_DATE is the only flag set.
     */
    public String formatTime(Calendar date) {
        String formattedTime = "";

        try {
            int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE;

            formattedTime = DateUtils.formatDateTime(this.context, date.getTimeInMillis(), flags);

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }

        return formattedTime;
    }

    /**
     * Formats a date range like formatDateRange, but with abbreviated month names.
     */
    public String formatDateRangeAbbrev(Calendar date1, Calendar date2) {
        String result = "";

        try {
            int flags =
                    DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_DATE;
            result = DateUtils
                    .formatDateRange(this.context, date1.getTimeInMillis(),
                            date2.getTimeInMillis(), flags).toString();

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }
        return result;
    }

    /**
     * flags stays FORMAT_SHOW_TIME unless the device uses the 24-hour setting, in which case
     * FORMAT_24HOUR is added.
     */
    public String formatClock(Calendar date) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        String formattedTime = "";

        try {
            if (android.text.format.DateFormat.is24HourFormat(this.context)) {flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;}

            // Only the time is shown; the date part of the calendar is left out.
            formattedTime = DateUtils.formatDateTime(this.context, date.getTimeInMillis(), flags);

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }

        return formattedTime;
    }

    /**
     * Formats the weekday plus the date, both abbreviated. This is the only formatter here that is
     * package-private.
     */
    String formatDayMonth(Calendar date) {
        String result = "";
        try {
            int flags = DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_ABBREV_ALL
                    | DateUtils.FORMAT_SHOW_DATE;
            result = DateUtils
                    .formatDateTime(this.context, date.getTimeInMillis(), flags);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }

        return result;
    }

    /**
     * Formats an abbreviated date with no weekday and no time.
     */
    public String formatDateShort(Calendar date) {
        String result = "";
        try {
            int flags = DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_ABBREV_ALL;
            result = DateUtils
                    .formatDateTime(this.context, date.getTimeInMillis(), flags);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fechaformato", "getDayandHour",
                    e.getMessage());
        }

        return result;
    }
}
