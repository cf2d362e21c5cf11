/*
 * Edits or creates one event, either in the app's own store when the first account entry ("Default
 * calendar") is chosen, or in a device calendar through CalendarContract when a writable calendar
 * is chosen. onCreateView binds the views, fills the spinners and wires the listeners; onStart
 * then fills the form, either from the Elemento passed in the arguments or from the start day and
 * minute arguments. startCalendar and endCalendar are the shared state that every date and time
 * picker edits, and each start setter moves the end to one hour after the start whenever the start
 * passes it. Saving runs in the toolbar menu listener. The local path encodes days, minutes and
 * reminders into an Elemento for EventDataSource. The calendar path builds ContentValues with
 * buildEventValues, then inserts or updates the event and syncs up to three Reminders rows by
 * position against the list loaded in onStart.
 */
package com.valtaren.weekyplanner;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtaren.colorpicker.ColorGridAdapter;
import com.valtaren.colorpicker.ColorPickerDialog;
import com.valtaren.colorpicker.IconGridAdapter;
import com.valtaren.colorpicker.ListPickerDialog;
import com.valtaren.colorpicker.TimeInputDialog;
import com.valtaren.weekyplanner.calendar.AnalyticsHelper;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.CalendarUtility;
import com.valtaren.weekyplanner.calendar.WidgetSettings;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.rey.material.widget.Switch;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The hosting activity must implement PlannerHost and its Application must be an AppClass, because
 * onCreateView and the save listener cast getActivity() and getApplication() to those types
 * without checks.
 */
public class EventEditFragment extends android.support.v4.app.DialogFragment {
    /**
     * Reminders of the event being edited, as loaded in onStart; entry i matches reminder row i+1,
     * and the calendar update path uses its position and reminderId to decide whether to update,
     * delete or insert each row.
     */
    ArrayList<ReminderSpec> reminders = new ArrayList<>();
    EventDataSource eventRepository;
    PlannerHost listener;
    /**
     * Day numbers from AppUtils.daysSince1973 that bound a repeating local event; -1 means no
     * bound, and saving a non-repeating local event resets both to -1.
     */
    int minDate = -1, maxDate = -1;
    /**
     * Parallel lists filled by loadCalendarAccounts, one entry per listed calendar; account
     * spinner position p maps to index p-1 because position 0 is the default entry.
     */
    ArrayList<Integer> calendarIds = new ArrayList<>();
    ArrayList<String> calendarNames = new ArrayList<>();
    ArrayList<Integer> calendarAccessLevels = new ArrayList<>();
    ArrayList<Integer> calendarColors = new ArrayList<>();
    ArrayList<String> calendarOwners = new ArrayList<>();
    RelativeLayout colorLayout, iconLayout;
    TextView colorText, iconText;
    Spinner accountSpinner;
    View advancedLayout, advancedContainer;
    Switch advancedToggle;
    Spinner minDateSpinner, maxDateSpinner;
    Spinner reminder1TimeSpinner, reminder1TypeSpinner;
    Spinner reminder2TimeSpinner, reminder2TypeSpinner;
    Spinner reminder3TimeSpinner, reminder3TypeSpinner;
    View reminder1Container, reminder2Container, reminder3Container;

    /**
     * Both child fragments stay attached to the same container; updateRepeatVisibility only
     * expands or collapses their content.
     */
    MonthlyRepeatFragment monthlyFragment;
    WeeklyRepeatFragment weeklyFragment;

    /**
     * One method adapter per reminder row; onAccountSelected switches all three between mode 1 and
     * mode 2 together.
     */
    ReminderMethodAdapter reminderAdapter1, reminderAdapter2, reminderAdapter3;
    /**
     * Event passed under the "elemento" argument; it is null when creating a new event.
     */
    Elemento event;
    /**
     * Holds event.id, or -1 for a new event; the local save updates only when this is above 0 and
     * inserts otherwise, and the calendar update path uses it as the CalendarContract event id.
     */
    long eventId;
    Toolbar toolbar;
    Spinner repeatSpinner, repeatFrequencySpinner, repeatTypeSpinner;
    LinearLayout fragmentContainer, everyLayout, repeatContainer;
    TextView everyNameText, everyTextView;
    EditText everyNumberEdit;
    android.support.v4.app.FragmentManager childFragmentManager;
    DateFormatter dateFormatter;
    /**
     * Current start and end of the event being edited; both are rebuilt in onStart and replaced by
     * clones whenever the end is pushed after the start.
     */
    Calendar startCalendar, endCalendar;
    /**
     * Recurrence end settings used only by buildEventValues: recurrenceEndType 2 writes
     * COUNT=recurrenceCount, 3 writes UNTIL=recurrenceUntil, and any other value writes neither,
     * so the event repeats without end.
     */
    int recurrenceCount =0;
    String recurrenceUntil = "";
    int recurrenceEndType = 0;
    int recurrenceInterval = 1;
    AppUtils dateHelper = new AppUtils();
    EditText subjectEdit,descriptionEdit,startDateEdit, endDateEdit, startTimeEdit, endTimeEdit;

    /**
     * Values of the "dia" and "hora" arguments: onStart adds startDay as days to 1 January 1973
     * and sets startHour as the MINUTE field, so hora is a minute of the day; for example 570
     * rolls over to 09:30.
     */
    int startDay, startHour;
    Spinner startWeekdaySpinner, startOrdinalSpinner, endWeekdaySpinner, endOrdinalSpinner;
    CalendarUtility eventHelper = new CalendarUtility();

    /**
     * Leaves the given calendar unchanged; if it falls after endCalendar, the end becomes a clone
     * one hour later and its fields are redrawn, and in every case the start time field shows the
     * given calendar's clock time.
     */
    public void setStartCalendar(Calendar calendar) {
        if (calendar.after(endCalendar)){
            endCalendar = (Calendar)calendar.clone();
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            showEndDateAndWeekday(endCalendar);
            showEndTime(endCalendar);
        }
        startTimeEdit.setText(dateFormatter.formatClock(calendar));
    }


    /**
     * Month is zero-based as in Calendar.set, and the time of day is kept; the child fragments get
     * the new date before the display update, which may push the end forward.
     */
    public void setStartDate(int day, int month, int year) {
        startCalendar.set(year, month, day);
        monthlyFragment.setDate(startCalendar);
        weeklyFragment.setDate(startCalendar);
        showStartDateAndWeekday(startCalendar);
    }

    /**
     * Fills the weekday and day-of-month spinners and attaches the pickers to the four date and
     * time fields; it must run after those views are assigned in onCreateView.
     */
    void setupDateFields() {
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        // getWeekdays is indexed by Calendar.SUNDAY through Calendar.SATURDAY (1 to 7), so the
        // loop starts at 1 and spinner position p matches DAY_OF_WEEK p+1.
        String[] weekdays = dfs.getWeekdays();
        ArrayAdapter<String> weekdaysSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);
        weekdaysSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        for (int i = 1; i < weekdays.length; i++) {
            weekdaysSpinnerAdapter.add(weekdays[i]);
        }

