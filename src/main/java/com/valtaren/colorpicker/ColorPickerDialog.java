/*
 * Shows a two-tab color picker in a material dialog and reports the tapped color through an
 * AdapterView click listener. showPicker builds the dialog, and the pager adapter creates one
 * GridView per tab backed by a ColorGridAdapter. The listener and selected color are copied into
 * the pager adapter when it is built, so setOnItemClickListener and setSelectedColor must be
 * called before showPicker. The dialog field lives from showPicker until dismiss.
 */
package com.valtaren.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rey.material.widget.TabPageIndicator;

/**
 * Creates a color picker dialog with ViewPager and sends back the selected color in the listener.
 *
 */

public class ColorPickerDialog  extends DialogFragment
{
	/**
	 * Null until showPicker runs and again after dismiss, which keeps a second dismiss from
	 * touching a released dialog.
	 */
	com.rey.material.app.Dialog dialog=null;
	/**
	 * White is the default and also means "no custom color to show".
	 */
	int selectedColor=Color.WHITE;
	AdapterView.OnItemClickListener itemClickListener;

	public void setSelectedColor(int selectedColor)
	{
		this.selectedColor=selectedColor;
	}
	
	public void  showPicker(Context context)
	{
		dialog=new com.rey.material.app.Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View internalDialogView = inflater.inflate(AppResources.Layout.color_picker2, null);
		// Fully transparent white, so the dialog's own background shows through.
		internalDialogView.setBackgroundColor(0x00FFFFFF);
		
		TabPageIndicator indicator = (TabPageIndicator)internalDialogView.findViewById(AppResources.Id.main_tpi);
	    ViewPager viewPager =(ViewPager)internalDialogView.findViewById(AppResources.Id.main_vp);
	    PickerPagerAdapter pagerAdapter=new PickerPagerAdapter(context,itemClickListener);
	    pagerAdapter.setSelectedColor(selectedColor);
	    viewPager.setAdapter(pagerAdapter);
	    
	    indicator.setViewPager(viewPager);
	    
		// Tapping outside or pressing the negative action closes the dialog; neither one calls the
		// item listener.
		dialog.cancelable(true).negativeAction("CANCEL");
		dialog.setContentView(internalDialogView);	
		dialog.canceledOnTouchOutside(true);
		
		dialog.negativeActionClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		this.itemClickListener=itemClickListener;
	}

	/**
	 * Closes the dialog built by showPicker rather than going through the fragment machinery.
	 */
	@Override
	public void dismiss()
	{
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
	}

	private static class PickerPagerAdapter extends PagerAdapter 
	{
		Context context;
		AdapterView.OnItemClickListener itemClickListener;
		/**
		 * Copied in showPicker before the adapter is set, because instantiateItem reads it when
		 * each page is built.
		 */
		int selectedColor=Color.WHITE;
		public PickerPagerAdapter(Context context,AdapterView.OnItemClickListener itemClickListener) 
		{
			this.context=context;
			this.itemClickListener=itemClickListener;
		}	
		
		public void setSelectedColor(int selectedColor)
		{
			this.selectedColor=selectedColor;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{	
			View view;
			ColorGridAdapter colorGridAdapter;
			
			view = LayoutInflater.from(context).inflate(AppResources.Layout.gridview, null);
			colorGridAdapter=new ColorGridAdapter(context);
			
			
			// Page 1 ("Advanced") calls setSelectedGroup(-1), and only page 0 may add the chosen
			// color as a custom entry.
			if(position==1)
				colorGridAdapter.setSelectedGroup(-1);
			else
			{
				// A white selection is never added, since white equals the default.
				if(selectedColor!=Color.WHITE)
					colorGridAdapter.addCustomColor(selectedColor);
			}
			
			GridView mGridView = (GridView) view.findViewById(AppResources.Id.idGrid );
			// Both grids share one listener, so the caller sees clicks from either tab through the
			// same callback.
			mGridView.setOnItemClickListener(itemClickListener);
			mGridView.setAdapter(colorGridAdapter);			
			container.addView(view);
			
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			 container.removeView((View) object);			
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view==object;
		}

		@Override
		public int getCount() 
		{
			// The page count is fixed at two, matching the titles below.
			return 2;
		}
		
		@Override
        public CharSequence getPageTitle(int position) 
        {
			return (position==0)?"Normal":"Advanced";
		}
	}
	
}
