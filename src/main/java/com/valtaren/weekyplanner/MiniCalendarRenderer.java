package com.valtaren.weekyplanner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Draws events as chips along a horizontal strip, one day per SparseArray entry, stacking overlaps
 * into rows.
 */
public class MiniCalendarRenderer  {
    Context context;

    PlannerHost host;
    /**
     * Pixel end of the last chip in each row; cleared at each renderEvents.
     */
    ArrayList<Float> rowEnds ;

    MiniCalendarRenderer(Context c){
         context= c;
        rowEnds  = new ArrayList<Float>();
        host = (PlannerHost)c;
        inflater = LayoutInflater.from(c);
    }
    LayoutInflater inflater;
    //Ubica en un renglon los eventos,  retorna el numero de renglon
    //donde lo pone
    public int placeInRow(float start, float size){
        // Reuses the first row whose last chip ends at or before start, otherwise opens a new one.
        // Example: ends 100 and 50, start 60 and size 30 use row 1, whose end becomes 90.
        for(int i=0; i< rowEnds.size(); i++){
            if(start>=rowEnds.get(i)){
                rowEnds.remove(i);
                rowEnds.add(i,start+size);
                return i;
            }
        }
        rowEnds.add(start+size);
        return rowEnds.size()-1;
    }
    /**
     * Every state maps to white, so the text is white whatever base is.
     */
    ColorStateList createTextColor(int base){
        String colorString = "#"+Integer.toHexString((base|0xff000000)&~0xefefef);
        Color.parseColor(colorString);
        int[][] states= {
                {android.R.attr.state_pressed}, // pressed
                {android.R.attr.state_selected}, // selected
                {-android.R.attr.state_selected} // unselected


        };

        int[] colors = {Color.WHITE,Color.WHITE,Color.WHITE};
        return new ColorStateList(states, colors );
    }
    public void renderEvents(RelativeLayout container, SparseArray<ArrayList<Elemento>> eventos, int firstDay){
        container.removeAllViews();
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.clearSelection();
            }
        });

        rowEnds.clear();
        //Los eventos deben estar ordenados de menor a mayor y para dibujarse sin traslapes se revisa cada evento contra
        //hacia atrás si ya existe alguno con terminacion posterior al inicio del actual recien agregado,
        //si no es asi entonces lo dibuja en esa misma fila.
        float w = container.getWidth();
        dpToPx(2);
        int minutosDia = 24*60;
        // Example: 7 entries and width 700 make 10080 minutes; a chip on day 1 at 720 minutes
        // starts at (1440 + 720) * 700 / 10080 = 150 px.
        int totalMinutes = eventos.size()*24*60;
        // valueAt walks keys in ascending order. Rows pack as intended only if chips arrive in
        // start order.
        for(int j=0; j< eventos.size(); j++){
            ArrayList<Elemento>lista = eventos.valueAt(j);

            for(int i=0; i<lista.size(); i++){
                // A failing chip is logged and skipped. One that fails after addView stays in the
                // container with its default layout.
                try {


                    Elemento element = lista.get(i);
                    TextView t = (TextView) inflater.inflate(R.layout.muestra_eventomini, null);
                    t.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            host.select(v);
                        }
                    });
                    t.setTag(element);
                    container.addView(t);
                    t.setText(element.asunto);
                    t.setTextColor(createTextColor(element.color));
                    t.setBackgroundDrawable(createChipBackground(element.color));
                    float startDay = element.diaInicio - firstDay;
                    float endDay = element.diaFinal - firstDay;
                    float startPx = (startDay*minutosDia+element.horaInicio)*w/totalMinutes;
                    float finalPx = (endDay*minutosDia+element.horaFinal)*w/totalMinutes;
                    float widthPx = finalPx-startPx;
                    // An event with zero length is drawn one day wide.
                    if(widthPx==0) widthPx=minutosDia*w/totalMinutes;
                    // One pixel comes off the width, and placeInRow gets the same reduced size,
                    // leaving a 1 px gap after each chip.
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((int)(widthPx-1),RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int fila =placeInRow(startPx,widthPx-1);
                    //Mide la vista para conocer su alto
                    t.measure(0,0);

                    startPx = startPx<0?0:startPx;
                    // Rows stack by measured chip height plus 1 px per row.
                    lParams.topMargin= t.getMeasuredHeight()*fila+fila;
                    lParams.leftMargin=(int)(startPx);
                    t.setLayoutParams(lParams);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    StateListDrawable createChipBackground(int base){
        //Se lee el color entregado
        int baseOpaco=base|0xff000000;
        // With the alpha byte set, toHexString always gives the eight digits parseColor reads.
        String colorOpaco = "#"+Integer.toHexString(baseOpaco);

        //Para separar se usa un borde mas oscuro
        int borderColor=baseOpaco&0xff606060 ;

        //Crea un fondo por defecto y un borde del color del mismo evento pero mas oscuro
        int defFondo = Color.parseColor(colorOpaco);

        // The border is opaque too and caps each channel at 0x60; for example,
        // 0xFFFF8040 becomes 0xFF600040.
        int defBorde = Color.parseColor("#"+Integer.toHexString(borderColor));
        int[] degradadoDef= {defFondo,defFondo};

        GradientDrawable normalBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,degradadoDef);
        normalBackground.setStroke(1, defBorde);
        normalBackground.setCornerRadius(1);
        int[] outColors= {0xFF127BBD,0x991E90FF};
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, outColors);
        pressedBackground.setStroke(1, 0xAA242424);
        pressedBackground.setCornerRadius(1);
        int[] inColors= {0xFF127BBD,0x991E90FF};
        GradientDrawable selectedBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, inColors);

        selectedBackground.setStroke(1, 0xAA242424);
        selectedBackground.setCornerRadius(3);
        StateListDrawable mielemento;
        mielemento= new StateListDrawable();
        //Al tener todo junto en un selector de estado se enciende una imagen o la otra de acuerdo
        //al estado
        mielemento.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_selected}, normalBackground);
        // Pressed is listed before selected, so a pressed, selected chip shows the pressed
        // drawable.
        mielemento.addState(new int[] {android.R.attr.state_pressed}, pressedBackground);
        mielemento.addState(new int[] {android.R.attr.state_selected}, selectedBackground);
        return mielemento;
    }

    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Scales by the screen's physical horizontal dpi over 160; at xdpi 320, 2 dp becomes 4 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
