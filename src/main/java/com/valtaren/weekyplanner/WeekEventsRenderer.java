package com.valtaren.weekyplanner;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Lays out one day's events as absolutely positioned blocks in a RelativeLayout. Overlapping
 * events are split into side-by-side columns.
 */
public class WeekEventsRenderer  {
    //Alto total recibido en el constructor
    float viewHeight;
    //La escala vertical aplicada a las posiciones
    float scale = 1;
    //El espacio disponible en ancho (en pixeles)
    float availableWidth;
    /**
     * Day number being shown, counted like the Elemento day fields. Events that start or end on
     * other days are clipped to this day's height.
     */
    int dayOffset;
    //El contexto en el que se dibuja todo
    Context context;
    //La altura de una hora en pixeles
    int hourHeight;
    //Los eventos a dibujar
    ArrayList<Elemento> events;
    //Y por ultimo un almacenador para definir la cantidad de columnas maximas usadas
    int maxColumns = 0;
    //La posicion y del ultimo toque
    int touchY;
    /**
     * View of the placeholder block from the latest long press, set by drawEvents.
     */
    View freeSlotView;

    /**
     * One entry per drawn element, in the order of the list given to computeColumns: top, bottom,
     * column, column span and total columns. Tops and bottoms are unscaled pixels; scale is
     * applied when drawing.
     */
    ArrayList<ArrayList<Integer>> slotBounds = new ArrayList<ArrayList<Integer>>();
    Calendar dayStart;
    DateFormatter timeFormatter;
    RelativeLayout container;
    /**
     * The context is cast to Activity here and to PlannerHost in the handlers, so it must be both.
     */
    WeekEventsRenderer( Context activity, float width, float height){
        timeFormatter = new DateFormatter((Activity)activity);
        viewHeight = height;
        // Reserves 4 px of the given width; drawEvents shifts every block right by 2 of them.
        availableWidth = width - 4 ;
        context = activity;
    }

