package com.valtaren.weekyplanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtaren.commonlibs.CheckableRelativeLayout;
import com.valtaren.weekyplanner.calendar.CalendarUtility;

import java.util.ArrayList;

/**
 * Preference to pick the calendars to show
 */
public class CalendarPreference extends ListPreference
{
    /**
     * Context for the app
     */
    Context context;

    /**
     * Checked state of each calendar
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Array to count the elements showed
     */
    ArrayList<CheckableRelativeLayout> itemViews;

    /**
     * calendarIds and calendarInfos are parallel: index i in both is the same calendar row.
     * calendarIds holds owner accounts, which are matched against selectedIds.
     */
    ArrayList<String> calendarIds; //To compare to lista
    ArrayList<String> selectedIds;
    ArrayList<String[]> calendarInfos; //To adapter to show
    private LayoutInflater inflater;

    /**
     * List adapter
     */
    CalendarAdapter adapter = null;

    /**
     * Preferences variables
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    CharSequence summary = "";

    /**
     * Constructor, prepare the context
     *
     * @param context
     * @param attrs
     */
    public CalendarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemViews = new ArrayList<>();

        //Load preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();
    }

    /**
     * Create the adapter
     *
     * @param builder Options for view
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        //Get selected values
        selectedIds = CalendarUtility.getSelectedCalendars(context);

        //Add button
        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()
        {
            // Positions marked true in checkedStates are mapped through calendarIds at click time,
            // after the lists below have been rebuilt.
            public void onClick(DialogInterface dialog, int which)
            {
                CalendarUtility.saveCalendarList(context,calendarIds,checkedStates);
            }
        });

        // Rebuilt each time the dialog opens, so the list reflects the current device calendars
        // and a cancelled opening leaves neither checks nor rows behind.
        calendarIds = new ArrayList<>();
        calendarInfos = new ArrayList<>(); //Array to put elements to adapter
        checkedStates.clear();
        itemViews.clear();

        // When the flag is unset, no query runs and the dialog shows an empty list.
        if (context.getResources().getBoolean(R.bool.is_post_api_14))
        {
            try
            {
                Cursor calendarios = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
                String ownerAccount;
                String name;
                String color;
                String account_name;
                while (calendarios.moveToNext())
                {
                    name = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    ownerAccount = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    color = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
                    account_name = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));

                    Log.d("lista",ownerAccount + " - " + account_name);

                    calendarIds.add(ownerAccount);
                    // Preselected calendars are marked in checkedStates once per opening, so
                    // pressing OK without changes keeps them selected.
                    if (selectedIds.indexOf(ownerAccount) > -1)
                        checkedStates.put(calendarIds.size() - 1, true);
                    String[] calendarInfo = {name, account_name, color};
                    calendarInfos.add(calendarInfo);
                } //del while
                calendarios.close();
            }
            catch (Exception e) {
            }
        }

        //Create the adapter
        adapter = new CalendarAdapter(context,calendarInfos);

        //Add the multiple choice list
        builder.setAdapter(adapter,new DialogInterface.OnClickListener()
        {
            // Rows toggle through their own click listeners set in getView, so this listener does
            // nothing.
            @Override
            public void onClick(DialogInterface dialog, int which){}

        });
    }


    /**
     * This class is the adapter for show the calendars
     */
    private class CalendarAdapter extends BaseAdapter
    {
        /**
         * The arguments are unused; the adapter reads calendarInfos from the enclosing preference.
         */
        public CalendarAdapter(Context context, ArrayList<String[]> list) {}

        public int getCount() {
            return calendarInfos.size();
        }
        public Object getItem(int pos) {
            // The item is the position itself.
            return pos;
        }
        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row is inflated once, then filled, and given a listener bound to its position,
            // every time it is shown (rows are recycled).
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_item, parent, false);
            }
                ItemHolder holder = new ItemHolder(convertView, position);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        CheckableRelativeLayout rl = (CheckableRelativeLayout) view;
                        // The view and checkedStates are flipped together, so the saved state
                        // follows the shown state. A missing key counts as unchecked.
                        rl.setChecked(!rl.isChecked());
                        //Insert or delete
                        checkedStates.put(position,!checkedStates.get(position, false));
                    }
                });
            return convertView;
        }

        class ItemHolder
        {
            private TextView titleText = null;
            private View colorMarker = null;
            private View spareView = null;

            ItemHolder(View row, int position) {

                CheckableRelativeLayout item = ((CheckableRelativeLayout) row);

                TextView titleText = ((TextView) row.findViewById(R.id.text1));
                TextView accountNameText = ((TextView) row.findViewById(R.id.text2));
                View colorMarker = row.findViewById(R.id.idMarcaColor);
                CheckBox cb = ((CheckBox) row.findViewById(R.id.cb));
                // The color column comes back as a decimal ARGB integer string. Opaque colors are
                // negative, e.g. "-16776961", which parseInt accepts.
                colorMarker.setBackgroundColor(Integer.parseInt(calendarInfos.get(position)[2]));

                //Add to the layout
                titleText.setText(calendarInfos.get(position)[0]);
                accountNameText.setText(calendarInfos.get(position)[1]);
                // Fixed opaque grey for the account name line.
                accountNameText.setTextColor(0xFF909090);

                if (!itemViews.contains(item))
                    itemViews.add(((CheckableRelativeLayout) row));

                //Set checked?
                item.setChecked(checkedStates.get(position, false));
            }
        }
    }

}
