/*
 * Binds a list of Elemento events to muestra_eventov2 rows in an adapter-backed list. getView
 * inflates or reuses a row, tags it with its event and calls bindView. bindView rebuilds begin and
 * end Calendars from the event's day and minute fields and gets the time label from DateFormatter.
 * It then sets the colored background, the icon and the repeat, alarm and edit views. setElements
 * swaps both the list and the day position, then asks the list to redraw. The context is cast to
 * Activity in the constructor and to PlannerHost on edit clicks, so it must be both.
 */
package com.valtaren.weekyplanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.weekyplanner.calendar.AnalyticsHelper;

import java.util.ArrayList;

/**
 * List adapter for the events of one day. The day position is passed to DateFormatter to decide how
 * much of the date each row shows, and a negative value hides the edit button.
 */
public class EventAdapter extends BaseAdapter {
    ArrayList<Elemento> elements;
    Context context;
    int dayPosition;
    DateFormatter dateFormatter;
    /**
     * Pixel sizes read once from dimens. The larger one is used when the event has an icon or an
     * account type, the smaller one otherwise.
     */
    float iconSize;
    float smallIconSize;

    public EventAdapter(Context context, ArrayList<Elemento> elements, int dayPosition) {
        this.context = context;
        this.elements = elements;
        this.dayPosition = dayPosition;

        // Throws ClassCastException if the context is not an Activity.
        dateFormatter = new DateFormatter((Activity) context);

        iconSize = context.getResources().getDimension(R.dimen.longitud_icon);
        smallIconSize = context.getResources().getDimension(R.dimen.longitud_icon2);
    }

