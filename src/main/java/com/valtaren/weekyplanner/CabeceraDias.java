/*
 * Fills a row of seven day-name labels, ordered from the week's first day as chosen in
 * preferences. A "dia_inicio" of 1 starts the week on Sunday, 2 on Monday, and any other value
 * keeps the locale's own first day. The labels are the short weekday names in upper case.
 */
package com.valtaren.weekyplanner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * This is a fragment that shows the header of the days.
 */
public class CabeceraDias extends android.support.v4.app.Fragment
{
    ViewGroup headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate view
        headerView = (ViewGroup) inflater.inflate(R.layout.cabecera_dias, container, true);

        //Get variables
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        new AppUtils().applyLanguage(getActivity());
        // The preference is stored as a string and parsed here; a non-numeric value would make
        // parseInt throw.
        int dia_inicio = Integer.parseInt(preferences.getString("dia_inicio", "0"));

        // The array is indexed by Calendar day constants: index 0 is unused, 1 is Sunday and 7 is
        // Saturday.
        String days[] = DateFormatSymbols.getInstance().getShortWeekdays();

        //Get region configuration
        Calendar cal = Calendar.getInstance();
        //Check the first day to start
        if (dia_inicio == 1)
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
        if (dia_inicio == 2)
            cal.setFirstDayOfWeek(Calendar.MONDAY);
        String[] dayNames = new String[7];
        // Any first day other than Sunday, such as Saturday in some locales, falls through to the
        // Monday-first order below.
        if (cal.getFirstDayOfWeek() == Calendar.SUNDAY)
        {
            dayNames[0] = days[1].toUpperCase();
            dayNames[1] = days[2].toUpperCase();
            dayNames[2] = days[3].toUpperCase();
            dayNames[3] = days[4].toUpperCase();
            dayNames[4] = days[5].toUpperCase();
            dayNames[5] = days[6].toUpperCase();
            dayNames[6] = days[7].toUpperCase();
        }
        else
        {
            // Monday-first order takes indices 2 to 7, then 1, which in English gives MON through
            // SAT followed by SUN.
            dayNames[0] = days[2].toUpperCase();
            dayNames[1] = days[3].toUpperCase();
            dayNames[2] = days[4].toUpperCase();
            dayNames[3] = days[5].toUpperCase();
            dayNames[4] = days[6].toUpperCase();
            dayNames[5] = days[7].toUpperCase();
            dayNames[6] = days[1].toUpperCase();
        }

        //Set days
        LinearLayout header = (LinearLayout) headerView.findViewById(R.id.cabeceraDias);
        // The header layout must hold at least seven TextView children in column order.
        for (int i = 0; i < 7; i++)
        {
            TextView child = (TextView) header.getChildAt(i);
            child.setText(dayNames[i]);
        }

        return headerView;
    }


}
