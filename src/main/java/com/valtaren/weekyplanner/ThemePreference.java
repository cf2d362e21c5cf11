/*
 * A list preference for the app theme whose dialog shows one row per entry, each with a label, a
 * radio button and two colour swatches. Rows come from the inner ThemeAdapter. Tapping a row
 * checks only that row's button and records its entry value in selectedValue, and OK then stores
 * that value through setValue. The radioButtons list gathers the buttons of the rows built for the
 * current dialog so a tap can uncheck the rest. Each opening resets both radioButtons and
 * selectedValue from list_theme, which defaults to "1".
 */
package com.valtaren.weekyplanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemePreference extends ListPreference {

	/**
	 * Recreated on every dialog opening, after the entry arrays are checked.
	 */
	ThemeAdapter adapter = null;
	
	/**
	 * Both arrays are read again from the ListPreference on each opening; rows and listeners index
	 * them by the same position.
	 */
	CharSequence[] entries;
	CharSequence[] entryValues;
	Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the buttons of rows built during the current dialog, without duplicates; each button's
	 * id is its row position.
	 */
	ArrayList<RadioButton> radioButtons;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * The entry value of the row currently picked in the dialog, held only in memory until OK.
	 */
	CharSequence selectedValue = "";
	
	
	public ThemePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.radioButtons = new ArrayList<RadioButton>();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.editor = prefs.edit();
		
		// "1" is the value used when nothing is stored yet; it is compared with entryValues to
		// decide which row starts checked.
		this.selectedValue = prefs.getString("list_theme", "1");
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// Each opening starts from the stored choice, with the rows of this dialog only.
		selectedValue = prefs.getString("list_theme", "1");
		radioButtons.clear();
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The value is persisted only here, on OK. A row tap changes selectedValue in
				// memory alone. setValue also keeps the entry that Settings' onResume shows.
				setValue(selectedValue.toString());
			}
		});
		
		this.entries = this.getEntries();
		this.entryValues = this.getEntryValues();
				
		// Checked before the adapter is built, because getCount reads entries while each row reads
		// entries and entryValues at the same position.
		if (this.entries == null || this.entryValues == null || this.entries.length != this.entryValues.length ) {
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}
		
		adapter = new ThemeAdapter(this.context);
		// Each row view handles its own clicks, so a tap does not reach this callback and the
		// dialog stays open until OK or cancel.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("dialog", "which: " + which);
			}
		});
	}
	
	/**
	 * Serves one row per entry, and both the item and its id are simply the position.
	 */
	private class ThemeAdapter extends BaseAdapter {

		public ThemeAdapter(Context context) {
			super();
		}
		

		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated once, then filled, and given a listener bound to its position,
			// every time it is shown (rows are recycled).
			if(convertView == null) {
                convertView = inflater.inflate(R.layout.theme_row, parent, false);
			}
                ViewHolder holder = new ViewHolder(convertView, position);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener(){

                                                           @Override
                                                           public void onClick(View v) {

                    // Checks only the button whose id equals this row's position; for example,
                    // tapping row 2 leaves only the button with id 2 checked.
                    for (RadioButton rb : radioButtons) {
                        if (rb.getId() != position) {
                            rb.setChecked(false);
                        } else {
                            rb.setChecked(true);

                        }
                    }

                    selectedValue = entryValues[position];
                }
            });
			
			return convertView;
		}
		
		/**
		 * Fills one row for position i and registers its radio button in radioButtons.
		 */
		class ViewHolder {
			
			private TextView label = null;
			private RadioButton radioButton = null;
			private View   primaryDarkView = null;
			private View   primaryView = null;
			
            ViewHolder(View row, int i) {
                label = (android.widget.TextView)row.findViewById(R.id.textView);
                label.setText(entries[i]);
                // A recycled row's button already carries its old position as id, so it is taken
                // from the row's previous holder.
                radioButton = row.getTag() != null ? ((ViewHolder) row.getTag()).radioButton : (RadioButton) row.findViewById(R.id.radioButton1);
                // Giving the button its row position as id lets the row listeners tell the buttons
                // apart.
                radioButton.setId(i);
                
                // Taps on the button itself are ignored so they fall through to the row's
                // listener.
                radioButton.setClickable(false);
                // A row starts checked when its entry value equals the in-memory choice, so a
                // scrolled-back row keeps the pick made in this dialog.
                radioButton.setChecked(selectedValue.equals(entryValues[i]));
                
                
                primaryDarkView = row.findViewById(R.id.primaryColorDark);
                primaryView = row.findViewById(R.id.primaryColor);
                
                // Colour pairs are fixed for positions 0 to 6 and any later position keeps the
                // layout's colours, so the order of the entries has to follow these pairs.
                switch (i) {
                case 0:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark));
                    break;
                case 1:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary2));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark2));
                    break;
                case 2:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary3));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark3));
                	break;
                case 3:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary4));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark4));
                	break;
                case 4:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary5));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark5));
                	break;
                case 5:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary6));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark6));
                	break;
                case 6:
                	primaryView.setBackgroundColor(context.getResources().getColor(R.color.primary7));
                	primaryDarkView.setBackgroundColor(context.getResources().getColor(R.color.primaryDark7));
                	break;
                }
                // The contains check keeps a recycled row's button, reused from its old holder,
                // from being added twice.
                if (!radioButtons.contains(radioButton))
                    radioButtons.add(radioButton);
                
            }
        }		
	}

	
}
