/*
 * Builds the RemoteViews rows the home screen widgets show: a trial-ended row, an empty-day row
 * and an event row, each of which opens MainActivity when tapped. bindEventView fills the event
 * rows. It tints the row from the event's ARGB color, draws a color mark bitmap, shows or hides
 * the icon, alarm and repeat markers, and writes the title and time range. All three builders
 * create PendingIntents with request code 0 and FLAG_UPDATE_CURRENT, so only the data URI each
 * appends keeps rows apart. Two rows with equal data would share one PendingIntent, and the later
 * extras would win.
 */
package com.valtaren.weekyplanner.calendar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.valtaren.weekyplanner.DateFormatter;
import com.valtaren.weekyplanner.Elemento;
import com.valtaren.weekyplanner.MainActivity;
import com.valtaren.weekyplanner.R;

import java.util.Calendar;

public class WidgetViewFactory {
    Context context;

    public WidgetViewFactory(Context mContext) {
        context = mContext;
    }

    /**
     * Shows the trial-ended and buy-full texts on two lines. A tap sends premium = 1, and the
     * widget id in the data gives each widget its own PendingIntent.
     */
    public RemoteViews buildPremiumView(int appWidgetId) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_evento_premium2);
        view.setTextViewText(R.id.idSuperior, context.getResources().getString(R.string.trial_ended) + "\n" + context.getResources().getString(R.string.buy_full));
        Intent painIntent = new Intent(context, MainActivity.class);
        painIntent.setData(Uri.parse(painIntent.toUri(Intent.URI_INTENT_SCHEME) + "//" + appWidgetId));
        painIntent.putExtra("premium", 1);
        PendingIntent pendingappIntent = PendingIntent.getActivity(context, 0, painIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.idEvento, pendingappIntent);
        return view;
    }

    public RemoteViews buildNoEventView(int day_date, int appWidgetId) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.no_event);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The day after the widget id gives each empty day its own PendingIntent.
        mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME) + "//" + appWidgetId + "/" + day_date));
        mainIntent.putExtra("newevent", 1);
        mainIntent.putExtra("neweventday", day_date);
        // A tap on idLista sends newevent = 1 and neweventday = day_date to MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.idLista, pendingIntent);
        return view;
    }

    public RemoteViews buildEventView(Elemento elemento, int dayNumber, Boolean homeicon) {
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_evento2);

        // bindEventView runs first; the click PendingIntent on idEvento is set afterwards and
        // carries the event id and the event itself.
        bindEventView(view, elemento, dayNumber, homeicon);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The doubled day suffix keeps this data different from the premium and no-event intents;
        // the event id gives each row its own PendingIntent.
        mainIntent.setData(Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME) + "//" + dayNumber + "//" + dayNumber + "//" + elemento.getId()));
        mainIntent.putExtra("elementoid", elemento.getId());
        mainIntent.putExtra("elementoE", elemento);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.idEvento, pendingIntent);
        return view;
    }

    public void bindEventView(RemoteViews view, Elemento elemento, int dayNumber, Boolean homeicon) {
        // Start and end of the event, counted in days from Jan 1, 1973
        Calendar dayStartInstance = Calendar.getInstance();
        // Start and end are built like AppUtils.calendarForDayAndMinute: local midnight of the day
        // counted from Jan 1, 1973, plus the minute value, which the lenient Calendar carries into
        // hours.
        dayStartInstance.clear();
        dayStartInstance.set(Calendar.YEAR, 1973);
        dayStartInstance.set(Calendar.MONTH, Calendar.JANUARY);
        dayStartInstance.set(Calendar.DAY_OF_MONTH, 1);
        dayStartInstance.add(Calendar.DAY_OF_YEAR, elemento.diaInicio);
        dayStartInstance.set(Calendar.MINUTE, elemento.horaInicio);

        Calendar dayEndInstance = Calendar.getInstance();
        dayEndInstance.clear();
        dayEndInstance.set(Calendar.YEAR, 1973);
        dayEndInstance.set(Calendar.MONTH, Calendar.JANUARY);
        dayEndInstance.set(Calendar.DAY_OF_MONTH, 1);
        dayEndInstance.add(Calendar.DAY_OF_YEAR, elemento.diaFinal);
        dayEndInstance.set(Calendar.MINUTE, elemento.horaFinal);

        try {
            StringBuilder colorStr;
            // The background keeps the RGB bits and only the alpha bits inside 0x70, so opaque
            // 0xFF3366CC becomes the translucent 0x703366CC. The text keeps only the alpha, so the
            // same color gives opaque black, 0xFF000000.
            int argbMask = 0x70FFFFFF;
            int backgroundArgb = (elemento.color & argbMask);
            // Integer.toHexString drops leading zeros. An alpha of 0x80 masks to 0 and leaves
            // "#3366cc", which parses as opaque. An alpha of 0 gives text "#0", which parseColor
            // rejects; the catch then skips the remaining color calls.
            colorStr = new StringBuilder("#" + Integer.toHexString(backgroundArgb));
            int textArgb = (elemento.color & 0xFF000000);
            StringBuilder colorText = new StringBuilder("#" + Integer.toHexString(textArgb));

            view.setInt(R.id.idEvento, "setBackgroundColor", Color.parseColor(colorStr.toString()));
            view.setInt(R.id.idInferior, "setTextColor", Color.parseColor(colorText.toString()));
            view.setInt(R.id.idSuperior, "setTextColor", Color.parseColor(colorText.toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both gradient stops are the unmasked event color, so the mark is a solid fill.
        GradientDrawable gradient = makeGradientDrawable(elemento.color);
        // Draw the color mark into a bitmap
        Bitmap markBitmap = Bitmap.createBitmap
                (Math.round(context.getResources().getDimension(R.dimen.marca_ancho_widget)),
                        Math.round(context.getResources().getDimension(R.dimen.marca_alto_widget)),
                        Bitmap.Config.ARGB_8888);
        Canvas bmCanvas = new Canvas(markBitmap);
        // The drawable's bounds start empty, so sizing them to the bitmap before draw is what
        // paints the mark.
        gradient.setBounds(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
        gradient.draw(bmCanvas);

        view.setImageViewBitmap(R.id.idMarcaColor, markBitmap);

        /*ICONO*/

       if((""+elemento.icon).length() > 0){
            // The enclosing test passes whenever ""+icon is non-empty, and concatenation turns a
            // null icon into "null", so a null icon passes too. homeicon true still hides the
            // icon.
            if(!homeicon) {
                int dim = Math.round(context.getResources().getDimension(R.dimen.marca_alto_widget));
                Bitmap iconBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(iconBitmap);
                ShapeDrawable oval = makeOvalDrawable(elemento.color);
                oval.draw(canvas);
                // The icon view gets the event color as its background and loads its image from
                // the icon value parsed as a URI.
                view.setInt(R.id.idIconW, "setBackgroundColor", elemento.color);
                view.setImageViewUri(R.id.idIconW, Uri.parse("" + elemento.icon));
                view.setViewVisibility(R.id.idIconW, View.VISIBLE);
            }else {
                view.setViewVisibility(R.id.idIconW, View.GONE);
            }
        }else{
           //Hide icon holder if user do not select a custom icon!
           view.setViewVisibility(R.id.idIconW, View.GONE);
       }

        //Alarm if active
        if(elemento.notificacion.length() == 0 ){
            // An empty notificacion string hides the alarm marker; any content shows it.
            view.setViewVisibility(R.id.idAlarms, View.GONE);
        }else {
            view.setViewVisibility(R.id.idAlarms, View.VISIBLE);
        }
        // The repeat marker shows unless repetible is "" or "false" (a single event).
        if(elemento.repetible.length() == 0 || elemento.repetible.contentEquals("false")){
            view.setViewVisibility(R.id.idRepeat, View.GONE);
        }else {
            view.setViewVisibility(R.id.idRepeat, View.VISIBLE);
        }

        // Concatenation turns a null subject into the text "null" instead of failing.
        String title = "" + elemento.asunto;
        view.setTextViewText(R.id.idSuperior, title);
        String range = "" + new DateFormatter(context).formatEventTimes(dayNumber, dayStartInstance, dayEndInstance);
        view.setTextViewText(R.id.idInferior, range);
        // A fill-in intent only takes effect for rows inside a collection widget, where it is
        // merged into the collection's template PendingIntent.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("elemento", elemento);
        view.setOnClickFillInIntent(R.id.idEvento, fillInIntent);
    }

    ShapeDrawable makeOvalDrawable(int color){
        ShapeDrawable bg = new ShapeDrawable(new OvalShape());
        bg.getPaint().setColor(color);
        return bg;
    }

    /**
     * Two equal stops give a uniform fill; the caller must set bounds before drawing.
     */
    GradientDrawable makeGradientDrawable(int color){
        int[] colors = new int[2];
        colors[0] = color;
        colors[1] = color;

       GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
       return gradientDrawable;
    }
}
