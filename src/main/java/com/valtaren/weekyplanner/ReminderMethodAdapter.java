/*
 * A spinner adapter for reminder methods, working in two modes. Mode 1 shows the full list of four
 * labels. Any other mode shows three short labels. When kind is not 1 and no license is stored,
 * mode 1 shrinks to a single row showing the premium label. getView draws rows through getLabel,
 * while getLabelFor lets a caller pick a mode explicitly without changing the adapter's state.
 */
package com.valtaren.weekyplanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtaren.billing.LicenseManager;

import java.util.ArrayList;

public class ReminderMethodAdapter extends BaseAdapter
{
	Context context;
	ArrayList<String> labels;
	ArrayList<String> shortLabels;
	String premiumLabel = "";
	/**
	 * Kind 1 is never license-gated; any other kind needs a stored license for the full list.
	 */
	int kind = 1;
	/**
	 * Mode 1 selects the full list; any other value selects the short list.
	 */
	int mode = 1;
	
	ReminderMethodAdapter(Context context, int kind)
	{
		this.context	= context;
		this.kind		= kind;
		
		shortLabels = new ArrayList<String>();
		labels		= new ArrayList<String>();
		
		// The string array must hold at least four entries, because index 3 is read.
		String methods[] = context.getResources().getStringArray(R.array.reminder_methods_labels);						
		shortLabels.add(context.getResources().getString(R.string.no_notification));
		shortLabels.add(methods[0]);
		shortLabels.add(methods[1]);
		
		labels.add(context.getResources().getString(R.string.no_notification));
		labels.add(methods[0]);
		// The full list is: none, methods[0], methods[3], popup title. The short list is: none,
		// methods[0], methods[1]. So position 2 means a different method in each mode.
		labels.add(methods[3]);
		labels.add(context.getResources().getString(R.string.preferences_alerts_popup_title));
		premiumLabel = context.getResources().getString(R.string.premium_feature);
	}
	
	public String getLabel(int position)
	{
		if(mode == 1)
		{
			// The license is checked on every call, not cached, so getCount and getLabel agree
			// once the list is redrawn.
			if(kind==1 || LicenseManager.WeeklyPlannerStore.hasStoredLicense(context))
				return labels.get(position);
			else
				return premiumLabel;
		}			
		else
			return shortLabels.get(position);			
	}
	
	public String getLabelFor(int position, int showMode)
	{
		if(showMode == 1)
			return labels.get(position);
		else
			return shortLabels.get(position);		
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		if(mode == 1) //todas las opciones
		{
			if (kind==1)
				return 4;
			if(LicenseManager.WeeklyPlannerStore.hasStoredLicense(context))
				return 4;
			
			// The locked case is one row at position 0, which getLabel shows as the premium label.
			return 1;
		}			
		else
			return 3;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no object or id; callers work only with positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.simple_spinner_item, parent, false);
		}
		
		// The row layout must contain android.R.id.text1.
		TextView label = (TextView)convertView.findViewById(android.R.id.text1);
		String text	= getLabel(position);
		label.setText(text);
		return convertView;
	}
}
