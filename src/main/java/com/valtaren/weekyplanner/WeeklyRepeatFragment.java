/*
 * Shows a grid of seven weekday toggles ordered Monday to Sunday and converts the ticked days to
 * and from a "BYDAY=" rule. A boolean resource read in onCreateView picks one of two modes: with
 * choice mode the grid's own checked positions hold the state, without it each CheckedTextView
 * cell holds its own tick, and every method branches on usesChoiceMode. setDate ticks the weekday
 * of the given date and stores the date, which the click listener later uses to keep that day
 * ticked. onCreateView must run first, since it sets the grid, adapter and mode flag the other
 * methods use.
 */
package com.valtaren.weekyplanner;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class WeeklyRepeatFragment extends android.support.v4.app.Fragment {

    ViewGroup container;
    GridView weekdayGrid;
    Boolean usesChoiceMode;
    ArrayAdapter<String> adapter;
    Calendar date;

    public String getRule(){

        String rep = "BYDAY=";

        // In choice mode the grid's checked positions are used directly.
        SparseBooleanArray checked = weekdayGrid.getCheckedItemPositions();
        if (!usesChoiceMode) {
            // Without choice mode the ticks live only on the child views
            checked = new SparseBooleanArray();
            // Child i is read as day position i, Monday first, the same order the adapter was
            // filled in.
            for (int i = 0; i < weekdayGrid.getChildCount(); i++) {
                checked.put(i, ((CheckedTextView) weekdayGrid.getChildAt(i)).isChecked());
            }
        }
        // SparseBooleanArray.get returns false for absent keys, so positions never recorded count
        // as unticked.
        if (checked.get(0)) {
            // Mon
            rep = rep + "MO,";
        }
        if (checked.get(1)) {
            // Tue
            rep = rep + "TU,";
        }
        if (checked.get(2)) {
            // Wed
            rep = rep + "WE,";
        }
        if (checked.get(3)) {
            // Thu
            rep = rep + "TH,";
        }
        if (checked.get(4)) {
            // Fri
            rep = rep + "FR,";
        }
        if (checked.get(5)) {
            // Sat
            rep = rep + "SA,";
        }
        if (checked.get(6)) {
            // Sun
            rep = rep + "SU,";
        }

        // Take the comma off again
        rep = rep.substring(0, rep.length()-1);
        // The trailing comma is dropped before ";", e.g. Mon and Fri ticked give "BYDAY=MO,FR,"
        // then "BYDAY=MO,FR;"; with nothing ticked the "=" is dropped instead, giving "BYDAY;".
        rep = rep + ";";

        return rep;
    }

    public void setExpanded(Boolean expand){
        // Expanded height is twice the semanaheight dimension and collapsed height is 0; without
        // choice mode the view is set to height 0 whatever expand is.
        if (usesChoiceMode) {
            if (expand) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.semanaheight) * 2);
                // getView needs onCreateView to have returned a view already.
                getView().setLayoutParams(params);
                container.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                getView().setLayoutParams(params);
                container.setVisibility(View.GONE);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            getView().setLayoutParams(params);
        }
    }

    public void restoreFromRule(String rec){
        // Clear the choices
        weekdayGrid.clearChoices();
        if (usesChoiceMode) {
            // Matching uses contains, so each two-letter code anywhere in the rule ticks its
            // position, e.g. "BYDAY=MO,WE;" ticks 0 and 2.
            if (rec.contains("SU")) {
                // Sun
                weekdayGrid.setItemChecked(6, true);
            }
            if (rec.contains("MO")) {
                // Mon
                weekdayGrid.setItemChecked(0, true);
            }
            if (rec.contains("TU")) {
                // Tue
                weekdayGrid.setItemChecked(1, true);
            }
            if (rec.contains("WE")) {
                // Wed
                weekdayGrid.setItemChecked(2, true);
            }
            if (rec.contains("TH")) {
                // Thu
                weekdayGrid.setItemChecked(3, true);
            }
            if (rec.contains("FR")) {
                // Fri
                weekdayGrid.setItemChecked(4, true);
            }
            if (rec.contains("SA")) {
                // Sat
                weekdayGrid.setItemChecked(5, true);
            }
        } else {
            // Without choice mode clearChoices does not touch the cells, so their ticks are reset
            // here first.
            for (int i = 0; i < weekdayGrid.getChildCount(); i++) {
                ((CheckedTextView) weekdayGrid.getChildAt(i)).setChecked(false);
            }
            if (rec.contains("SU")) {
                // Sun
                ((CheckedTextView) weekdayGrid.getChildAt(6)).setChecked(true);
            }
            if (rec.contains("MO")) {
                // Mon
                ((CheckedTextView) weekdayGrid.getChildAt(0)).setChecked(true);
            }
            if (rec.contains("TU")) {
                // Tue
                ((CheckedTextView) weekdayGrid.getChildAt(1)).setChecked(true);
            }
            if (rec.contains("WE")) {
                // Wed
                ((CheckedTextView) weekdayGrid.getChildAt(2)).setChecked(true);
            }
            if (rec.contains("TH")) {
                // Thu
                ((CheckedTextView) weekdayGrid.getChildAt(3)).setChecked(true);
            }
            if (rec.contains("FR")) {
                // Fri
                ((CheckedTextView) weekdayGrid.getChildAt(4)).setChecked(true);
            }
            if (rec.contains("SA")) {
                // Sat
                ((CheckedTextView) weekdayGrid.getChildAt(5)).setChecked(true);
            }
        }
    }

    public void setDate(Calendar date){

        int i = 1;

        // Grab the day of the week from the date
        int todayHighlight = date.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 and Monday 2, so subtracting 2 gives Monday 0; Sunday becomes
        // -1 and is wrapped to 6 below.
        todayHighlight = todayHighlight - 2;

        if (todayHighlight < 0){
            todayHighlight = todayHighlight + 7;
        }
        this.date = date;
        // If API 11+, use the grid view choice highlight
        if (usesChoiceMode) {
            // Highlight the grid until the user changes it
            weekdayGrid.clearChoices();
            weekdayGrid.setItemChecked(todayHighlight, true);
        } else {

        	// Cells are children 0 to 6; the catch absorbs failures such as a null child when the
        	// grid has not laid out its cells yet.
        	for (i=1;i<8;i++){

                try {
                    CheckedTextView ctv = (CheckedTextView) weekdayGrid.getChildAt(i-1);
                    if (i - 1 == todayHighlight){
                        ctv.setChecked(true);
                    } else {
                        ctv.setChecked(false);
                    }

                } catch (Exception e) {

                }
        	}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle bundle) {

        // Create the view
        container = (ViewGroup) inflater.inflate(R.layout.rep_semana, vg, false);

        // Check if we can use the grid view choice mode
        usesChoiceMode = getResources().getBoolean(R.bool.is_post_api_11);

        // Get day labels
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        // getShortWeekdays is indexed by Calendar day constants, with 1 Sunday through 7 Saturday,
        // so copying from 2 and appending index 1 gives Monday to Sunday in positions 0 to 6.
        String shortWeekdays[] = dfs.getShortWeekdays();
        // Shift these days so monday kicks off the week
        ArrayList<String> weekdays = new ArrayList<String>();
        for (int i=2;i<shortWeekdays.length;i++){
            weekdays.add(shortWeekdays[i]);
        }
        // And add sunday on the end
        weekdays.add(shortWeekdays[1]);

  		// Without choice mode cells are cast to CheckedTextView, so the weekpicker layout must
  		// produce one.
  		adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.weekpicker, weekdays);
  		weekdayGrid = (GridView)container.findViewById(R.id.repSemana3);
  		weekdayGrid.setAdapter(adapter);

        weekdayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // Grab the day of the week from the date
                int todayHighlight = date.get(Calendar.DAY_OF_WEEK);
                todayHighlight = todayHighlight - 2; // Monday 0

                if (todayHighlight < 0){
                    todayHighlight = todayHighlight + 7;
                }

                // If API 11+, use the grid view choice highlight
                if (!usesChoiceMode) {
                    CheckedTextView ctv = (CheckedTextView) view;
                    // The date's own weekday is forced on; any other cell toggles.
                    if (position == todayHighlight) {
                        ctv.setChecked(true);
                    } else {
                        ctv.setChecked(!ctv.isChecked());
                    }
                } else {
                    // Don't let the user deselect the day
                    if (position == todayHighlight) {
                        // The grid has already toggled the clicked item, so re-checking the date's
                        // position undoes an attempt to untick it.
                        weekdayGrid.setItemChecked(position, true);
                    }
                }
            }
        });

        return container;
    }

	@Override
    public void onHiddenChanged(boolean hid) {
		// Only forwards to the base class; visibility here is handled by setExpanded instead.
		super.onHiddenChanged(hid);
	}
}
