/*
 * Binds a list of string arrays to calendar_item rows for a list view. Each array supplies a title
 * at index 0, a subtitle at index 1 and a color at index 2, and getView fills a reused or newly
 * inflated row from those three values.
 */
package com.valtaren.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valtaren.commonlibs.CheckableRelativeLayout;

import java.util.ArrayList;

public class CalendarItemAdapter extends BaseAdapter
{
	Context context;
	LayoutInflater inflater;
	ArrayList<String[]> items;
	
	/**
	 * The list is kept by reference, so later changes to it show up once the view refreshes.
	 */
	public CalendarItemAdapter(Context context,ArrayList<String[]> items)
	{
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.items=items;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{	
		// Every position yields null, so row data must be read from the list given to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CheckableRelativeLayout layout;
		TextView txtTitle,txtSubtitle;
		CheckBox checkBox;
		View marca;
		
		View vi=convertView;
		
	    // A recycled row is refilled in place, and a new one is inflated without a parent.
	    if(convertView == null) 
	    	vi = inflater.inflate(AppResources.Layout.calendar_item,null);
	    
	    layout=(CheckableRelativeLayout) vi;
	    txtTitle=(TextView)vi.findViewById(AppResources.Id.text1);
	    txtSubtitle=(TextView)vi.findViewById(AppResources.Id.text2);
	    marca=vi.findViewById(AppResources.Id.idMarcaColor);
	    checkBox=(CheckBox)vi.findViewById(AppResources.Id.cb);

	    int color=Color.WHITE;
	    try
	    {
	    	// Index 2 must hold a decimal int such as "-65536" (opaque red); a bad number or an
	    	// array shorter than three leaves the swatch white.
	    	color=Integer.parseInt(items.get(position)[2]);
	    }
	    catch(Exception e){}
	    marca.setBackgroundColor(color);

	    // Setting all values in listview
	    txtTitle.setText(""+items.get(position)[0]);
	    // Concatenating with "" shows the text "null" for a null entry instead of throwing.
	    txtSubtitle.setText(""+items.get(position)[1]);
	    // Fixed opaque gray, applied on every bind so recycled rows stay consistent.
	    txtSubtitle.setTextColor(0xFF909090);
	    
		return vi;
	}
	
}
