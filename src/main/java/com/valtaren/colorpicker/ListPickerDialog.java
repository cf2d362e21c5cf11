package com.valtaren.colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Icon picker: a dialog with a grid over IconGridAdapter, in its order, so the position handed to
 * the listener is an IconGridAdapter index.
 */
public class ListPickerDialog
{
	Context context;
	com.rey.material.app.Dialog dialog=null;
	AdapterView.OnItemClickListener itemClickListener;

	public ListPickerDialog(Context context)
	{
		this.context=context;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		this.itemClickListener=itemClickListener;
	}

	/**
	 * Builds a fresh dialog each call; set the listener beforehand.
	 */
	public void open()
	{
		dialog=new com.rey.material.app.Dialog(context);
		View internalDialogView = LayoutInflater.from(context).inflate(AppResources.Layout.icon_picker2, null);

		GridView grid = (GridView)internalDialogView.findViewById(AppResources.Id.idGrid);
		grid.setOnItemClickListener(itemClickListener);
		grid.setAdapter(new IconGridAdapter(context));

		dialog.cancelable(true).negativeAction("CANCEL");
		dialog.setContentView(internalDialogView);
		dialog.canceledOnTouchOutside(true);
		dialog.negativeActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		dialog.show();
	}

	/**
	 * Closes the dialog; repeated calls do nothing.
	 */
	public void close()
	{
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
	}
}