    //Crea el fondo con estados para un bloque de evento en la semana
    StateListDrawable createBackground(int color){
        // If the masked value's hex string does not parse, for instance because toHexString drops
        // leading zeros, the border stays black.
        String colorString = "#"+Integer.toHexString(color&0xaa222222);
        int borderColor = Color.BLACK;
        try {
            borderColor = Color.parseColor(colorString);
        }catch(Exception e){
        }
        int[] gradientColors = {color,color};
        GradientDrawable normalBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,gradientColors);
        normalBackground.setCornerRadius(2);
        normalBackground.setStroke(1, borderColor);
        int[] selectedColors= {borderColor,borderColor};
        GradientDrawable selectedBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, selectedColors);
        selectedBackground.setCornerRadius(2);
        int[] pressedColours= {0xFF127BBD,0x991E90FF};
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, pressedColours);
        pressedBackground.setStroke(1, 0xAA242424);
        pressedBackground.setCornerRadius(2);
        pressedColours= new int[]{0xFF127BBD,0x991E90FF};
        selectedBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, pressedColours);
        selectedBackground.setStroke(1, 0xAA242424);
        selectedBackground.setCornerRadius(2);

        // The first matching state wins, so a block that is both pressed and selected shows the
        // pressed drawable. The default entry matches only when neither applies.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed, -android.R.attr.state_selected}, normalBackground);
        states.addState(new int[] {android.R.attr.state_pressed}, pressedBackground);
        states.addState(new int[] {android.R.attr.state_selected}, selectedBackground);
        return states;
    }


    /**
     * Order matters: computeColumns fills slotBounds, which drawEvents reads by index.
     */
    public void refresh(){
        // render everything
        ((AppClass)context.getApplicationContext()).refreshData();
        // Clearing the children also drops any placeholder from an earlier long press, since
        // events never contains it.
        container.removeAllViews();
        attachListeners(container);
        computeColumns(events);
        drawEvents(events);
    }
    /**
     * Only vertical positions scale; widths stay as computed. Child i must still match slotBounds
     * entry i, which holds while children are added in drawEvents order. Example: bounds 120 and
     * 180 at scale 1.5 give top 180 and height 90.
     */
    void setScale(float escala){

        scale = escala;
        for(int i=0; i < container.getChildCount(); i++){
            View hijo = container.getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)hijo.getLayoutParams();
            ArrayList<Integer> cual = slotBounds.get(i);
            params.height = (int)((cual.get(1)- cual.get(0))*escala);
            params.topMargin= (int)(cual.get(0)*escala);
            hijo.setLayoutParams(params);
        }
    }
    void attachListeners(View target){
        target.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PlannerHost) context).clearSelection();
            }
        });
        target.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {
                // Proposes a one-hour slot at the touched time, but only while nothing is
                // selected.
                if (!((PlannerHost) context).hasSelection()) {
                    int startDay = dayOffset;
                    int endDay = dayOffset;
                    // Hour under the finger, counted in scaled hour heights. Example: hourHeight
                    // 40, scale 1 and touchY 130 give hour 3 with 10 px left over. That is under
                    // half an hour, so the slot runs 3:00 to 4:00.
                    int hInicio = (int) (touchY / (hourHeight*scale));
                    int hFinal = hInicio + 1;

                    // A slot starting at hour 23 ends at hour 0 of the next day.
                    if (hFinal > 23) {
                        hFinal = hFinal - 24;
                        endDay++;
                    }

                    // The leftover is unscaled before it is compared with half an hour, so the
                    // start is always on the hour or at 30 minutes.
                    int startmins = (int) (touchY % (hourHeight*scale))/scale < hourHeight / 2 ? 0 : 30;
                    int endmins = startmins;
                    // Color 0x60000000 marks this as the placeholder; drawEvents recognises it and
                    // stores its view in freeSlotView.
                    Elemento event = new Elemento("", startDay, hInicio * 60 + startmins, endDay, hFinal * 60 + endmins, "", 0x60000000, "", "", "", "", "", "", 0, 0, -1, -1, -1L);
                    // Works on a copy, so the placeholder never enters events and disappears at
                    // the next redraw.
                    ArrayList<Elemento> newList = (ArrayList) events.clone();

                    newList.add(event);
                    // computeColumns needs start order, so the copy is sorted after adding.
                    Collections.sort(newList);
                    computeColumns(newList);
                    ((ViewGroup) v).removeAllViews();
                    drawEvents(newList);
                    // Deferred by 10 ms so the menu opens after this long-press callback returns.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((PlannerHost) context).showSlotMenu(freeSlotView, WeekEventsRenderer.this);
                        }
                    }, 10);
                }
                // Returns false, leaving the long press unconsumed.
                return false;
            }

        });
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the last touch for the long-press handler. Returning false lets click
                // and long click still fire.
                touchY =(int)( event.getY());

                return false;
            }

        });
    }

    //Asigna el contenedor, el dia, los eventos y la escala, con esto dibuja los eventos en pantalla
    void setup(RelativeLayout dayContainer,int start, ArrayList<Elemento> dayEvents,float escala){
        scale = escala;
        dayOffset = start;
        // Must be read before computeColumns, which converts minutes to pixels with it.
        hourHeight = context.getResources().getDimensionPixelSize(R.dimen.hora4);

        container = dayContainer;
        container.removeAllViews();
        // Shallow copy: the list is separate, but the Elemento objects are shared with the caller.
        events = (ArrayList<Elemento>) dayEvents.clone();

        attachListeners(container);
        // render everything
        computeColumns(events);

        drawEvents(events);

    }

    /**
     * Inflates one view per element, tagged with its Elemento and positioned from slotBounds.
     * computeColumns must have run on the same list first.
     */
    void drawEvents(ArrayList<Elemento> elements){
        dayStart = Calendar.getInstance();
        dayStart.set(1973, Calendar.JANUARY, 1);
        dayStart.add(Calendar.DAY_OF_YEAR,dayOffset);
        for(int i=0; i < elements.size(); i++){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //Muestra la vista del elemento
            View dibujado = inflater.inflate(R.layout.muestra_eventov1, null);
            //el tag de la vista es el mismo elemento
            Elemento element = elements.get(i);
            dibujado.setTag(element);
            //Se lee el dia y el minuto de inicio
            int startDay = element.getDiaInicio();

            int startHour = element .getHoraInicio()    ;
            //Se calcula la fecha de inicio para mostrar su hora
            Calendar tempDate = Calendar.getInstance();
            // Day numbers count days from the base date set here. Minutes go straight into MINUTE
            // and the lenient Calendar carries them into hours; for example, 570 shows as 9:30.
            tempDate.set(1973,Calendar.JANUARY,1,0,0,0);
            tempDate.add(Calendar.DAY_OF_YEAR, startDay);
            tempDate.set(Calendar.MINUTE,startHour);
            //Las textview de la vista corresponden a la hora inicial y al asunto del evento

            TextView hora = ((TextView)dibujado.findViewById(R.id.idInicial));

            hora.setText(""+timeFormatter.formatClock(tempDate));
            TextView titulo = (TextView)dibujado.findViewById(R.id.idAsunto);
            titulo.setText(element.getAsunto());
            hora.setTypeface(MainActivity.createTypeface(2));
            titulo.setTypeface(MainActivity.createTypeface(1));
            //La posicion y el tamaño salen de las columnas calculadas en computeColumns:
            //inicio, fin, columna, columnas ocupadas y total de columnas.
            ArrayList<Integer> bounds = slotBounds.get(i);
            int top = (int)(bounds.get(0)*scale);
            // Horizontal placement ignores scale. Example: width 300, column 1, span 1 of 3
            // columns gives left 102 and width 100.
            int left = (int) ( availableWidth * (bounds.get(2))/bounds.get(4) + 2);
            int width = (int) ( availableWidth * (bounds.get(3))/bounds.get(4));
            int height =(int)( (bounds.get(1) - bounds.get(0))* scale);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            //se genera el fondo segun el color del elemento.
            dibujado.setBackgroundDrawable(createBackground(element.getColor()));
            dibujado.setLayoutParams(layoutParams);
            TextView texto = new TextView(context);
            texto.setText(element.getAsunto());
            //Las listener del la vista son: una clase que habilita el arrastre, definida al final del archivo
            //Y un listener onclick que selecciona el elemento; el espacio libre se guarda aparte

            if(element.getColor()==0x60000000){
                // Only the placeholder lands here, and it gets no select listener.
                freeSlotView = dibujado;
            }else{
                dibujado.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((PlannerHost)context).select(v);
                    }
                });
            }
            // Every block, the placeholder included, gets the drag listener.
            dibujado.setOnLongClickListener(new DragStartListener());
            container.addView(dibujado);
        }


    }

    /**
     * Each element is compared only with the columns still active at the previous element, so the
     * list must be in start order.
     */
    void computeColumns (ArrayList<Elemento> elements){
        slotBounds.clear();
        ArrayList<ArrayList<Integer>> lists = new ArrayList<ArrayList<Integer>>();
        ArrayList<Integer> last=new ArrayList<Integer>();
        //Se hace por los elementos y luego por las columnas en cada uno y luego por offset en cada uno
        //ir a dias y horas y encontrar traslapes es cosa de salir a parir leña
        //a ver como se resuelven esos locos
        for(int i=0; i< elements.size(); i++){
            ArrayList<Integer> bounds = new ArrayList<Integer>();
            //Para buscar las columnas se examina el offset en dias

            //Para cada dia se definen los offset iniciales
            //se comienza a contar si el día es el inicial o el final
            int top=  0;
            Elemento actual = elements.get(i);
            // Minutes become pixels. An element starting on an earlier day begins at 0; one ending
            // on a later day runs to the full day height.
            if(actual.getDiaInicio()==dayOffset )top= actual.getHoraInicio()*hourHeight/60;

            int bottom= hourHeight*24;
            if(actual.getDiaFinal()==dayOffset ) {
                //Si termina en este dia se usa su hora final
                bottom= actual.getHoraFinal()*hourHeight/60;
                //Asegura duración mínima
                if(bottom - top < 10){
                    // Blocks shorter than 10 px are stretched to 15 minutes after their top.
                    // Example: hourHeight 40 and minutes 600 to 605 give 400 to 403 px, stretched
                    // to 410.
                    bottom = top + 15 * hourHeight / 60;
                }
            }
            bounds.add(top);
            bounds.add(bottom);
            //En el inicio ninguno tiene columna ni traslapes, luego
            //se revisan los offset que se traslapen con los previos.
            slotBounds.add(bounds);
            // For each column, holds the element occupying it when element i starts, or -1.
            // Element i takes the first column whose occupant has ended; if none is free, it opens
            // a new column.
            ArrayList<Integer> rows = new ArrayList<Integer>();
            Boolean interesa = false;
            for(int j=0; j< last.size(); j++){
                if(last.get(j)!=-1){
                    if(slotBounds.get(last.get(j)).get(1)> slotBounds.get(i).get(0)){
                        rows.add(last.get(j));
                    }else{
                        if(!interesa){
                            rows.add(i);
                            interesa=true;
                        }else{
                            rows.add(-1);
                        }
                    }
                }else{
                    if(!interesa){
                        rows.add(i);
                        interesa=true;
                    }else{
                        rows.add(-1);
                    }
                }
            }
            if(!interesa){
                rows.add(i);
                interesa=true;
            }
            if(maxColumns<rows.size())
                maxColumns = rows.size();
            last = rows;
            lists.add(rows);
        }

        //Despues de tener las columnas se quitan los espacios vacios al final.
        for(int i=0; i< lists.size(); i++){
            // Trailing free columns are dropped, so the row size counts only up to the last
            // occupied column.
            int l = lists.get(i).size();
            for(int j=l-1; j>=0; j--){
                if(lists.get(i).get(j)!=-1){
                    break;
                }else{
                    lists.get(i).remove(j);
                }
            }
        }
        //Se revisan los eventos que sean unicos en su columna, y que pueden absorver el espacio vecino hasta que se
        //Encuentre otro evento que pueda absorver de nuevo o que se encuentre otra columna con mas elementos.

        for(int i=0; i< lists.size(); i++){
            //Rellena con espacios vacios hasta el maximo de columnas del grupo
            int l = lists.get(i).size();
            // A row holding a single element starts a new overlap group; the first row always has
            // size 1. Rows up to the next single-element row are padded with -1 to the group's
            // widest row, so the group shares one column count. Example: sizes 1, 2, 3, 2, 1 pad
            // the first four to 3.
            if(l==1){
                int max = 1;
                int j= i+1;
                while(j< lists.size()){
                    if(lists.get(j).size()!=1){
                    max = max< lists.get(j).size()?lists.get(j).size():max;

                        j++;
                    }else
                        break;
                }

                for(int k=i; k< j; k++){
                    int h = lists.get(k).size();
                    for(int m=h; m<max; m++){
                        lists.get(k).add(-1);
                    }
                }
            }
        }

        for( int i=0; i< lists.size(); i++){

            ArrayList<Integer> row = lists.get(i);
            int max =row.size();
            // Column of element i in the row it opened.
            int column = row.indexOf(i);
            // The span starts at 1 and grows over free columns to its right.
            int span = 1;

            while((column+span)<row.size()&&row.get(column+span)==-1){
                span ++;
            }
            // It then shrinks to the free run at that column in each later row still holding i,
            // that is, while i is still active.
            int j = 1;
            while((lists.size()>(i + j))&&lists.get(j+i).contains(i)){
                ArrayList<Integer> laterRow = lists.get(j+i);
                int freeRun = 1;
                while(laterRow.size()>(column+freeRun) && laterRow.get(column+freeRun)==-1){
                    freeRun+=1;
                }
                if(span> freeRun)
                    span = freeRun;
                j++;
            }
            ArrayList<Integer> result = slotBounds.get(i);
            // Completes the entry in the order drawEvents reads: column, span, total.
            result.add(column);
            result.add(span);
            result.add(max);

        }
    }



    /**
     * Starts a drag only when the is_post_api_11 flag is true and the tagged Elemento has an empty
     * accountType. The tag's toString serves as both clip label and text.
     */
    private final class DragStartListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            if (context.getResources().getBoolean(R.bool.is_post_api_11)
                    && (((Elemento)view.getTag()).accountType.length()==0)) {
                ClipData.Item item = new ClipData.Item(view.getTag().toString());

                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(view.getTag().toString(),
                        clipDescription,
                        item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                view.startDrag(dragData,  // the data to be dragged
                        myShadow,  // the drag shadow builder
                        view,      // local state: the dragged view
                        0          // flags
                );
                // Hidden so only the drag shadow is seen.
                view.setVisibility(View.INVISIBLE);
            }
            // Consumes the long press in every case, even when no drag starts.
            return true;
        }
    }
}
