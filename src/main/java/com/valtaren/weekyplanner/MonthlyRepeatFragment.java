/*
 * Lets the user choose between repeating monthly on the same day number or on the nth weekday of
 * the month, and converts that choice into a recurrence rule fragment. onCreateView must run
 * before setDate, getRule and restoreFromRule because it creates the two radio buttons they read
 * and label. setDate must run before getRule when the nth-weekday option is checked, since the
 * rule is computed from the stored date. getRule returns an empty string for the same-day option
 * and "BYDAY=<n><day>;" for the other.
 */
package com.valtaren.weekyplanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class MonthlyRepeatFragment extends android.support.v4.app.Fragment{

    RadioButton monthlyRadio, nthWeekdayRadio;
    Calendar date;
    ViewGroup container;

    public String getRule(){

       String rep = "";
       if (monthlyRadio.isChecked()){
            rep = "";
        } else {
           // DAY_OF_WEEK_IN_MONTH counts occurrences of that weekday so far, e.g. the 17th on the
           // third Tuesday gives 3 and the rule "BYDAY=3TU;".
           int weekNumber = date.get(Calendar.DAY_OF_WEEK_IN_MONTH);
           int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

           if (dayOfWeek == Calendar.SATURDAY){
               rep = "BYDAY="+weekNumber+"SA;";
           } else if (dayOfWeek == Calendar.SUNDAY){
               rep = "BYDAY="+weekNumber+"SU;";
           } else if (dayOfWeek == Calendar.MONDAY) {
               rep = "BYDAY="+weekNumber+"MO;";
           } else if (dayOfWeek == Calendar.TUESDAY) {
               rep = "BYDAY="+weekNumber+"TU;";
           } else if (dayOfWeek == Calendar.WEDNESDAY) {
               rep = "BYDAY="+weekNumber+"WE;";
           } else if (dayOfWeek == Calendar.THURSDAY) {
               rep = "BYDAY="+weekNumber+"TH;";
           } else if (dayOfWeek == Calendar.FRIDAY) {
               rep = "BYDAY="+weekNumber+"FR;";
           }
        }

        return rep;
    }

    public void setContainerVisible(Boolean expand){
        if (expand){
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void restoreFromRule(String rec){
        rec = rec.replace("BYDAY=","");
        // Once the prefix is stripped, anything longer than two characters (such as "3TU;")
        // selects the nth-weekday option; an empty rule leaves the default monthly option checked.
        if (rec.length()>2){
            nthWeekdayRadio.setChecked(true);
        }
    }
    public void setDate(Calendar date){
        this.date = date;
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        String monthWeekdays[] = dfs.getWeekdays();
        int weekNumber = date.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        // Labels the same-day option with the day of month, e.g. 17.
        monthlyRadio.setText(getResources().getString(R.string.monthly_on_day, date.get(Calendar.DAY_OF_MONTH)));

        String weekString = "";
        String[] nthLabels = null;
        switch (date.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SATURDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_sat);
                break;
            case Calendar.SUNDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_sun);
                break;
            case Calendar.MONDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_mon);
                break;
            case Calendar.TUESDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_tues);
                break;
            case Calendar.WEDNESDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_wed);
                break;
            case Calendar.THURSDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_thurs);
                break;
            case Calendar.FRIDAY:
                nthLabels = getResources().getStringArray(R.array.repeat_by_nth_fri);
                break;
        }
        // The array index is the occurrence minus one, so a fifth Friday reads index 4 and every
        // label array needs five entries.
        weekString = nthLabels[date.get(Calendar.DAY_OF_WEEK_IN_MONTH)-1];
        // Capitalises the first character only, so each label must be non-empty.
        weekString = weekString.substring(0, 1).toUpperCase() + weekString.substring(1);
        nthWeekdayRadio.setText(weekString);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {

        container = (ViewGroup) inflater.inflate(R.layout.rep_mes, vg, false);

        monthlyRadio = (RadioButton) container.findViewById(R.id.radioButton1);
        nthWeekdayRadio = (RadioButton) container.findViewById(R.id.radioButton2);

        // Checked by default so getRule yields "" until the user or restoreFromRule picks the
        // other option.
        monthlyRadio.setChecked(true);
        return container;
	}
}
