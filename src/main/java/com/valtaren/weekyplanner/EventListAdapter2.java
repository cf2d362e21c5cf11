package com.valtaren.weekyplanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of a month cell's GridView: one compact row per event, its title in white on the event
 * colour. The rows are TextViews, direct children of the GridView.
 */
public class EventListAdapter2 extends BaseAdapter {
	Context context;
	ArrayList<Elemento> elements;
	/** Text lines per row. */
	int lines;
	/** Text size of a row, in sp. */
	float textSize;

	/**
	 * @param columns columns of the grid (the caller sets the GridView to the same count)
	 * @param lines   text lines per row
	 */
	public EventListAdapter2(Context context, ArrayList<Elemento> elements, int columns, int lines) {
		this.context = context;
		this.elements = elements != null ? elements : new ArrayList<Elemento>();
		this.lines = lines < 1 ? 1 : lines;
		this.textSize = columns > 1 ? 8f : 10f;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			row.setMaxLines(lines);
			row.setEllipsize(TextUtils.TruncateAt.END);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
			row.setPadding(pad * 2, 0, pad * 2, 0);
		}
		Elemento e = elements.get(position);
		row.setText(e.asunto);
		// Colours stored without alpha are shown opaque.
		int color = e.color;
		if (Color.alpha(color) == 0)
			color = color | 0xFF000000;
		row.setBackgroundColor(color);
		row.setTag(e);
		return row;
	}
}
