/*
 * Feeds seven colour themes to an adapter view such as a spinner. Each row, whether the closed one
 * from getView or a drop-down row, is a theme_row2 layout. It shows the theme's name and two
 * swatches coloured from AppUtils.themeColors for theme number position + 1. Rows handed back
 * through convertView are reused rather than inflated again.
 */
package com.valtaren.colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ThemeAdapter extends BaseAdapter {

    Context context;
    /**
     * Order matters: index i is shown with the colours of theme number i + 1, and the array length
     * gives the row count of 7.
     */
    CharSequence themeNames[] = { "Grey theme", "Green theme", "Blue theme", "Orange theme", "Brown theme", "Pink theme", "Purple theme" };

    public ThemeAdapter(Context con) {
        context = con;
    }

    @Override
    public int getCount() {
        return themeNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a null convertView costs an inflation; a reused row keeps its old text and colours
        // until all three views are rebound below.
        if (convertView == null) {
            row = inflater.inflate(AppResources.Layout.theme_row2, parent, false);
        } else {
            row = convertView;
        }
        View primaryColor = row.findViewById(AppResources.Id.primaryColor);
        View primaryColorDark = row.findViewById(AppResources.Id.primaryColorDark);
        TextView textView = (TextView) row.findViewById(AppResources.Id.textView);

        textView.setText(themeNames[position]);
        // Position 0, "Grey theme", asks for theme 1; index 0 of the returned list colours the
        // primary swatch and index 1 the dark one.
        primaryColor.setBackgroundColor(AppUtils.themeColors(context, position+1).get(0));
        primaryColorDark.setBackgroundColor(AppUtils.themeColors(context, position+1).get(1));

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            row = inflater.inflate(AppResources.Layout.theme_row2, parent, false);
        } else {
            row = convertView;
        }
        View primaryColor = row.findViewById(AppResources.Id.primaryColor);
        View primaryColorDark = row.findViewById(AppResources.Id.primaryColorDark);
        TextView textView = (TextView) row.findViewById(AppResources.Id.textView);

        textView.setText(themeNames[position]);
        primaryColor.setBackgroundColor(AppUtils.themeColors(context, position+1).get(0));
        primaryColorDark.setBackgroundColor(AppUtils.themeColors(context, position+1).get(1));

        return row;
    }
}