    public void bindView(final Elemento element, View convertView, View eventv2) {

        // A failure while building the colored background is reported and skipped, so the rest of
        // the row still binds.
        try {
            // background drawable in the event's color
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.context.getResources().getDisplayMetrics());
            Drawable colorDrawable = DrawableFactory.createButtonDrawable(element.getColor(), 0.0F);
            eventv2.setBackgroundDrawable(colorDrawable);

        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "EventAdapter", "colorGenerator",
                    e.getMessage());
        }

        int diaInicial = element.getDiaInicio();
        int horaInicial = element.getHoraInicio();

        // Day and minute fields are offsets: the day count is added to 1 January 1973 at midnight,
        // then MINUTE is set. For example, day 2 and minute 90 give 3 January 1973 at 01:30,
        // because the lenient Calendar rolls minute 90 into the hour.
        java.util.Calendar beginTime = java.util.Calendar.getInstance();
        beginTime.set(1973, java.util.Calendar.JANUARY, 1, 0, 0, 0);
        beginTime.add(java.util.Calendar.DAY_OF_YEAR, diaInicial);
        beginTime.set(java.util.Calendar.MINUTE, horaInicial);

        int diaFinal = element.getDiaFinal();
        int horaFinal = element.getHoraFinal();

        java.util.Calendar endTime = java.util.Calendar.getInstance();
        endTime.set(1973, java.util.Calendar.JANUARY, 1, 0, 0, 0);
        endTime.add(java.util.Calendar.DAY_OF_YEAR, diaFinal);
        endTime.set(java.util.Calendar.MINUTE, horaFinal);

        String formattedDate = dateFormatter.formatEventTimes(dayPosition, beginTime, endTime);

        TextView labelTime = (TextView) convertView.findViewById(R.id.idInicial);
        labelTime.setText(formattedDate);

        TextView etiqueta = (TextView) convertView.findViewById(R.id.idAsunto);
        etiqueta.setText(element.getAsunto());

        // When createTypeface returns a bold face, both labels use faces from it; otherwise the
        // platform default is used, with bold for the subject.
        if (MainActivity.createTypeface(Typeface.BOLD) != null) {
            etiqueta.setTypeface(MainActivity.createTypeface(Typeface.BOLD));
            labelTime.setTypeface(MainActivity.createTypeface(Typeface.ITALIC));

        } else {
            etiqueta.setTypeface(null, Typeface.BOLD);
            labelTime.setTypeface(null);
        }

        final ImageView imageViewEdit = (ImageView) convertView.findViewById(R.id.idEdit);
        ImageView imageViewRepeat = (ImageView) convertView.findViewById(R.id.idRepeat);
        ImageView imageViewAlarm = (ImageView) convertView.findViewById(R.id.idAlarms);
        ImageView icono = (ImageView) convertView.findViewById(R.id.idIcon);

        // A null icon is replaced with an empty string, stored back on the element, so the length
        // checks below cannot throw.
        if (element.getIcon() == null) {
            element.setIcon("");
        }

        // An event with an account type shows googleicon even when it also has an icon URI. An
        // event with only an icon URI loads its image from that URI.
        if (element.getIcon().length() > 0 || element.accountType.length() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icono.getLayoutParams();
            layoutParams.height = (int) iconSize;
            layoutParams.width = (int) iconSize;
            icono.setLayoutParams(layoutParams);

            icono.setBackgroundDrawable(DrawableFactory.createOvalDrawable(element.getColor()));

            icono.setVisibility(View.VISIBLE);

            if (element.accountType.length() > 0) {
                icono.setImageResource(R.drawable.googleicon);
            } else {
                icono.setImageURI(Uri.parse(element.getIcon()));
            }
        } else {
            // With neither an icon nor an account, the row shows a smaller colored dot with no
            // image.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icono.getLayoutParams();
            layoutParams.height = (int) smallIconSize;
            layoutParams.width = (int) smallIconSize;
            icono.setImageDrawable(null);
            icono.setLayoutParams(layoutParams);

            icono.setBackgroundDrawable(DrawableFactory.createOvalDrawable(element.getColor()));
        }

        // The repeat marker is hidden when getRepetible is the string "false". For account events
        // it also needs a non-empty rrule; any other repeating event always shows it.
        if (element.getRepetible().contentEquals("false")) {
            imageViewRepeat.setVisibility(View.INVISIBLE);
        } else {
            if ((element.accountType.length() > 0) && (element != null)) {
                if (element.rrule.length() == 0) {
                    imageViewRepeat.setVisibility(View.INVISIBLE);
                } else {
                    imageViewRepeat.setVisibility(View.VISIBLE);
                }

            } else {
                imageViewRepeat.setVisibility(View.VISIBLE);
            }
        }

        // The alarm marker shows when there is a notification string or when the hasAlarm flag is
        // set.
        if (element.getNotificacion().length() > 0 || element.hasAlarm) {
            imageViewAlarm.setVisibility(View.VISIBLE);
        } else {
            imageViewAlarm.setVisibility(View.INVISIBLE);
        }

        if (dayPosition < 0) {
            imageViewEdit.setVisibility(View.GONE);
        } else {
            imageViewEdit.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, so a reused row edits the event it currently shows.
        imageViewEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PlannerHost) context).editEvent(element, convertView);
            }
        });
    }

    /**
     * notifyDataSetChanged makes the list rebind its rows, so labels are recomputed against the
     * new dayPosition.
     */
    public void setElements(ArrayList<Elemento> elements, int dayPosition) {
        this.elements = elements;
        this.dayPosition = dayPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int i) {
        return elements.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when setElements replaces the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Elemento element = elements.get(i);

        // A row is inflated only when none is recycled. Because a recycled row keeps the previous
        // event's state, bindView sets every view it touches on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.muestra_eventov2, viewGroup, false);
        }

        // Stores the event on the row view so it can be read back from the view later.
        convertView.setTag(element);

        View eventv2 = convertView.findViewById(R.id.eventov2);

        // Any binding failure is reported, and the partly bound row is still returned.
        try {
            bindView(element, convertView, eventv2);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsHelper.trackEvent(this.context, "fillView", "error", "" + e.getMessage());
        }
        return convertView;
    }
}