        ArrayList<String> ordinals = new ArrayList<>();
        // Labels 1 to 31 for the ordinal spinners; both spinners share one adapter, so a change to
        // it shows in both.
        for (int i = 1; i < 32; i++) {
            ordinals.add(i+"");
        }
        ArrayAdapter<String> ordinalsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);
        ordinalsSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i < ordinals.size(); i++) {
            ordinalsSpinnerAdapter.add(ordinals.get(i));
        }
        startOrdinalSpinner.setAdapter(ordinalsSpinnerAdapter);
        endOrdinalSpinner.setAdapter(ordinalsSpinnerAdapter);

        startWeekdaySpinner.setAdapter(weekdaysSpinnerAdapter);
        startWeekdaySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting DAY_OF_WEEK moves the date within its current week, keeping the time;
                // showStartDate is used instead of showStartDateAndWeekday so the listener does
                // not set its own spinner's selection again.
                startCalendar.set(Calendar.DAY_OF_WEEK, position+1);
                showStartDate(startCalendar);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        endWeekdaySpinner.setAdapter(weekdaysSpinnerAdapter);
        endWeekdaySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same week-relative move for the end, but with no check against the start, so an
                // end before the start is possible here.
                endCalendar.set(Calendar.DAY_OF_WEEK, position+1);
                showEndDate(endCalendar);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On confirm the picked date goes through setStartDate, which also updates the
                // repeat fragments and may push the end forward; the negative action only closes
                // the dialog.
                final DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                    @Override
                    public  void onPositiveActionClicked(DialogFragment dialog) {
                        DatePickerDialog datePicker = (DatePickerDialog) dialog.getDialog();
                        EventEditFragment.this.setStartDate(datePicker.getDay(), datePicker.getMonth(), datePicker.getYear());
                        super.onPositiveActionClicked(dialog);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }
                };
                // The picker opens on the current start date, and the dialog is shown through the
                // activity's fragment manager rather than this fragment's child manager.
                builder.date(startCalendar.getTimeInMillis());
                builder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
                DialogFragment.newInstance(builder).show(getActivity().getSupportFragmentManager(), null);
            }
        });
        startTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        endDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                    @Override
                    public  void onPositiveActionClicked(DialogFragment dialog) {
                        DatePickerDialog datePicker = (DatePickerDialog) dialog.getDialog();
                        // setEndDate only redraws the end fields; it does not compare the new end
                        // with the start.
                        EventEditFragment.this.setEndDate(datePicker.getDay(), datePicker.getMonth(), datePicker.getYear());
                        super.onPositiveActionClicked(dialog);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment dialog) {
                        super.onNegativeActionClicked(dialog);
                    }
                };
                builder.date(endCalendar.getTimeInMillis());
                builder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
                DialogFragment.newInstance(builder).show(getActivity().getSupportFragmentManager(), null);
            }
        });
        endTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });
    }

    /**
     * colorText holds the chosen color as a decimal string; the local save parses it back to an
     * int, and buildEventValues sends it as EVENT_COLOR. The value -1 stands for "use the
     * calendar's color".
     */
    public void setColor(int color) {
        colorText.setText(color+"");
        colorLayout.removeAllViews();
        ColorGridAdapter colorAdapter = new ColorGridAdapter(getActivity());

        int customColor=-1;
        // With a device calendar selected, -1 shows that calendar's color but leaves "-1" in
        // colorText, so buildEventValues writes a null EVENT_COLOR. With the default entry, -1 is
        // replaced by grid color 22, which is written to colorText, so the local store receives a
        // real color.
        if (color == customColor){
            if (accountSpinner.getSelectedItemPosition() > 0){
                customColor = calendarColors.get(accountSpinner.getSelectedItemPosition() - 1);
                colorLayout.addView(colorAdapter.inflateCustomView(customColor,colorLayout));
                iconLayout.setBackgroundColor(customColor);
            }
            else{
                // Grid index 22 is the same color onCreateView uses as the initial choice.
                int theme = 22;
                customColor = colorAdapter.getColor(theme);
                colorLayout.addView(colorAdapter.inflateColorView(customColor,colorLayout));
                colorText.setText(customColor + "");
                iconLayout.setBackgroundColor(customColor);
            }
        }
        else{
            customColor = color;
            colorLayout.addView(colorAdapter.inflateColorView(color,colorLayout));
            iconLayout.setBackgroundColor(customColor);
        }
    }

    /**
     * Rebuilds the icon view for the given grid index; choosing an item in the picker calls
     * setIcon again with that position, which rebuilds the view and its listener.
     */
    public void setIcon(int icon) {
        iconLayout.removeAllViews();
        IconGridAdapter iconAdapter = new IconGridAdapter(getActivity());
        View iconView = iconAdapter.createView(icon,iconLayout);
        iconLayout.addView(iconView);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPickerDialog pickerDialog = new ListPickerDialog(getActivity());
                pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setIcon(position);
                        pickerDialog.close();
                    }
                });
                pickerDialog.open();
            }
        });
        // iconText carries the icon's URI string to the local save, and onStart maps it back with
        // indexOfUri; index 0 stores an empty string.
        if (icon == 0){
            iconText.setText("");
        }
        else{
            Uri iconUri = iconAdapter.getUri(icon);
            iconText.setText(""+iconUri.toString());
        }
    }

    /**
     * Fills the account spinner. Position 0 is always the default entry, and each calendar with at
     * least contributor access follows in cursor order, with its data appended at the same index
     * of the parallel lists.
     */
    protected void loadCalendarAccounts() {

        // Build adapter to hold calendar accounts
        ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        accountAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        accountAdapter.add("Default calendar");

        // CalendarContract exists only from API 14, so on older systems the spinner is hidden and
        // only the default entry is set.
        boolean is14 = getResources().getBoolean(R.bool.is_post_api_14);

        if (is14) {
            accountSpinner.setVisibility(View.VISIBLE);

            try {
                Cursor cursor = getActivity()
                        .getContentResolver()
                        .query(CalendarContract.Calendars.CONTENT_URI,
                                null,
                                null,
                                null,
                                null);

                // The lists are cleared before the loop so a repeated call does not duplicate
                // entries.
                calendarIds.clear();
                calendarNames.clear();
                calendarColors.clear();
                calendarOwners.clear();
                while (cursor != null && cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    String ownerAccount = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    String displayName = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    int accessLevel = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL));
                    int color = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
                    String location = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_LOCATION ));
                    String maxReminders = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.MAX_REMINDERS));
                    String allowedReminders = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ALLOWED_REMINDERS));

                    // Calendars below contributor access are skipped entirely, so list indexes
                    // stay aligned with the spinner positions after the default entry.
                    if (accessLevel >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
                        // Add calendar data to list
                        calendarIds.add(id);
                        calendarNames.add(name);
                        calendarColors.add(color);
                        calendarOwners.add(ownerAccount);
                        accountAdapter.add(displayName);
                    }

                }

                if (cursor != null)
                    cursor.close();
            }catch (Exception e){
                // Any failure, such as a missing permission, is reported through AnalyticsHelper;
                // the spinner still gets the default entry plus any calendars added before the
                // failure.
                AnalyticsHelper.trackEvent(getActivity(),"editactivity", "loadaccounts", "" + e.getMessage());
            }
        } else {
            accountSpinner.setVisibility(View.GONE);
        }



        accountSpinner.setAdapter(accountAdapter);
    }
    /**
     * Runs for each account selection. It redraws a pending -1 color for the new account, switches
     * between local repeat controls (index 0) and calendar recurrence controls, and sets the
     * reminder method adapters to mode 1 or 2.
     */
    void onAccountSelected(int index) {
        if (colorText.getText().toString().equals("-1")){
            setColor(-1);
        }
        if (index == 0) {
            repeatContainer.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);
            repeatSpinner.setVisibility(View.VISIBLE);
            repeatFrequencySpinner.setVisibility(View.GONE);

            // updateRepeatVisibility reads the account spinner again, so it must run after the
            // containers above are shown or hidden.
            updateRepeatVisibility();

            reminderAdapter1.setMode(1);
            reminderAdapter2.setMode(1);
            reminderAdapter3.setMode(1);
        } else {
            repeatContainer.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);
            repeatSpinner.setVisibility(View.GONE);
            repeatFrequencySpinner.setVisibility(View.VISIBLE);

            updateRepeatVisibility();

            reminderAdapter1.setMode(2);
            reminderAdapter2.setMode(2);
            reminderAdapter3.setMode(2);
        }
    }

    /**
     * Updates the start clock and, like setStartCalendar, pushes the end to one hour after a start
     * that passes it; for example, with the end at 10:30, setting the start to 11:00 moves the end
     * to 12:00 on the same date.
     */
    public void setStartTime(int hour, int minutes) {
        startCalendar.set(Calendar.HOUR_OF_DAY, hour);
        startCalendar.set(Calendar.MINUTE, minutes);
        if (startCalendar.after(endCalendar)){
            endCalendar = (Calendar)startCalendar.clone();
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            showEndDateAndWeekday(endCalendar);
            showEndTime(endCalendar);
        }
        startTimeEdit.setText(dateFormatter.formatClock(startCalendar));
    }

    /**
     * Only the end's hour and minute change; nothing checks this against the start, which the
     * local save handles for repeats by adding a day or a week.
     */
    public void setEndTime(int hour, int minutes) {
        endCalendar.set(Calendar.HOUR_OF_DAY, hour);
        endCalendar.set(Calendar.MINUTE, minutes);

        endTimeEdit.setText(dateFormatter.formatClock(endCalendar));
    }

    public void setEndDate(int day, int month, int year) {
        endCalendar.set(year, month, day);
        showEndDateAndWeekday(endCalendar);
    }

    /**
     * Builds the spec for reminder row 1, 2 or 3 (any other index reads row 3), or returns null
     * when the row's method spinner is at position 0. The minutes come from R.array.not_tiempo at
     * the time spinner's position, and the id is -1 because the reminder is not stored yet.
     */
    ReminderSpec getReminder(int index) {
        ReminderSpec spec = null;
        int reminderMinutes[] = getActivity().getResources().getIntArray(R.array.not_tiempo);
        int calendarOffset = 0;
        // With the default entry selected, the method list has an extra first entry, so the stored
        // kind is the position minus 1; for example, position 2 gives kind 1 locally but kind 2
        // for a device calendar. showReminder adds the offset back.
        if (accountSpinner.getSelectedItemPosition() == 0) {
            calendarOffset = 1;
        }

        if (index == 1) {
            if (reminder1TypeSpinner.getSelectedItemPosition() != 0) {
                spec = new ReminderSpec(
                        -1,
                        reminderMinutes[reminder1TimeSpinner.getSelectedItemPosition()],
                        reminder1TypeSpinner.getSelectedItemPosition()
                                - calendarOffset);
            }
        } else if (index == 2) {
            if (reminder2TypeSpinner.getSelectedItemPosition() != 0) {
                spec = new ReminderSpec(
                        -1,
                        reminderMinutes[reminder2TimeSpinner.getSelectedItemPosition()],
                        reminder2TypeSpinner.getSelectedItemPosition()
                                - calendarOffset);
            }
        } else {
            if (reminder3TypeSpinner.getSelectedItemPosition() != 0) {
                spec = new ReminderSpec(
                        -1,
                        reminderMinutes[reminder3TimeSpinner.getSelectedItemPosition()],
                        reminder3TypeSpinner.getSelectedItemPosition()
                                - calendarOffset);
            }
        }
        return spec;
    }

    /**
     * Redraws the start date and selects its weekday (DAY_OF_WEEK minus 1). A failure there is
     * printed and skipped, so the end is still pushed to one hour after a start that passes it.
     */
    public void showStartDateAndWeekday(Calendar calendar) {
        try {
            startDateEdit.setText(dateFormatter.formatDayMonth(calendar));

            int dayInt = calendar.get(Calendar.DAY_OF_WEEK);
            startWeekdaySpinner.setSelection(dayInt - 1);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        if (calendar.after(endCalendar)){
            endCalendar = (Calendar)calendar.clone();
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            showEndDateAndWeekday(endCalendar);
            showEndTime(endCalendar);
        }
    }

    /**
     * Setting the weekday selection fires the end weekday listener, which writes the same
     * DAY_OF_WEEK back and redraws the end date.
     */
    public void showEndDateAndWeekday(Calendar calendar) {
        endDateEdit.setText(dateFormatter.formatDayMonth(calendar));

        int dayInt = calendar.get(Calendar.DAY_OF_WEEK);
        endWeekdaySpinner.setSelection(dayInt - 1);
    }

    /**
     * Runs when a reminder type changes. Callers pass the selected type position as typePosition.
     * firstOther and secondOther are the other two rows; a location outside 1..3 makes both 0,
     * which getReminderState and setReminderVisible ignore.
     */
    void updateReminderVisibility(int typePosition, int location) {
        int firstOther = 1;
        int secondOther = 2;
        switch (location) {
            case 1:
                firstOther = 2;
                secondOther = 3;
                break;
            case 2:
                firstOther = 1;
                secondOther = 3;
                break;
            case 3:
                firstOther = 1;
                secondOther = 2;
                break;
            default:
                firstOther = 0;
                secondOther = 0;
                break;
        }


        // Choosing a method opens at most one hidden row. Row firstOther opens when it is hidden
        // and secondOther is hidden or filled; row secondOther opens when firstOther is filled and
        // secondOther hidden. If either other row is shown but empty, nothing opens.
        if (typePosition > 0) {
            if (getReminderState(firstOther) == 0 && getReminderState(secondOther) == 0) {
                setReminderVisible(firstOther, true);
            } else if (getReminderState(firstOther) == 0 && getReminderState(secondOther) == 2) {
                setReminderVisible(firstOther, true);
            } else if (getReminderState(firstOther) == 2 && getReminderState(secondOther) == 0) {
                setReminderVisible(secondOther, true);
            }
        } else {
            // Clearing a row's method hides every other row that is shown but empty, while the
            // cleared row stays visible; for example, with row 1 filled and row 2 shown empty,
            // clearing row 1 hides row 2.
            if (getReminderState(location) != 0) {
                if (getReminderState(secondOther) == 1) {
                    setReminderVisible(secondOther, false);
                }
                if (getReminderState(firstOther) == 1) {
                    setReminderVisible(firstOther, false);
                }
            }
        }

        // A row without a method hides its time spinner (INVISIBLE keeps its space) and resets it
        // to the first duration, so a later method choice starts from position 0.
        if (reminder1TypeSpinner.getSelectedItemPosition() == 0) {
            reminder1TimeSpinner.setVisibility(View.INVISIBLE);
            reminder1TimeSpinner.setSelection(0, false);
        } else {
            reminder1TimeSpinner.setVisibility(View.VISIBLE);
        }

        if (reminder2TypeSpinner.getSelectedItemPosition() == 0) {
            reminder2TimeSpinner.setVisibility(View.INVISIBLE);
            reminder2TimeSpinner.setSelection(0, false);
        } else {
            reminder2TimeSpinner.setVisibility(View.VISIBLE);
        }
        if (reminder3TypeSpinner.getSelectedItemPosition() == 0) {
            reminder3TimeSpinner.setVisibility(View.INVISIBLE);
            reminder3TimeSpinner.setSelection(0, false);
        } else {
            reminder3TimeSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws only the end time field.
     */
    public void showEndTime(Calendar endCal) {
        endTimeEdit.setText(dateFormatter.formatClock(endCal));
    }

    /**
     * Redraws the start date without touching the weekday spinner, then pushes the end forward
     * when the start passes it.
     */
    public void showStartDate(Calendar startCal) {
        startDateEdit.setText(dateFormatter.formatDayMonth(startCal));

        if(startCal.after(endCalendar)){
            endCalendar = (Calendar)startCal.clone();
            endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            showEndDateAndWeekday(endCalendar);
            showEndTime(endCalendar);
        }
    }
    /**
     * Order matters: the start redraw may replace endCalendar, so the end fields are drawn last
     * from the possibly new calendar.
     */
    public void refreshDisplays() {
        showStartDateAndWeekday(startCalendar);
        setStartCalendar(startCalendar);
        showEndDateAndWeekday(endCalendar);
        showEndTime(endCalendar);
    }

    /**
     * GONE removes the row from the layout, and getReminderState counts only GONE as hidden; an
     * index outside 1 to 3 does nothing.
     */
    void setReminderVisible(int index, Boolean visible) {
        switch (index) {
            case 1:
                if (visible) {
                    reminder1Container.setVisibility(View.VISIBLE);
                } else {
                    reminder1Container.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (visible) {
                    reminder2Container.setVisibility(View.VISIBLE);
                } else {
                    reminder2Container.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (visible) {
                    reminder3Container.setVisibility(View.VISIBLE);
                } else {
                    reminder3Container.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Missing arguments give a null event and 0 for both day and minute. The views are then bound,
     * with the account spinner and colorText assigned before the first setColor call because
     * setColor reads both.
     */
    @Override
    public  View onCreateView(
            final LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        event = (Elemento)((getArguments() != null)? getArguments().getSerializable("elemento") : null);
        startDay = (getArguments() != null)? getArguments().getInt("dia") : 0;
        startHour = (getArguments() != null)? getArguments().getInt("hora") : 0;

        if (event != null){
            eventId = event.id;
        }
        else{
            eventId = -1;
        }
        View view = inflater.inflate(
                R.layout.nuevo_elemento,
                container,
                false);
        toolbar = (Toolbar)view.findViewById(R.id.main_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventEditFragment.this.dismiss();
            }
        });

        // Every menu item click saves and closes. Position 0 of the account spinner writes an
        // Elemento to the app's store; any other position writes to the device calendar.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (accountSpinner.getSelectedItemPosition() == 0){
                    String subject = "" + subjectEdit.getText();
                    String description = "" + descriptionEdit.getText();
                    String recurring;
                    // The local start and end are minutes of the day, which shadow the startHour
                    // field; the day values depend on the repeat choice below.
                    int startDay,endDay, startHour = AppUtils.minuteOfDay(startCalendar),endHour = AppUtils.minuteOfDay(endCalendar);

                    // Position 3 stores weekdays 1 to 7 and forces the end after the start within
                    // a week; for example, Friday (6) 22:00 to Monday (2) 02:00 gives delta -4+7=3
                    // and endDay 9, and Monday 23:00 to Monday 01:00 gives delta 7.
                    if (repeatSpinner.getSelectedItemPosition() == 3) {
                        recurring = "true";

                        startDay = startWeekdaySpinner.getSelectedItemPosition() + 1;
                        endDay = endWeekdaySpinner.getSelectedItemPosition() + 1;

                        int delta = endDay - startDay;
                        if (delta < 0) {
                            delta += 7;
                        } else if (delta == 0 && startHour > endHour) {
                            delta += 7;
                        }
                        endDay = startDay + delta;
                    } else if (repeatSpinner.getSelectedItemPosition() == 1) {
                        recurring = "days";
                        startDay = 0;
                        endDay = 0;

                        if (startHour > endHour){
                            endDay = 1;
                        }
                    } else if (repeatSpinner.getSelectedItemPosition() == 2) {
                        recurring = "weekdays";
                        startDay = 0;
                        endDay = 0;

                        if (startHour > endHour){
                            endDay = 1;
                        }
                    } else if (repeatSpinner.getSelectedItemPosition() == 0) {
                        recurring = "false";

                        startDay = AppUtils.daysSince1973(startCalendar);
                        endDay = AppUtils.daysSince1973(endCalendar);

                        minDate = -1;
                        maxDate = -1;
                    } else if (repeatSpinner.getSelectedItemPosition() == 4) {
                        recurring = "month";
                        startDay = AppUtils.daysSince1973(startCalendar);
                        endDay = AppUtils.daysSince1973(endCalendar);
                    } else {
                        recurring = "year";
                        startDay = AppUtils.daysSince1973(startCalendar);
                        endDay = AppUtils.daysSince1973(endCalendar);
                    }

                    // Parsed back from the decimal string written by setColor.
                    int color = Integer.valueOf("" + colorText.getText().toString());
                    String notification = "";
                    String icon = "" + iconText.getText();

                    ReminderSpec rs1 = getReminder(1);
                    ReminderSpec rs2 = getReminder(2);
                    ReminderSpec rs3 = getReminder(3);

                    // Filled rows are appended in row order; onStart reads the string back with
                    // ReminderSpec.parse.
                    if (rs1 != null) notification += rs1.toString();
                    if (rs2 != null) notification += rs2.toString();
                    if (rs3 != null) notification += rs3.toString();

                    String status = "null";
                    String clave = "";
                    Elemento newevent = new Elemento(subject,
                                startDay,
                                startHour,
                                endDay,
                                endHour,
                                description,
                                color,
                                status,
                                clave,
                                recurring,
                                notification,
                                icon,
                                "",
                                0,0,
                                minDate,
                                maxDate,
                                -1);
                    AppClass app = ((AppClass)getActivity().getApplication());

                    eventRepository = app.getEventDataSource();


                    // eventId is -1 for a new event, so it is inserted; an existing local event is
                    // overwritten by id.
                    if (eventId > 0){
                        eventRepository.update(newevent,eventId);
                    }
                    else{
                        eventRepository.insert(newevent);
                    }

                    // The host refreshes its event list before this dialog is dismissed.
                    listener.refreshEvents();
                    EventEditFragment.this.dismiss();

                }
                else {
                    // onStart disables the account spinner whenever it loads an existing event, so
                    // an enabled spinner means a new calendar event and a disabled one means an
                    // update.
                    if (accountSpinner.isEnabled()){
                        ContentValues eventValues = buildEventValues();
                        ContentResolver currentResolver = getActivity().getContentResolver();
                        int newEventId = CalendarUtility.insertEvent(getActivity(),eventValues);

                        // A result of -1 skips the reminders; otherwise each filled row becomes
                        // its own Reminders row tied to the new event id.
                        if (newEventId != -1){
                            ReminderSpec rs1 = getReminder(1);
                            ReminderSpec rs2 = getReminder(2);
                            ReminderSpec rs3 = getReminder(3);

                            if (rs1 != null){
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Reminders.MINUTES, rs1.minutesBefore);
                                values.put(CalendarContract.Reminders.METHOD, rs1.kind);
                                values.put(CalendarContract.Reminders.EVENT_ID, newEventId);

                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                            if (rs2 != null){
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Reminders.MINUTES, rs2.minutesBefore);
                                values.put(CalendarContract.Reminders.METHOD, rs2.kind);
                                values.put(CalendarContract.Reminders.EVENT_ID, newEventId);

                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                            if (rs3 != null){
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Reminders.MINUTES, rs3.minutesBefore);
                                values.put(CalendarContract.Reminders.METHOD, rs3.kind);
                                values.put(CalendarContract.Reminders.EVENT_ID, newEventId);

                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                        }
                    }
                    else {
                        // For an existing calendar event the event row is updated in place, and
                        // each of the three reminder rows is then synced against the stored
                        // reminder at the same position.
                        ContentValues eventValues = buildEventValues();
                        ContentResolver currentResolver = getActivity().getContentResolver();
                        CalendarUtility.updateEvent(getActivity(), eventValues, eventId);

                        ReminderSpec rs1 = getReminder(1);
                        ReminderSpec rs2 = getReminder(2);
                        ReminderSpec rs3 = getReminder(3);

                        // Row 1 against stored reminder 0: an empty row deletes it, a filled row
                        // updates it only when method or minutes differ, and with nothing stored
                        // it is inserted. For example, with one stored 10-minute reminder, an
                        // empty row 1 and a 30-minute row 2, the stored one is deleted and a new
                        // one inserted.
                        if (rs1 == null) {
                            if (reminders.size() > 0) {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                // The stored spec's reminderId value is appended to
                                // Reminders.CONTENT_URI, so this delete addresses a single
                                // reminder row by that value.
                                ContentUris.appendId(builder, reminders.get(0).reminderId);
                                Uri targetUri = builder.build();

                                getActivity().getContentResolver().delete(targetUri, null, null);
                            }
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Reminders.MINUTES, rs1.minutesBefore);
                            values.put(CalendarContract.Reminders.METHOD, rs1.kind);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            if (reminders.size() > 0) {
                                if (reminders.get(0).kind != rs1.kind || reminders.get(0).minutesBefore != rs1.minutesBefore) {
                                    Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                    Uri.Builder builder = reminderUri.buildUpon();
                                    ContentUris.appendId(builder, reminders.get(0).reminderId);
                                    Uri targetUri = builder.build();

                                    getActivity().getContentResolver().update(targetUri, values, null, null);
                                }
                            } else {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                        }
                        // Row 2 follows the same rule against stored reminder 1.
                        if (rs2 == null) {
                            if (reminders.size() > 1) {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                ContentUris.appendId(builder, reminders.get(1).reminderId);
                                Uri targetUri = builder.build();
                                getActivity().getContentResolver().delete(targetUri, null, null);
                            }
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Reminders.MINUTES, rs2.minutesBefore);
                            values.put(CalendarContract.Reminders.METHOD, rs2.kind);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            if (reminders.size() > 1) {
                                if (reminders.get(1).kind != rs2.kind || reminders.get(1).minutesBefore != rs2.minutesBefore) {
                                    Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                    Uri.Builder builder = reminderUri.buildUpon();
                                    ContentUris.appendId(builder, reminders.get(1).reminderId);
                                    Uri targetUri = builder.build();

                                    getActivity().getContentResolver().update(targetUri, values, null, null);
                                }
                            } else {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                        }
                        // Row 3 follows the same rule against stored reminder 2.
                        if (rs3 == null) {
                            if (reminders.size() > 2) {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                ContentUris.appendId(builder, reminders.get(2).reminderId);
                                Uri targetUri = builder.build();
                                getActivity().getContentResolver().delete(targetUri, null, null);
                            }
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Reminders.MINUTES, rs3.minutesBefore);
                            values.put(CalendarContract.Reminders.METHOD, rs3.kind);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                            if (reminders.size() > 2) {
                                if (reminders.get(2).kind != rs3.kind || reminders.get(2).minutesBefore != rs3.minutesBefore) {
                                    Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                    Uri.Builder builder = reminderUri.buildUpon();
                                    ContentUris.appendId(builder, reminders.get(2).reminderId);
                                    Uri targetUri = builder.build();

                                    getActivity().getContentResolver().update(targetUri, values, null, null);
                                }
                            } else {
                                Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

                                Uri.Builder builder = reminderUri.buildUpon();
                                Uri targetUri = builder.build();

                                Uri uri = getActivity().getContentResolver().insert(targetUri, values);
                            }
                        }
                    }
                    // Runs after both the insert and the update branch, including an insert that
                    // returned -1.
                    listener.refreshEvents();
                    EventEditFragment.this.dismiss();
                }
                return true;
            }
        });

        reminderAdapter1 = new ReminderMethodAdapter(getActivity(),1);
        reminderAdapter2 = new ReminderMethodAdapter(getActivity(),2);
        reminderAdapter3 = new ReminderMethodAdapter(getActivity(),3);

        // The menu inflated here supplies the items whose clicks run the save listener above.
        toolbar.inflateMenu(R.menu.nuevo);
        childFragmentManager = getChildFragmentManager();
        dateFormatter = new DateFormatter(getActivity());
        listener = (PlannerHost) getActivity();
        startCalendar = Calendar.getInstance();
        // A negative minute is replaced by the current minute of the day rounded down to ten; for
        // example, 14:37 is minute 877, which becomes 870, or 14:30.
        if (startHour < 0){
            startHour = AppUtils.minuteOfDay(startCalendar)/10*10;
        }
        endCalendar = Calendar.getInstance();

        iconLayout = (RelativeLayout)view.findViewById(R.id.idIcon);
        iconText = (TextView)view.findViewById(R.id.txtIcon);

        accountSpinner = (Spinner)view.findViewById(R.id.idAccount);
        // Needs accountSpinner assigned, and must run before setColor, which reads the selected
        // account and the calendar colors.
        loadCalendarAccounts();

        advancedLayout = view.findViewById(R.id.idLinearAdv);
        advancedContainer = view.findViewById(R.id.idContAdv);
        advancedToggle = (Switch)view.findViewById(R.id.idToggleAdv);

        minDateSpinner = (Spinner)view.findViewById(R.id.idDiaMin);
        maxDateSpinner = (Spinner)view.findViewById(R.id.idDiaMax);

        // Both bound spinners start with an adapter whose first entry shows no bound.
        setMinDate(-1);
        setMaxDate(-1);

        // Adapter positions are 0 for the current bound, 1 for no bound and 2 for picking a date,
        // as built by setMinDate. Position 2 resets the selection to 0 first so the spinner keeps
        // showing the current bound while the picker is open.
        minDateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    minDate = -1;
                    setMinDate(-1);
                }
                if (position == 2) {
                    minDateSpinner.setSelection(0);

                    final DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                        @Override
                        public  void onPositiveActionClicked(DialogFragment dialog) {
                            DatePickerDialog datePicker = (DatePickerDialog) dialog.getDialog();
                            // The picked date becomes a day number, and setMinDate rebuilds the
                            // adapter so position 0 shows it.
                            minDate = AppUtils.daysSince1973(AppUtils.calendarFromDate(datePicker.getDay(), datePicker.getMonth(), datePicker.getYear()));
                            setMinDate(minDate);
                            super.onPositiveActionClicked(dialog);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment dialog) {
                            super.onNegativeActionClicked(dialog);
                        }
                    };
                    builder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
                    DialogFragment.newInstance(builder).show(getActivity().getSupportFragmentManager(), null);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same three positions for the end bound, built by setMaxDate.
        maxDateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    maxDate = -1;
                    setMaxDate(-1);
                }
                if (position == 2) {
                    maxDateSpinner.setSelection(0);

                    final DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                        @Override
                        public  void onPositiveActionClicked(DialogFragment dialog) {
                            DatePickerDialog datePicker = (DatePickerDialog) dialog.getDialog();
                            maxDate = AppUtils.daysSince1973(AppUtils.calendarFromDate(datePicker.getDay(), datePicker.getMonth(), datePicker.getYear()));
                            setMaxDate(maxDate);
                            super.onPositiveActionClicked(dialog);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment dialog) {
                            super.onNegativeActionClicked(dialog);
                        }
                    };
                    builder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
                    DialogFragment.newInstance(builder).show(getActivity().getSupportFragmentManager(), null);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The switch only shows or hides the advanced section; it does not clear any values inside
        // it.
        advancedToggle.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean value) {
                if (!value) {
                    advancedContainer.setVisibility(View.GONE);
                } else {
                    advancedContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventEditFragment.this.onAccountSelected(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        subjectEdit = (EditText)view.findViewById(R.id.idAsunto);
        descriptionEdit = (EditText)view.findViewById(R.id.idDescripcion);

        colorLayout = (RelativeLayout)view.findViewById(R.id.idColor);

        colorText = (TextView)view.findViewById(R.id.txtColor);
        // Starts every form with grid color 22; onStart replaces it for an existing event.
        setColor(new ColorGridAdapter(getActivity()).getColor(22));

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ColorPickerDialog pickerDialog = new ColorPickerDialog();
                // With a device calendar selected, the picker opens with that calendar's color
                // preselected.
                if (accountSpinner.getSelectedItemPosition() > 0){
                    pickerDialog.setSelectedColor(calendarColors.get(accountSpinner.getSelectedItemPosition()-1));
                }
                pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ColorGridAdapter colorGrid = (ColorGridAdapter)parent.getAdapter();
                        Object color = colorGrid.getItem(position);
                        // The grid item is turned into an int through its string form and then
                        // applied with setColor.
                        setColor(Integer.valueOf(""+color));
                        pickerDialog.dismiss();
                    }
                });
                pickerDialog.showPicker(getContext());
            }
        });

        reminder1TypeSpinner = (Spinner)view.findViewById(R.id.idNotType);
        reminder1TimeSpinner = (Spinner)view.findViewById(R.id.idNotTime);
        reminder2TypeSpinner = (Spinner)view.findViewById(R.id.idNotType2);
        reminder2TimeSpinner = (Spinner)view.findViewById(R.id.idNotTime2);
        reminder3TypeSpinner = (Spinner)view.findViewById(R.id.idNotType3);
        reminder3TimeSpinner = (Spinner)view.findViewById(R.id.idNotTime3);

        reminder1Container = view.findViewById(R.id.idNotCont);
        reminder2Container = view.findViewById(R.id.idNotCont2);
        reminder3Container = view.findViewById(R.id.idNotCont3);

        // Needs the three method adapters and all six reminder spinners assigned above.
        setupReminderSpinners();

        // Each listener passes its row number, so updateReminderVisibility knows which two rows
        // are the others.
        Spinner.OnItemSelectedListener reminder1Listener = new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateReminderVisibility(position, 1);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        Spinner.OnItemSelectedListener reminder2Listener = new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateReminderVisibility(position, 2);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        Spinner.OnItemSelectedListener reminder3Listener = new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateReminderVisibility(position, 3);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        reminder1TypeSpinner.setOnItemSelectedListener(reminder1Listener);
        reminder2TypeSpinner.setOnItemSelectedListener(reminder2Listener);
        reminder3TypeSpinner.setOnItemSelectedListener(reminder3Listener);

        repeatSpinner = (Spinner)view.findViewById(R.id.idRepeticiones);
        repeatFrequencySpinner = (Spinner)view.findViewById(R.id.idRepeticiones2);
        repeatTypeSpinner = (Spinner) view.findViewById(R.id.idTipoRepeticiones);
        fragmentContainer = (LinearLayout)view.findViewById(R.id.idFragmentContainer);
        everyLayout = (LinearLayout)view.findViewById(R.id.idEvery2);
        repeatContainer = (LinearLayout)view.findViewById(R.id.idRepeticionesContainer2);
        everyNameText = (TextView)view.findViewById(R.id.idEveryName);
        everyNumberEdit = (EditText)view.findViewById(R.id.idEveryNumber);
        everyTextView = (TextView)view.findViewById(R.id.idEveryText);

        monthlyFragment = new MonthlyRepeatFragment();
        weeklyFragment = new WeeklyRepeatFragment();

        // Two separate transactions add both fragments to the same container.
        getChildFragmentManager().beginTransaction().add(R.id.idFragmentContainer,weeklyFragment).commit();
        getChildFragmentManager().beginTransaction().add(R.id.idFragmentContainer,monthlyFragment).commit();

        // Fills the repeat and frequency spinners; it must follow the lookups just above.
        setupRepeatSpinners();

        startDateEdit = (EditText)view.findViewById(R.id.idDiaInicio);
        startWeekdaySpinner = (Spinner)view.findViewById(R.id.idDiaInicio2);
        startOrdinalSpinner = (Spinner)view.findViewById(R.id.idDiaInicio3);
        endDateEdit = (EditText)view.findViewById(R.id.idDiaFinal);
        endWeekdaySpinner = (Spinner)view.findViewById(R.id.idDiaFinal2);
        endOrdinalSpinner = (Spinner)view.findViewById(R.id.idDiaFinal3);
        startTimeEdit = (EditText)view.findViewById(R.id.idHoraInicio);
        endTimeEdit = (EditText)view.findViewById(R.id.idHoraFinal);

        setupDateFields();

        // onStart uses this store to reload an existing local event by id.
        eventRepository = ((AppClass)getActivity().getApplication()).getEventDataSource();

        setupRecurrenceListeners();

        return view;
    }

    /**
     * Inverse of getReminder: it adds 1 to the kind for the default entry, and it finds the time
     * spinner position whose minutes in R.array.not_tiempo equal the spec's. Minutes not in the
     * array fall back to position 0, and a kind beyond the method list leaves the method spinner
     * unchanged.
     */
    void showReminder(ReminderSpec spec, int index) {
        int type = spec.kind;
        if (accountSpinner.getSelectedItemPosition() == 0) {
            type = spec.kind + 1;
        } else {
            type = spec.kind;
        }

        int minutes = spec.minutesBefore;
        int pos = 0;
        int reminderMinutes[] = getActivity().getResources().getIntArray(R.array.not_tiempo);
        for (pos = 0; pos < reminderMinutes.length; pos++) {
            if (minutes == reminderMinutes[pos]) break;
        }
        if (pos == reminderMinutes.length) {
            pos = 0;
        }
        if (index == 1) {
            if (reminder1TypeSpinner.getCount() > type) {
                reminder1TypeSpinner.setSelection(type);
            }
            reminder1TimeSpinner.setSelection(pos);
        } else if (index == 2) {
            if (reminder2TypeSpinner.getCount() > type) {
                reminder2TypeSpinner.setSelection(type);
            }
            reminder2TimeSpinner.setSelection(pos);
        } else if (index == 3) {
            if (reminder3TypeSpinner.getCount() > type) {
                reminder3TypeSpinner.setSelection(type);
            }
            reminder3TimeSpinner.setSelection(pos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Precondition: a device calendar is selected, since position 0 would look up calendarIds at
     * index -1; the save listener calls this only in that branch.
     */
    ContentValues buildEventValues() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, subjectEdit.getText().toString());
        values.put(CalendarContract.Events.DESCRIPTION, descriptionEdit.getText().toString());
        values.put(CalendarContract.Events.CALENDAR_ID, calendarIds.get(accountSpinner.getSelectedItemPosition() - 1));
        // "-1" sends a null EVENT_COLOR so the calendar's own color applies; any other value is
        // sent as the decimal string.
        if (colorText.getText().toString().contentEquals("-1")){
            values.putNull(CalendarContract.Events.EVENT_COLOR);
        }
        else{
            values.put(CalendarContract.Events.EVENT_COLOR, colorText.getText().toString());
        }
        ReminderSpec rs1 = getReminder(1);
        ReminderSpec rs2 = getReminder(2);
        ReminderSpec rs3 = getReminder(3);

        // HAS_ALARM is 1 when at least one row has a method.
        if (rs1 == null && rs2 == null && rs3 == null) {
            values.put(CalendarContract.Events.HAS_ALARM, 0);
        } else {
            values.put(CalendarContract.Events.HAS_ALARM, 1);
        }

        boolean allDay = false;
        // A non-repeating event stores its start and end in epoch milliseconds, and DURATION and
        // RRULE are nulled explicitly so an update clears any earlier recurrence.
        if (repeatFrequencySpinner.getSelectedItemPosition() == 0) {
            if (!allDay) {
                values.put(CalendarContract.Events.ALL_DAY, 0);
                values.putNull(CalendarContract.Events.DURATION);
                values.putNull(CalendarContract.Events.RRULE);

                values.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
                values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
                String tz = TimeZone.getDefault().getID();
                values.put(CalendarContract.Events.EVENT_TIMEZONE, tz);
            } else {
                values.put(CalendarContract.Events.ALL_DAY, 1);
            }
        } else {
            // Recurring events store a duration string and an RRULE instead of an end time
            long startTime = startCalendar.getTimeInMillis();
            long endTime = endCalendar.getTimeInMillis();
            // The duration is built in whole seconds, with leftover seconds under an hour kept as
            // seconds; for example, 90 minutes is 5400 s, giving "P1H1800S", and 26.5 hours is
            // 95400 s, giving "P1D2H1800S".
            long duration = ((endTime - startTime) / 1000);
            String str = "P";
            String rule = "";

            long sec = duration % 3600;
            int hours = (int) (duration / 3600);
            int days = 0;
            if (hours > 1) {
                days = hours / 24;
                hours = hours % 24;
            }
            if (days > 0) {
                str = str.concat(days + "D");
            }
            if (hours > 0) {
                str = str.concat(hours + "H");
            }
            if (sec > 0) {
                str = str.concat(sec + "S");
            }

            // FREQ follows the frequency position; weekly and monthly append their fragment's rule
            // parts directly after it.
            if (repeatFrequencySpinner.getSelectedItemPosition() == 1) {
                rule = rule.concat("FREQ=DAILY;");
            } else if (repeatFrequencySpinner.getSelectedItemPosition() == 2) {
                rule = rule.concat("FREQ=WEEKLY;");
                rule = rule.concat(weeklyFragment.getRule());
            } else if (repeatFrequencySpinner.getSelectedItemPosition() == 3) {
                rule = rule.concat("FREQ=MONTHLY;");
                rule = rule.concat(monthlyFragment.getRule());
            } else if (repeatFrequencySpinner.getSelectedItemPosition() == 4) {
                rule = rule.concat("FREQ=YEARLY;");
            }
            // COUNT and UNTIL come from the end settings stored by setRecurrenceCount and
            // setRecurrenceUntil.
            if (recurrenceEndType == 2) {
                rule = rule.concat("COUNT=" + recurrenceCount + ";");
            } else if (recurrenceEndType == 3) {
                rule = rule.concat("UNTIL=" + recurrenceUntil + ";");
            }
            // An empty or non-numeric interval keeps 1, and INTERVAL is written only above 1.
            int interval = 1;
            try {
                String intervalText = everyNumberEdit.getText().toString();
                interval = Integer.valueOf(intervalText);
            } catch (Exception e) {
            }
            if (interval > 1) {
                rule = rule.concat("INTERVAL=" + interval + ";");
            }
            // WKST closes the rule without a trailing semicolon; for example, weekly with count 5
            // and interval 2 ends "COUNT=5;INTERVAL=2;WKST=SU".
            rule = rule.concat("WKST=SU");

            if (!allDay) {
                values.put(CalendarContract.Events.ALL_DAY, 0);
                // A recurring event uses DTSTART with DURATION and a null DTEND, as
                // CalendarContract expects for recurring events.
                values.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
                values.putNull(CalendarContract.Events.DTEND);
                values.put(CalendarContract.Events.DURATION, str);
                values.put(CalendarContract.Events.RRULE, rule);
                String tz = TimeZone.getDefault().getID();
                values.put(CalendarContract.Events.EVENT_TIMEZONE, tz);
            } else {
                values.put(CalendarContract.Events.ALL_DAY, 1);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getTimeZone("UTC").toString());
            }
        }
        return values;
    }

    /**
     * Time spinner position i stands for R.array.not_tiempo[i], so the labels are built in array
     * order; under 60 they show minutes, under 1440 whole hours and otherwise whole days,
     * truncated, so 90 is labelled as 1 hour.
     */
    void setupReminderSpinners() {
        reminder1TypeSpinner.setAdapter(reminderAdapter1);
        reminder2TypeSpinner.setAdapter(reminderAdapter2);
        reminder3TypeSpinner.setAdapter(reminderAdapter3);

        int reminderMinutes[] = getResources().getIntArray(R.array.not_tiempo);
        List<String> minutesLabels = new ArrayList<>();
        for (int x = 0; x < reminderMinutes.length; x++) {
            int minutes = reminderMinutes[x];
            if (minutes < 60) {
                minutesLabels.add(getResources().getQuantityString(R.plurals.Nmins, (minutes), (minutes)));
            } else if (minutes < 1440) {
                minutesLabels.add(getResources().getQuantityString(R.plurals.Nhours, (minutes /60), (minutes / 60)));
            } else {
                minutesLabels.add(getResources().getQuantityString(R.plurals.Ndays, (minutes/1440 ), (minutes/1440)));
            }
        }

        ArrayAdapter<String> minutesSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, minutesLabels);
        minutesSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        reminder1TimeSpinner.setAdapter(minutesSpinnerAdapter);
        reminder2TimeSpinner.setAdapter(minutesSpinnerAdapter);
        reminder3TimeSpinner.setAdapter(minutesSpinnerAdapter);
    }

    @Override
    public  void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The title bar is dropped because the layout has its own toolbar.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Fills the form from the event, or sets up a new one, after the child fragments receive the
     * current start date.
     */
    @Override
    public void onStart() {
        super.onStart();

        monthlyFragment.setDate(startCalendar);
        weeklyFragment.setDate(startCalendar);
        if (event != null){
            toolbar.setTitle(R.string.event_edit);

            // A non-empty accountType marks a device calendar event. The account is selected first
            // so showReminder applies the right kind offset, and an owner not found gives indexOf
            // -1 and so position 0.
            if (event.accountType.length() > 0){
                setColor(event.color);

                accountSpinner.setEnabled(false);
                accountSpinner.setSelection(calendarOwners.indexOf(event.accountType) + 1);

                subjectEdit.setText(""+event.getAsunto());
                descriptionEdit.setText(event.descripcion);

                // Start and end are loaded as epoch milliseconds.
                startCalendar.setTimeInMillis(event.inicioOriginal);
                endCalendar.setTimeInMillis(event.finalOriginal);

                showStartDateAndWeekday(startCalendar);
                showEndDateAndWeekday(endCalendar);

                monthlyFragment.setDate(startCalendar);
                weeklyFragment.setDate(startCalendar);

                // Reminders are read from the calendar provider, and the i-th is shown in row i+1.
                if (event.hasAlarm == true){
                    reminders = CalendarUtility.getReminders(getActivity(),
                            event.id);
                    for (int c = 0; c < reminders.size(); c++) {
                        showReminder(reminders.get(c), c + 1);
                    }
                }
                

                // The rule is split on ";" and then on "="; for example,
                // "FREQ=WEEKLY;BYDAY=MO,WE;WKST=SU" selects frequency position 2 and passes
                // "MO,WE" to both fragments, while WKST and any other keys are ignored.
                if (event.rrule != null && !event.rrule.contentEquals("null")) {
                    String rule = "" + event.rrule;

                    String rules[] = rule.split("\\;");
                    for (int x = 0; x < rules.length; x++) {
                        String sets[] = rules[x].split("\\=");

                        if (sets[0].contains("FREQ")) {
                            if (sets[1].contains("YEARLY")) {
                                repeatFrequencySpinner.setSelection(4);
                            } else if (sets[1].contains("MONTHLY")) {
                                repeatFrequencySpinner.setSelection(3);
                            } else if (sets[1].contains("WEEKLY")) {
                                repeatFrequencySpinner.setSelection(2);
                            } else if (sets[1].contains("DAILY")) {
                                repeatFrequencySpinner.setSelection(1);
                            }
                        } else if (sets[0].contentEquals("INTERVAL")) {
                            recurrenceInterval = Integer.valueOf(sets[1]);
                            setInterval(recurrenceInterval);
                        } else if (sets[0].contentEquals("COUNT")) {
                            recurrenceCount = Integer.valueOf(sets[1]);
                            setRecurrenceCount(recurrenceCount);
                        } else if (sets[0].contentEquals("UNTIL")) {
                            // UNTIL is parsed into a Calendar, and setRecurrenceUntil formats it
                            // again to store recurrenceUntil and rebuild the end spinner.
                            Time untilTime = new Time();
                            untilTime.parse(sets[1]);
                            untilTime.normalize(false);

                            Calendar untilCal = Calendar
                                    .getInstance();
                            untilCal.setTimeInMillis(untilTime
                                    .toMillis(false));
                            setRecurrenceUntil(untilCal);

                        } else if (sets[0].contentEquals("BYDAY")) {
                            weeklyFragment.restoreFromRule(sets[1]);
                            monthlyFragment.restoreFromRule(sets[1]);
                        } else if (sets[0].contentEquals("BYMONTHDAY")) {
                            monthlyFragment.restoreFromRule(sets[1]);
                        }
                    }
                }
            }
            else{
                // A local event is reloaded by id from the store before its fields are read.
                accountSpinner.setEnabled(false);
                event = eventRepository.findById(event.id);

                subjectEdit.setText(""+event.getAsunto());
                setColor(event.getColor());
                IconGridAdapter iconAdapter = new IconGridAdapter(getActivity());
                setIcon(iconAdapter.indexOfUri(event.getIcon()));

                if (event.getNotificacion().length() != 0) {
                    reminders = ReminderSpec.parse(event.notificacion);
                    for (int c = 0; c < reminders.size(); c++) {
                        showReminder(reminders.get(c), c + 1);
                    }
                }


                minDate = event.minDate;
                maxDate = event.maxDate;
                setMinDate(minDate);
                setMaxDate(maxDate);

                descriptionEdit.setText(""+event.getDescripcion());

                // A weekly event moves the start to its stored weekday in the current week and
                // sets the end that many days later. Zeroing the hour and then setting MINUTE to
                // the stored minute of the day lets the calendar roll it over; for example, days 6
                // and 9 with minutes 1320 and 120 give Friday 22:00 to Monday 02:00.
                if (event.getRepetible().contentEquals("true")) {
                    repeatSpinner.setSelection(3);
                    startCalendar.set(Calendar.DAY_OF_WEEK, event.getDiaInicio());
                    endCalendar = (Calendar)startCalendar.clone();
                    endCalendar.add(Calendar.DAY_OF_YEAR, event.getDiaFinal() - event.getDiaInicio());

                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 0);

                    startCalendar.set(Calendar.MINUTE, event.getHoraInicio());
                    endCalendar.set(Calendar.MINUTE, event.getHoraFinal());


                } else if (event.getRepetible().contentEquals("days")) {
                    // Daily events use the same rebuild from the stored day and minute fields.
                    repeatSpinner.setSelection(1);

                    startCalendar.set(Calendar.DAY_OF_WEEK, event.getDiaInicio());
                    endCalendar = (Calendar)startCalendar.clone();
                    endCalendar.add(Calendar.DAY_OF_YEAR, event.getDiaFinal() - event.getDiaInicio());

                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 0);

                    startCalendar.set(Calendar.MINUTE, event.getHoraInicio());
                    endCalendar.set(Calendar.MINUTE, event.getHoraFinal());

                } else if (event.getRepetible().contentEquals("weekdays")) {
                    // Weekday events use the same rebuild as well.
                    repeatSpinner.setSelection(2);

                    startCalendar.set(Calendar.DAY_OF_WEEK, event.getDiaInicio());
                    endCalendar = (Calendar)startCalendar.clone();
                    endCalendar.add(Calendar.DAY_OF_YEAR, event.getDiaFinal() - event.getDiaInicio());

                    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    endCalendar.set(Calendar.HOUR_OF_DAY, 0);

                    startCalendar.set(Calendar.MINUTE, event.getHoraInicio());
                    endCalendar.set(Calendar.MINUTE, event.getHoraFinal());
                } else if (event.getRepetible().contentEquals("false")) {
                    // A one-off event counts days from 1 January 1973 (adding to DAY_OF_WEEK
                    // advances by days) and then sets the minute of the day; for example, day 365
                    // gives 1 January 1974.
                    repeatSpinner.setSelection(0);

                    startCalendar.set(1973,Calendar.JANUARY,1,0,0,0);
                    endCalendar.set(1973,Calendar.JANUARY,1,0,0,0);
                    startCalendar.add(Calendar.DAY_OF_WEEK, event.getDiaInicio());
                    endCalendar.add(Calendar.DAY_OF_WEEK, event.getDiaFinal());

                    startCalendar.set(Calendar.MINUTE, event.getHoraInicio());
                    endCalendar.set(Calendar.MINUTE, event.getHoraFinal());
                }
            }

            // Redraws every date and time field from the loaded calendars.
            refreshDisplays();

        }
        else{
            toolbar.setTitle(R.string.event_create);

            iconText.setText("");
            setIcon(0);

            // A new event starts on the "dia" day after 1 January 1973 at the "hora" minute and
            // lasts one hour; for example, day 0 and minute 570 give 09:30 to 10:30.
            startCalendar.set(1973, Calendar.JANUARY, 1, 0, 0, 0);
            startCalendar.add(Calendar.DAY_OF_YEAR,startDay);
            startCalendar.set(Calendar.MINUTE,startHour);

            endCalendar = (Calendar)startCalendar.clone();
            endCalendar.add(Calendar.HOUR_OF_DAY,1);

            refreshDisplays();

            // New events open on repeat position 3, which the local save stores as "true".
            repeatSpinner.setSelection(3);
        }
    }

    // 0 = reminder row hidden, 1 = shown without a method, 2 = shown with a method
    int getReminderState(int index) {
        int res = 0;
        if (index == 1) {
            // Only GONE counts as hidden, so a row made INVISIBLE still counts as shown; an index
            // outside 1 to 3 returns 0.
            if (reminder1Container.getVisibility() != View.GONE) {
                if (reminder1TypeSpinner.getSelectedItemPosition() == 0) {
                    res = 1;
                } else {
                    res = 2;
                }
            }
        } else if (index == 2) {
            if (reminder2Container.getVisibility() != View.GONE) {
                if (reminder2TypeSpinner.getSelectedItemPosition() == 0) {
                    res = 1;
                } else {
                    res = 2;
                }
            }
        } else if (index == 3) {
            if (reminder3Container.getVisibility() != View.GONE) {
                if (reminder3TypeSpinner.getSelectedItemPosition() == 0) {
                    res = 1;
                } else {
                    res = 2;
                }
            }
        }
        return res;
    }

    /**
     * The end spinner gets its first adapter before its listener is attached. Edits to the
     * interval field redraw its surrounding labels.
     */
    void setupRecurrenceListeners() {
        setupRecurrenceEndSpinner();
        everyNumberEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                EventEditFragment.this.updateInterval();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        repeatTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 sets end type 1, which writes neither COUNT nor UNTIL, so the event
                // repeats without end.
                if (position == 1) {
                    recurrenceEndType = 1;
                }
                // Position 2 asks for a count and then rebuilds the adapter so position 0 shows
                // it. The selection is reset to 0 so the spinner keeps showing the current end,
                // and picking position 2 again fires again.
                if (position == 2) {
                    final com.rey.material.app.Dialog timesDialog = new com.rey.material.app.Dialog(
                            getActivity());
                    final EditText input = (EditText)getActivity().getLayoutInflater().inflate(
                            R.layout.edittext, null, false);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setHint("Times");

                    timesDialog.title("Times").positiveActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty or non-numeric input gives a count of 1; for example, "abc"
                            // fails to parse and stores 1.
                            int times = 1;
                            if (input.getText().toString().length() == 0) {
                                setRecurrenceCount(1);
                            }
                            try {
                                times = Integer.valueOf(input.getText().toString());
                            } catch (Exception e) {
                                times = 1;
                            }
                            setRecurrenceCount(times);
                            timesDialog.dismiss();
                        }
                    }).negativeActionClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timesDialog.dismiss();
                        }
                    }).positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label)).contentView(input).cancelable(true).show();
                    repeatTypeSpinner.setSelection(0, false);
                }
                // ArrayAdapter item ids equal positions, so this is position 3; the date picker
                // opens on the current end date, and the spinner is reset to 0 for the same reason
                // as above.
                if (id == 3L) {

                    final DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
                        @Override
                        public void onPositiveActionClicked(DialogFragment dialog) {
                            DatePickerDialog datePicker = (DatePickerDialog) dialog.getDialog();
                            setRecurrenceUntil(AppUtils.calendarFromDate(datePicker.getDay(), datePicker.getMonth(), datePicker.getYear()));
                            super.onPositiveActionClicked(dialog);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment dialog) {
                            super.onNegativeActionClicked(dialog);
                        }
                    };
                    builder.date(endCalendar.getTimeInMillis());
                    builder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
                    DialogFragment.newInstance(builder).show(getActivity().getSupportFragmentManager(), null);
                    repeatTypeSpinner.setSelection(0, false);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the end adapter with "N times" at position 0 followed by the three choices, so the
     * listener's positions 1 to 3 stay the same; it also sets end type 2 and stores the count.
     */
    public void setRecurrenceCount(int times) {
        ArrayAdapter<String> repeatSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        repeatSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String timesLabel = getResources().getQuantityString(R.plurals.recurrence_end_count,times,times);
        String continuously = getResources().getString(R.string.recurrence_end_continously);
        String count = getResources().getString(R.string.recurrence_end_count_label);
        String date = getResources().getString(R.string.recurrence_end_date_label);

        repeatSpinnerAdapter.add(timesLabel);
        repeatSpinnerAdapter.add(continuously);
        repeatSpinnerAdapter.add(count);
        repeatSpinnerAdapter.add(date);

        recurrenceEndType = 2;
        recurrenceCount = times;

        repeatTypeSpinner.setAdapter(repeatSpinnerAdapter);
    }

    /**
     * Builds the first end adapter; position 0 is the slot for the current setting, and here it
     * shows the same label as position 1.
     */
    public void setupRecurrenceEndSpinner() {
        ArrayAdapter<String> recurrenceEndTypeAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item);
        recurrenceEndTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        String none = getResources().getString(
                R.string.recurrence_end_continously);
        String continuously = getResources().getString(
                R.string.recurrence_end_continously);
        String count = getResources().getString(
                R.string.recurrence_end_count_label);
        String date = getResources().getString(
                R.string.recurrence_end_date_label);

        recurrenceEndTypeAdapter.add(none);
        recurrenceEndTypeAdapter.add(continuously);
        recurrenceEndTypeAdapter.add(count);
        recurrenceEndTypeAdapter.add(date);

        repeatTypeSpinner.setAdapter(recurrenceEndTypeAdapter);
    }

    /**
     * Puts the plural text around the number into the labels before and after the number field by
     * splitting on the number; for a string such as "Every 3 weeks", the labels become "Every "
     * and " weeks". Position 0 leaves the labels unchanged.
     */
    void showRecurrenceInterval(int interval) {
        AppUtils dateHelper = new AppUtils();
        int pos = repeatFrequencySpinner.getSelectedItemPosition();

        if (pos ==1) {
            String str = getResources().getQuantityString(R.plurals.recurrence_interval_daily, interval, interval);
            String strs[] = str.split("" + interval);
            everyTextView.setText("" + strs[0]);
            everyNameText.setText("" + strs[1]);
        }
        if (pos ==2) {
            String str = getResources().getQuantityString(R.plurals.recurrence_interval_weekly, interval, interval);
            String strs[] = str.split("" + interval);
            everyTextView.setText("" + strs[0]);
            everyNameText.setText("" + strs[1]);
        }
        if (pos ==3) {
            String str = getResources().getQuantityString(R.plurals.recurrence_interval_monthly, interval, interval);
            String strs[] = str.split("" + interval);
            everyTextView.setText("" + strs[0]);
            everyNameText.setText("" + strs[1]);
        }
        if (pos ==4) {
            String str = getResources().getQuantityString(R.plurals.recurrence_interval_yearly, interval, interval);
            String strs[] = str.split("" + interval);
            everyTextView.setText("" + strs[0]);
            everyNameText.setText("" + strs[1]);
        }
    }

    /**
     * Stores the end date in the form produced by Time.format2445 for the UNTIL part, sets end
     * type 3, and puts the formatted date label at position 0 ahead of the three choices.
     */
    public void setRecurrenceUntil(Calendar calendar) {
        ArrayAdapter<String> repeatSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item);
        repeatSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        DateFormatter formatter = new DateFormatter(getActivity());
        String untilDate = formatter.formatDateShort(calendar);

        String date = getResources().getString(
                R.string.recurrence_end_date,untilDate);
        String continuously = getResources().getString(
                R.string.recurrence_end_continously);
        String count = getResources().getString(
                R.string.recurrence_end_count_label);
        String dateLabel = getResources().getString(
                R.string.recurrence_end_date_label);

        repeatSpinnerAdapter.add(date);
        repeatSpinnerAdapter.add(continuously);
        repeatSpinnerAdapter.add(count);
        repeatSpinnerAdapter.add(dateLabel);

        recurrenceEndType = 3;
        Time recurrenceEndTime = new Time();
        recurrenceEndTime.set(calendar.getTimeInMillis());
        recurrenceEndTime.normalize(false);
        recurrenceUntil = recurrenceEndTime.format2445();

        repeatTypeSpinner.setAdapter(repeatSpinnerAdapter);
    }


    /**
     * Repeat spinner positions are 0 for no repeat, 1 for the first recurrence_freq name, 2 for
     * every weekday and 3 for the second name; the local save maps 1 to "days", 2 to "weekdays"
     * and 3 to "true". Names are capitalised, so "WEEKLY" is shown as "Weekly".
     */
    void setupRepeatSpinners() {
        ArrayAdapter<String> repeatSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_spinner_item);
        repeatSpinnerAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        repeatSpinnerAdapter.add(getResources().getString(
                R.string.does_not_repeat));

        String[] frequencyNames = getResources()
                .getStringArray(R.array.recurrence_freq);
        String dailyLabel = Character.toUpperCase(frequencyNames[0].charAt(0))
                + frequencyNames[0].substring(1).toLowerCase();
        repeatSpinnerAdapter.add(dailyLabel);
        repeatSpinnerAdapter.add(getResources().getString(
                R.string.every_weekday));

        String weeklyLabel = (Character.toUpperCase(frequencyNames[1].charAt(0))
                + frequencyNames[1].substring(1).toLowerCase());
        repeatSpinnerAdapter.add(weeklyLabel);

        ArrayAdapter<String> repeatFrequencySpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_spinner_item);
        repeatFrequencySpinnerAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // The frequency spinner holds "no repeat" at 0 and then every recurrence_freq entry in
        // order; buildEventValues and onStart read FREQ from these positions.
        repeatFrequencySpinnerAdapter.add(getResources().getString(
                R.string.does_not_repeat));

        String[] values = getResources().getStringArray(
                R.array.recurrence_freq);
        for (int x = 0; x < values.length; x++) {
            String cad = (Character.toUpperCase(values[x].charAt(0))
                    + values[x].substring(1).toLowerCase());

            repeatFrequencySpinnerAdapter.add(cad);
        }

        repeatFrequencySpinner.setAdapter(repeatFrequencySpinnerAdapter);
        // A frequency change also redraws the interval labels, since their plural text depends on
        // the frequency.
        repeatFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventEditFragment.this.updateRepeatVisibility();
                EventEditFragment.this.updateInterval();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        repeatSpinner.setAdapter(repeatSpinnerAdapter);
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventEditFragment.this.updateRepeatVisibility();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * An empty field counts as an interval of 1.
     */
    void updateInterval() {
        int interval = 1;
        if (everyNumberEdit.getText().length() != 0) {
            interval = Integer.valueOf(everyNumberEdit.getText().toString());
        } else {
            interval = 1;
        }
        showRecurrenceInterval(interval);
    }

    /**
     * Writes the interval into the field and redraws its labels from it.
     */
    void setInterval(int interval) {
        everyNumberEdit.setText("" + interval);
        updateInterval();
    }

    /**
     * Redraws only the end date field, leaving the end weekday spinner alone.
     */
    public void showEndDate(Calendar endCal) {
        endDateEdit.setText(dateFormatter.formatDayMonth(endCal));
    }

    /**
     * Rebuilds the end bound adapter with the current bound (or "unlimited" for -1) at position 0,
     * then "unlimited" and "until a date" at 1 and 2, matching the listener's positions.
     */
    public void setMaxDate(int maxDate) {
        ArrayAdapter<String> repeatSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_spinner_item);
        repeatSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        String unlimited = getResources().getString(R.string.unlimited);
        String date = getResources().getString(R.string.until_a_date);
        DateFormatter formatter = new DateFormatter(getActivity());

        if (maxDate == -1){
            repeatSpinnerAdapter.add(unlimited);
        }
        else{
            Calendar cal = AppUtils.calendarForDay(maxDate);
            repeatSpinnerAdapter.add(getResources().getString(R.string.finish_on,formatter.formatDayMonth(cal)));
        }
        repeatSpinnerAdapter.add(unlimited);
        repeatSpinnerAdapter.add(date);

        maxDateSpinner.setAdapter(repeatSpinnerAdapter);
    }

    /**
     * Same layout for the start bound, where position 2 is "from a date".
     */
    public void setMinDate(int minDate) {
        ArrayAdapter<String> repeatSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_spinner_item);
        repeatSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        String unlimited = getResources().getString(R.string.unlimited);
        String date = getResources().getString(R.string.from_a_date);
        DateFormatter formatter = new DateFormatter(getActivity());

        if (minDate == -1){
            repeatSpinnerAdapter.add(unlimited);
        }
        else{
            Calendar cal = AppUtils.calendarForDay(minDate);
            repeatSpinnerAdapter.add(getResources().getString(R.string.starts_on,formatter.formatDayMonth(cal)));
        }
        repeatSpinnerAdapter.add(unlimited);

        repeatSpinnerAdapter.add(date);

        minDateSpinner.setAdapter(repeatSpinnerAdapter);
    }

    /**
     * For the default entry, the repeat position picks the date controls: 0 shows plain dates, 1
     * and 2 hide them, 3 shows weekday spinners and 4 shows ordinal spinners, with the advanced
     * section shown for every position except 0.
     */
    void updateRepeatVisibility() {
        if (accountSpinner.getSelectedItemPosition() == 0) {
            int repeatPosition = repeatSpinner.getSelectedItemPosition();


            repeatContainer.setVisibility(View.GONE);

            if (repeatPosition == 0) {
                advancedLayout.setVisibility(View.GONE);
                startWeekdaySpinner.setVisibility(View.GONE);
                startDateEdit.setVisibility(View.VISIBLE);
                endWeekdaySpinner.setVisibility(View.GONE);
                endDateEdit.setVisibility(View.VISIBLE);
                startOrdinalSpinner.setVisibility(View.GONE);
                endOrdinalSpinner.setVisibility(View.GONE);
            } else if (repeatPosition == 1 || repeatPosition == 2) {
                advancedLayout.setVisibility(View.VISIBLE);
                startWeekdaySpinner.setVisibility(View.GONE);
                startDateEdit.setVisibility(View.GONE);
                endWeekdaySpinner.setVisibility(View.GONE);
                endDateEdit.setVisibility(View.GONE);
                startOrdinalSpinner.setVisibility(View.GONE);
                endOrdinalSpinner.setVisibility(View.GONE);
            } else if (repeatPosition == 3) {
                advancedLayout.setVisibility(View.VISIBLE);
                startDateEdit.setVisibility(View.GONE);
                startWeekdaySpinner.setVisibility(View.VISIBLE);
                endDateEdit.setVisibility(View.GONE);
                endWeekdaySpinner.setVisibility(View.VISIBLE);
                startOrdinalSpinner.setVisibility(View.GONE);
                endOrdinalSpinner.setVisibility(View.GONE);
            } else if (repeatPosition == 4) {
                advancedLayout.setVisibility(View.VISIBLE);
                startOrdinalSpinner.setVisibility(View.VISIBLE);
                endOrdinalSpinner.setVisibility(View.VISIBLE);
                startWeekdaySpinner.setVisibility(View.GONE);
                startDateEdit.setVisibility(View.GONE);
                endWeekdaySpinner.setVisibility(View.GONE);
                endDateEdit.setVisibility(View.GONE);
            }
        } else {
            // For a device calendar, plain dates are always shown; the end spinner and interval
            // row appear only when a frequency is chosen, the weekly fragment expands at position
            // 2, and the monthly fragment shows at position 3.
            advancedLayout.setVisibility(View.GONE);
            startWeekdaySpinner.setVisibility(View.GONE);
            startDateEdit.setVisibility(View.VISIBLE);
            endWeekdaySpinner.setVisibility(View.GONE);
            endDateEdit.setVisibility(View.VISIBLE);
            startOrdinalSpinner.setVisibility(View.GONE);
            endOrdinalSpinner.setVisibility(View.GONE);

            int frequencyPosition = repeatFrequencySpinner.getSelectedItemPosition();
            if (frequencyPosition == 0){
                repeatTypeSpinner.setVisibility(View.GONE);
                everyLayout.setVisibility(View.GONE);
            }
            else{
                repeatTypeSpinner.setVisibility(View.VISIBLE);
                everyLayout.setVisibility(View.VISIBLE);
            }
            if (frequencyPosition == 2) {
                weeklyFragment.setExpanded(true);
            } else {
                weeklyFragment.setExpanded(false);
            }
            if (frequencyPosition == 3) {
                monthlyFragment.setContainerVisible(true);
            } else {
                monthlyFragment.setContainerVisible(false);
            }
        }
    }


    /**
     * Setting 0 of WidgetSettings.getHourFormat uses TimeInputDialog; any other value uses the
     * material picker seeded with the current end time. Both paths apply the result through
     * setEndTime.
     */
    void showEndTimePicker() {
        if (WidgetSettings.getHourFormat(getActivity()) == 0){
            final TimeInputDialog dialog = new TimeInputDialog(getActivity());

            dialog.setAcceptListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setEndTime(dialog.getHour(), dialog.getMinute());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else{
            final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder() {
                @Override
                public void onPositiveActionClicked(DialogFragment dialog) {
                    TimePickerDialog timePicker = (TimePickerDialog) dialog.getDialog();
                    EventEditFragment.this.setEndTime(timePicker.getHour(),timePicker.getMinute());
                    super.onPositiveActionClicked(dialog);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment dialog) {
                    super.onNegativeActionClicked(dialog);
                }
            };
            timeBuilder.hour(endCalendar.get(Calendar.HOUR_OF_DAY));
            timeBuilder.minute(endCalendar.get(Calendar.MINUTE));
            timeBuilder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
            DialogFragment.newInstance(timeBuilder).show(getActivity().getSupportFragmentManager(), null);
        }
    }


    /**
     * Same choice of dialog for the start. Both paths go through setStartTime, so the end may be
     * pushed forward.
     */
    void showStartTimePicker() {
        if (WidgetSettings.getHourFormat(getActivity()) == 0){
            final TimeInputDialog dialog = new TimeInputDialog(getActivity());

            dialog.setAcceptListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setStartTime(dialog.getHour(),dialog.getMinute());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else{
            final TimePickerDialog.Builder timeBuilder = new TimePickerDialog.Builder() {
                @Override
                public void onPositiveActionClicked(DialogFragment dialog) {
                    TimePickerDialog timePicker = (TimePickerDialog) dialog.getDialog();
                    EventEditFragment.this.setStartTime(timePicker.getHour(),timePicker.getMinute());
                    super.onPositiveActionClicked(dialog);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment dialog) {
                    super.onNegativeActionClicked(dialog);
                }
            };
            timeBuilder.hour(startCalendar.get(Calendar.HOUR_OF_DAY));
            timeBuilder.minute(startCalendar.get(Calendar.MINUTE));
            timeBuilder.positiveAction(getResources().getString(R.string.save_label)).negativeAction(getResources().getString(R.string.discard_label));
            DialogFragment.newInstance(timeBuilder).show(getActivity().getSupportFragmentManager(), null);
        }
    }
}
