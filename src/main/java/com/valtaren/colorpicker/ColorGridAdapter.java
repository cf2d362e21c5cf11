/*
 * Supplies a color grid with swatches in three modes chosen by selectedGroup: zero shows the named
 * color list, a positive value shows one palette group, and a negative value shows every palette
 * group end to end. The constructor fills parallel lists of names, opaque colors and translucent
 * copies, plus seventeen palette lists whose order matches groupNames. getCount, getColor and
 * getView branch on selectedGroup the same way, so the same position means a different color in
 * each mode. getColorName maps a color back to a label by searching the groups first and the named
 * lists second, and the two inflate methods use it to build single labeled swatches.
 */
package com.valtaren.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid adapter whose data lives entirely in the lists built by the constructor; callers switch
 * modes through setSelectedGroup and may add one or more custom entries through addCustomColor.
 */
public class ColorGridAdapter extends BaseAdapter{


    /**
     * The displayed named list used when selectedGroup is 0; these three lists are parallel, so
     * index i in each refers to the same entry, and addCustomColor inserts at index 0 in all three
     * to keep them aligned.
     */
    ArrayList<String> colorNames = new ArrayList<>();
    ArrayList<Integer> translucentColors = new ArrayList<>();  /////  Translucent colors!! //////////////
    ArrayList<Integer> colors = new ArrayList<>();

    /**
     * Lookup copies of the named lists, read only by getColorName; custom entries are appended at
     * the end here rather than inserted at the front, so their indices differ from the displayed
     * lists.
     */
    ArrayList<String> colorNamesAll = new ArrayList<>();
    ArrayList<Integer> translucentColorsAll = new ArrayList<>();  /////  Translucent colors!! //////////////
    ArrayList<Integer> colorsAll = new ArrayList<>();

    /**
     * Mode switch read on every getCount, getColor and getView call: 0 is the named list, a
     * positive n means colorGroups entry n-1, and a negative value means all groups concatenated.
     */
    int selectedGroup = 0;
    /**
     * Palette lists in the same order as groupNames, so group g is labeled groupNames.get(g); the
     * last list holds 8 colors and the others hold 12.
     */
    ArrayList<ArrayList<Integer>> colorGroups = new ArrayList<>();
    ArrayList<String> groupNames = new ArrayList<>();
    ///  0 = red ////////


    Boolean enabled = false;

    Boolean customAdded = false;

    /**
     * No range check is done here; a positive value must not exceed colorGroups.size(), or the
     * later colorGroups.get(selectedGroup-1) calls throw.
     */
    public void setSelectedGroup(int group){
        selectedGroup = group;
    }

    /**
     * Builds every list up front, so the adapter is fully populated before the first getCount
     * call; the context is stored first because the inflate methods and getView need it.
     */
    public ColorGridAdapter(Context context){
        this.context = context;

        String standardNames[] = {          /////// CSS color names /////////////
        "Maroon", "Dark Red", "Fire Brick", "Crimsom", "Red",
                "Tomato", "Coral", "Indian Red", "Orange Red", "Dark Orange",
                "Gold", "Dark Golden Rod", "Golden Rod", "Olive", "Yellow",
                "Yellow Green", "Dark Olive Green", "Olive Drab", "Lawn Green", "Chart Reuse",
                "Green Yellow", "Dark Green", "Green", "Forest Green", "Lime", 
                "Lime Green", "Light Green", "Pale Green", "Dark Sea Green", "Medium Spring Green",
                "Spring Green", "Sea Green", "Medium Aqua Marine", "Medium Sea Green", "Light Sea Green",
                "Dark Slate Gray", "Teal", "Dark Cyan", "Cyan", "Dark Turquoise",
                "Turquoise", "Medium Turquoise",
                "Midnight Blue", "Navy", "Dark Blue", "Medium Blue", "Blue",
                "Royal Blue", "Blue Violet", "Indigo", "Dark Slate Blue", "Dark Magenta",
                "Dark Violet", "Dark Orchid", "Medium Orchid", "Purple", "Magenta",
                "Orchid", "Medium Violet", "Deep Pink", "Saddle Brown", "Sienna",
                "Chocolate", "Peru", "Sandy Brown", "Burly Wood"
        };

        // Must stay the same length and order as standardNames, because the loop below indexes
        // this array with the name array's length.
        int standardColors[] = {
        0xff800000, 0xff8b0000, 0xffb22222,0xffdc143c, 0xffff0000,
        0xffff6347,0xffff7f50, 0xffcd5c5c, 0xffff4500, 0xffff8c00,
        0xffffd700, 0xffb8860b,0xffdaa520, 0xff808000, 0xffffff00,
        0xff9acd32, 0xff556b2f, 0xff6b8e23, 0xff7cfc00, 0xff7fff00,
        0xffadff2f, 0xff006400,0xff008000, 0xff228B22, 0xff00ff00,
        0xff32cd32,0xff90ee90,0xff98fb98,0xff8fbc8f,0xff00fa9a,
        0xff00ff7f,0xff2e8b57,0xff66cdaa,0xff3cb371,0xff20b2aa,
        0xff2f4f4f,0xff008080,0xff008b8b,0xff00ffff,0xff00ced1,
        0xff40e0d0,0xff48d1cc,
        0xff191970,0xff000080,0xff00008b,0xff0000cd,0xff0000ff,
        0xff4169e1,0xff8a2be2,0xff4b0082,0xff483d8b,0xff8b008b,
        0xff9400d3,0xff9932cc,0xffba55d3,0xff800080,0xffff00ff,
        0xffda70d6,0xffc71585, 0xffff1493, 0xff8b4513, 0xffa0522d,
        0xffd2691e, 0xffcd853f, 0xfff4a460, 0xffdeb887
        };

        int translucentColor = 0xbbffffff;  /// Keeps RGB, sets alpha to 0xBB
        // Fills the displayed and lookup lists from the same index, so both sets start out
        // identical, 66 entries each.
        for(int i=0;i<standardNames.length;i++){
            colorNames.add(standardNames[i]);
            // The bitwise AND keeps red, green and blue and lowers alpha; for example 0xff800000 &
            // 0xbbffffff gives 0xbb800000.
            translucentColors.add(standardColors[i] & translucentColor);
            colors.add(standardColors[i]);

            colorNamesAll.add(standardNames[i]);
            translucentColorsAll.add(standardColors[i] & translucentColor);
            colorsAll.add(standardColors[i]);
        }

        // Group labels are added in the same order as the colorGroups lists below, which
        // getColorName and getView rely on when they pair a group index with its name.
        String categoryName = "Red";
        groupNames.add(categoryName);
        categoryName = "Pink";
        groupNames.add(categoryName);
        categoryName = "Purple";
        groupNames.add(categoryName);
        categoryName = "Deep";
        groupNames.add(categoryName);
        categoryName = "Indigo";
        groupNames.add(categoryName);
        categoryName = "Blue";
        groupNames.add(categoryName);
        categoryName = "Light blue";
        groupNames.add(categoryName);
        categoryName = "Cyan";
        groupNames.add(categoryName);
        categoryName = "Teal";
        groupNames.add(categoryName);
        categoryName = "Green";
        groupNames.add(categoryName);
        categoryName = "Light green";
        groupNames.add(categoryName);
        categoryName = "Lime";
        groupNames.add(categoryName);
        categoryName = "Yellow";
        groupNames.add(categoryName);
        categoryName = "Amber";
        groupNames.add(categoryName);
        categoryName = "Orange";
        groupNames.add(categoryName);
        categoryName = "Deep Orange";
        groupNames.add(categoryName);
        categoryName = "Brown";
        groupNames.add(categoryName);

        // Each group is stored as its own list so one group can be shown alone by index; the first
        // eight entries go from light to dark and the last four form a second set.
        ArrayList<Integer> standardRedTint = new ArrayList<Integer>();
        standardRedTint.add(0xffEF9A9A);
        standardRedTint.add(0xffE57373);
        standardRedTint.add(0xffEF5350);
        standardRedTint.add(0xffF44336);
        standardRedTint.add(0xffE53935);
        standardRedTint.add(0xffD32F2F);
        standardRedTint.add(0xffC62828);
        standardRedTint.add(0xffB71C1C);
        standardRedTint.add(0xffFF8A80);
        standardRedTint.add(0xffFF5252);
        standardRedTint.add(0xffFF1744);
        standardRedTint.add(0xffD50000);
        colorGroups.add(standardRedTint);

        ArrayList<Integer> standardPinkTint = new ArrayList<Integer>();
        standardPinkTint.add(0xffF48FB1);
        standardPinkTint.add(0xffF06292);
        standardPinkTint.add(0xffEC407A);
        standardPinkTint.add(0xffE91E63);
        standardPinkTint.add(0xffD81B60);
        standardPinkTint.add(0xffC2185B);
        standardPinkTint.add(0xffAD1457);
        standardPinkTint.add(0xff880E4F);
        standardPinkTint.add(0xffFF80AB);
        standardPinkTint.add(0xffFF4081);
        standardPinkTint.add(0xffF50057);
        standardPinkTint.add(0xffC51162);
        colorGroups.add(standardPinkTint);

        ArrayList<Integer> standardPurpleTint = new ArrayList<Integer>();
        standardPurpleTint.add(0xffCE93D8);
        standardPurpleTint.add(0xffBA68C8);
        standardPurpleTint.add(0xffAB47BC);
        standardPurpleTint.add(0xff9C27B0);
        standardPurpleTint.add(0xff8E24AA);
        standardPurpleTint.add(0xff7B1FA2);
        standardPurpleTint.add(0xff6A1B9A);
        standardPurpleTint.add(0xff4A148C);
        standardPurpleTint.add(0xffEA80FC);
        standardPurpleTint.add(0xffE040FB);
        standardPurpleTint.add(0xffD500F9);
        standardPurpleTint.add(0xffAA00FF);
        colorGroups.add(standardPurpleTint);

        ArrayList<Integer> standardDeepPurpleTint = new ArrayList<Integer>();
        standardDeepPurpleTint.add(0xffB39DDB);
        standardDeepPurpleTint.add(0xff9575CD);
        standardDeepPurpleTint.add(0xff7E57C2);
        standardDeepPurpleTint.add(0xff673AB7);
        standardDeepPurpleTint.add(0xff5E35B1);
        standardDeepPurpleTint.add(0xff512DA8);
        standardDeepPurpleTint.add(0xff4527A0);
        standardDeepPurpleTint.add(0xff311B92);
        standardDeepPurpleTint.add(0xffB388FF);
        standardDeepPurpleTint.add(0xff7C4DFF);
        standardDeepPurpleTint.add(0xff651FFF);
        standardDeepPurpleTint.add(0xff6200EA);
        colorGroups.add(standardDeepPurpleTint);

        ArrayList<Integer> standardIndigoTint = new ArrayList<Integer>();
        standardIndigoTint.add(0xff9FA8DA);
        standardIndigoTint.add(0xff7986CB);
        standardIndigoTint.add(0xff5C6BC0);
        standardIndigoTint.add(0xff3F51B5);
        standardIndigoTint.add(0xff3949AB);
        standardIndigoTint.add(0xff303F9F);
        standardIndigoTint.add(0xff283593);
        standardIndigoTint.add(0xff1A237E);
        standardIndigoTint.add(0xff8C9EFF);
        standardIndigoTint.add(0xff536DFE);
        standardIndigoTint.add(0xff3D5AFE);
        standardIndigoTint.add(0xff304FFE);
        colorGroups.add(standardIndigoTint);

        ArrayList<Integer> standardBlueTint = new ArrayList<Integer>();
        standardBlueTint.add(0xff90CAF9);
        standardBlueTint.add(0xff64B5F6);
        standardBlueTint.add(0xff42A5F5);
        standardBlueTint.add(0xff2196F3);
        standardBlueTint.add(0xff1E88E5);
        standardBlueTint.add(0xff1976D2);
        standardBlueTint.add(0xff1565C0);
        standardBlueTint.add(0xff0D47A1);
        standardBlueTint.add(0xff82B1FF);
        standardBlueTint.add(0xff448AFF);
        standardBlueTint.add(0xff2979FF);
        standardBlueTint.add(0xff2962FF);
        colorGroups.add(standardBlueTint);

        ArrayList<Integer> standardLightBlueTint = new ArrayList<Integer>();
        standardLightBlueTint.add(0xff81D4FA);
        standardLightBlueTint.add(0xff4FC3F7);
        standardLightBlueTint.add(0xff29B6F6);
        standardLightBlueTint.add(0xff03A9F4);
        standardLightBlueTint.add(0xff039BE5);
        standardLightBlueTint.add(0xff0288D1);
        standardLightBlueTint.add(0xff0277BD);
        standardLightBlueTint.add(0xff01579B);
        standardLightBlueTint.add(0xff80D8FF);
        standardLightBlueTint.add(0xff40C4FF);
        standardLightBlueTint.add(0xff00B0FF);
        standardLightBlueTint.add(0xff0091EA);
        colorGroups.add(standardLightBlueTint);

        ArrayList<Integer> standardCyanTint = new ArrayList<Integer>();
        standardCyanTint.add(0xff80DEEA);
        standardCyanTint.add(0xff4DD0E1);
        standardCyanTint.add(0xff26C6DA);
        standardCyanTint.add(0xff00BCD4);
        standardCyanTint.add(0xff00ACC1);
        standardCyanTint.add(0xff0097A7);
        standardCyanTint.add(0xff00838F);
        standardCyanTint.add(0xff006064);
        standardCyanTint.add(0xff84FFFF);
        standardCyanTint.add(0xff18FFFF);
        standardCyanTint.add(0xff00E5FF);
        standardCyanTint.add(0xff00B8D4);
        colorGroups.add(standardCyanTint);

        ArrayList<Integer> standardTealTint = new ArrayList<Integer>();
        standardTealTint.add(0xff80CBC4);
        standardTealTint.add(0xff4DB6AC);
        standardTealTint.add(0xff26A69A);
        standardTealTint.add(0xff009688);
        standardTealTint.add(0xff00897B);
        standardTealTint.add(0xff00796B);
        standardTealTint.add(0xff00695C);
        standardTealTint.add(0xff004D40);
        standardTealTint.add(0xffA7FFEB);
        standardTealTint.add(0xff64FFDA);
        standardTealTint.add(0xff1DE9B6);
        standardTealTint.add(0xff00BFA5);
        colorGroups.add(standardTealTint);

        ArrayList<Integer> standardGreenTint = new ArrayList<Integer>();
        standardGreenTint.add(0xffA5D6A7);
        standardGreenTint.add(0xff81C784);
        standardGreenTint.add(0xff66BB6A);
        standardGreenTint.add(0xff4CAF50);
        standardGreenTint.add(0xff43A047);
        standardGreenTint.add(0xff388E3C);
        standardGreenTint.add(0xff2E7D32);
        standardGreenTint.add(0xff1B5E20);
        standardGreenTint.add(0xffB9F6CA);
        standardGreenTint.add(0xff69F0AE);
        standardGreenTint.add(0xff00E676);
        standardGreenTint.add(0xff00C853);
        colorGroups.add(standardGreenTint);

        ArrayList<Integer> standardLightGreenTint = new ArrayList<Integer>();
        standardLightGreenTint.add(0xffC5E1A5);
        standardLightGreenTint.add(0xffAED581);
        standardLightGreenTint.add(0xff9CCC65);
        standardLightGreenTint.add(0xff8BC34A);
        standardLightGreenTint.add(0xff7CB342);
        standardLightGreenTint.add(0xff689F38);
        standardLightGreenTint.add(0xff558B2F);
        standardLightGreenTint.add(0xff33691E);
        standardLightGreenTint.add(0xffCCFF90);
        standardLightGreenTint.add(0xffB2FF59);
        standardLightGreenTint.add(0xff76FF03);
        standardLightGreenTint.add(0xff64DD17);
        colorGroups.add(standardLightGreenTint);

        ArrayList<Integer> standardLimeTint = new ArrayList<Integer>();
        standardLimeTint.add(0xffE6EE9C);
        standardLimeTint.add(0xffDCE775);
        standardLimeTint.add(0xffD4E157);
        standardLimeTint.add(0xffCDDC39);
        standardLimeTint.add(0xffC0CA33);
        standardLimeTint.add(0xffAFB42B);
        standardLimeTint.add(0xff9E9D24);
        standardLimeTint.add(0xff827717);
        standardLimeTint.add(0xffF4FF81);
        standardLimeTint.add(0xffEEFF41);
        standardLimeTint.add(0xffC6FF00);
        standardLimeTint.add(0xffAEEA00);
        colorGroups.add(standardLimeTint);

        ArrayList<Integer> standardYellowTint = new ArrayList<Integer>();
        standardYellowTint.add(0xffFFF59D);
        standardYellowTint.add(0xffFFF176);
        standardYellowTint.add(0xffFFEE58);
        standardYellowTint.add(0xffFFEB3B);
        standardYellowTint.add(0xffFDD835);
        standardYellowTint.add(0xffFBC02D);
        standardYellowTint.add(0xffF9A825);
        standardYellowTint.add(0xffF57F17);
        standardYellowTint.add(0xffFFFF8D);
        standardYellowTint.add(0xffFFFF00);
        standardYellowTint.add(0xffFFEA00);
        standardYellowTint.add(0xffFFD600);
        colorGroups.add(standardYellowTint);

        ArrayList<Integer> standardAmberTint = new ArrayList<Integer>();
        standardAmberTint.add(0xffFFE082);
        standardAmberTint.add(0xffFFD54F);
        standardAmberTint.add(0xffFFCA28);
        standardAmberTint.add(0xffFFC107);
        standardAmberTint.add(0xffFFB300);
        standardAmberTint.add(0xffFFA000);
        standardAmberTint.add(0xffFF8F00);
        standardAmberTint.add(0xffFF6F00);
        standardAmberTint.add(0xffFFE57F);
        standardAmberTint.add(0xffFFD740);
        standardAmberTint.add(0xffFFC400);
        standardAmberTint.add(0xffFFAB00);
        colorGroups.add(standardAmberTint);

        ArrayList<Integer> standardOrangeTint = new ArrayList<Integer>();
        standardOrangeTint.add(0xffFFCC80);
        standardOrangeTint.add(0xffFFB74D);
        standardOrangeTint.add(0xffFFA726);
        standardOrangeTint.add(0xffFF9800);
        standardOrangeTint.add(0xffFB8C00);
        standardOrangeTint.add(0xffF57C00);
        standardOrangeTint.add(0xffEF6C00);
        standardOrangeTint.add(0xffE65100);
        standardOrangeTint.add(0xffFFD180);
        standardOrangeTint.add(0xffFFAB40);
        standardOrangeTint.add(0xffFF9100);
        standardOrangeTint.add(0xffFF6D00);
        colorGroups.add(standardOrangeTint);

        ArrayList<Integer> standardDeepOrangeTint = new ArrayList<Integer>();
        standardDeepOrangeTint.add(0xffFFAB91);
        standardDeepOrangeTint.add(0xffFF8A65);
        standardDeepOrangeTint.add(0xffFF7043);
        standardDeepOrangeTint.add(0xffFF5722);
        standardDeepOrangeTint.add(0xffF4511E);
        standardDeepOrangeTint.add(0xffE64A19);
        standardDeepOrangeTint.add(0xffD84315);
        standardDeepOrangeTint.add(0xffBF360C);
        standardDeepOrangeTint.add(0xffFF6E40);
        standardDeepOrangeTint.add(0xffFF9E80);
        standardDeepOrangeTint.add(0xffFF3D00);
        standardDeepOrangeTint.add(0xffDD2C00);
        colorGroups.add(standardDeepOrangeTint);

        // This last group is shorter than the others, so in the all-groups mode its positions
        // start at 16 × 12 = 192, giving a total count of 200.
        ArrayList<Integer> standardBrownTint = new ArrayList<Integer>();
        standardBrownTint.add(0xffBCAAA4);
        standardBrownTint.add(0xffA1887F);
        standardBrownTint.add(0xff8D6E63);
        standardBrownTint.add(0xff795548);
        standardBrownTint.add(0xff6D4C41);
        standardBrownTint.add(0xff5D4037);
        standardBrownTint.add(0xff4E342E);
        standardBrownTint.add(0xff3E2723);
        colorGroups.add(standardBrownTint);
    }

    /**
     * Returns a standalone swatch labeled with the fixed custom label instead of a looked-up name;
     * the inflated layout's root must be a TextView for the cast below.
     */
    public View inflateCustomView(int newColor, View parent){

        LayoutInflater myLayoutInflater;
        View colorView;

        myLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attachToRoot false lets the layout get layout parameters from
        // the parent without adding the view to it; the caller decides where it goes.
        colorView = myLayoutInflater.inflate(AppResources.Layout.color_picker, (ViewGroup) parent, false);

        TextView textView = (TextView) colorView;

        textView.setBackgroundColor(newColor);

        textView.setText("Calendar color");

        return colorView;
    }

    void applyTextContrast(TextView tv, int background){

        if(luminance(background)>199){  /////  L = 0.2126R + 0.7152G + 0.0722B
        }

    }

    /**
     * Same as inflateCustomView except the label comes from getColorName, so a palette color shows
     * as something like "Red 1" and an unknown color as "Custom color".
     */
    public View inflateColorView(int newColor, View parent){

        LayoutInflater myLayoutInflater;
        View colorView;

        myLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        colorView = myLayoutInflater.inflate(AppResources.Layout.color_picker, (ViewGroup)parent, false);

        TextView textView = (TextView) colorView;

        textView.setBackgroundColor( newColor );

        textView.setText(getColorName(newColor));

        return colorView;

    }

    /**
     * Each call adds one more entry; the displayed lists get it at the front, which shifts every
     * existing named position by one, while the lookup lists get it at the end. The translucent
     * list stores the color unmasked.
     */
    public void addCustomColor(int customColor){

            colorNames.add(0,"Calendar color");
            translucentColors.add(0,customColor);
            colors.add(0,customColor);

            colorNamesAll.add("Calendar color");
            translucentColorsAll.add( customColor );
            colorsAll.add( customColor );

            customAdded = true;

    }

    /**
     * Resolves a grid position to a color using the same mode rules as getCount, so a position
     * must be below getCount() for the current selectedGroup or the list lookups throw.
     */
    public int getColor(int position) {

        int retrieved;

        // Positive mode: with selectedGroup 3 this reads colorGroups.get(2), the third palette
        // list.
        if(selectedGroup>0) {

            retrieved = colorGroups.get(selectedGroup-1).get(position);

        }else if(selectedGroup<0){

            // All-groups mode treats the palettes as blocks of 12; position 25 gives g = 2 and c =
            // 1, the second color of the third group.
            int c = position % 12;  // position within a 12-color group
            int g = position/12;
            retrieved = colorGroups.get(g).get(c);

        }else{

            // In the named mode an entry labeled "Calendar color" is reported as Color.WHITE
            // rather than the stored color; every other entry returns its stored opaque color.
            if(colorNames.get(position).contentEquals("Calendar color")){
                retrieved = Color.WHITE;
            }else {
                retrieved = colors.get(position);
            }
        }
        return retrieved;
    }

    /**
     * Finds a label by value with indexOf, so when a color appears more than once the first match
     * wins, and palette groups are checked before the named lists.
     */
    String getColorName(int color) {

        String cName;

        for(int g=0;g<colorGroups.size();g++){      /// CustomGroups
            if(colorGroups.get(g).indexOf(color) != -1) {     /////  Within a row
                // The label uses a 1-based position within the group; a color at index 0 of the
                // first group yields "Red 1".
                cName = groupNames.get(g) + " " + (1+colorGroups.get(g).indexOf(color));  /// +1
                return cName;
            }
        }

        // Opaque match on the lookup list; a custom color added earlier is also found here, under
        // its "Calendar color" name.
        if(colorsAll.indexOf(color) != -1){   /////  Standard colors
            cName = colorNamesAll.get(colorsAll.indexOf(color));
        }else if(translucentColorsAll.indexOf(color) != -1){   /////  Translucent
            // Matches colors that already carry the reduced alpha, so a translucent swatch reports
            // the same name as its opaque source.
            cName = colorNamesAll.get(translucentColorsAll.indexOf(color));
        }else{
            cName = "Custom color";
        }

        return cName;
    }

    /**
     * Weighted sum of the 0–255 channels; the weights add up to 1, so the result also lies between
     * 0 and 255, for example 255 for white and 0 for black. Alpha is ignored.
     */
    public double luminance(int color)
    {
        return 0.2126 * Color.red(color) + 0.7152 * Color.green(color) + 0.0722 * Color.blue(color);
    }

    /**
     * Set once in the constructor and used for each LayoutInflater lookup.
     */
    Context context;

    /**
     * A fresh drawable is created for every call, so swatches never share mutable drawable state
     * across recycled grid cells.
     */
    GradientDrawable createSwatch(int newColor){

        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(newColor);
        return swatch;
    }

    /**
     * Mirrors the branching in getColor and getView so the grid asks only for positions those
     * methods can resolve.
     */
    @Override
    public int getCount() {
        int count;

        if(selectedGroup>0 ) {

            count = colorGroups.get(selectedGroup-1).size();
        }else if(selectedGroup<0){
            count = 0;
            // Sums all group sizes instead of multiplying by 12 because the last group is shorter:
            // 16 × 12 + 8 = 200.
            for(int i=0;i<colorGroups.size();i++){
                count += colorGroups.get(i).size();
            }

        }else{
            // Includes any custom entries, since addCustomColor inserts into colorNames.
            count = colorNames.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id names a different color after the mode changes or
        // a custom color is added.
        return position;
    }

    /**
     * Builds or reuses a grid cell and styles it for the current mode; the inflated root must be a
     * TextView because every branch casts it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View colorView;

        // Reusing convertView avoids inflating a layout for every visible cell; because a recycled
        // cell keeps its old text and background, each branch below sets both again.
        if (convertView == null) {  // if it's not recycled, inflate a new one
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the layout's own root parameters are not resolved
            // against the grid.
            colorView = inflater.inflate(AppResources.Layout.color_grid, null);
        }else {
            colorView = convertView;
        }

        // Single-group mode shows bare swatches with no label, which is why the text is cleared
        // explicitly on recycled cells.
        if(selectedGroup>0 ){
            ((TextView) colorView).setText("");
            colorView.setBackgroundDrawable(createSwatch(colorGroups.get(selectedGroup-1).get(position)));

            applyTextContrast( (TextView) colorView, colorGroups.get(selectedGroup-1).get(position));
        }else{

            if(selectedGroup<0){
                ((TextView) colorView).setText(groupNames.get(position/12) + " " + (1+position % 12));
                // Goes through getColor so the cell uses the same block-of-12 mapping as getItem.
                colorView.setBackgroundDrawable(createSwatch(getColor(position)));
                applyTextContrast( (TextView) colorView, getColor(position));
            }else {
                // Named mode shows the entry's name and its stored opaque color directly from the
                // displayed lists.
                String colorName = colorNames.get(position);
                ((TextView) colorView).setText(colorNames.get(position));

                // Reads colors directly rather than calling getColor, so a custom entry is painted
                // with its own color here while getColor reports it as white.
                colorView.setBackgroundDrawable(createSwatch(colors.get(position)));
                applyTextContrast( (TextView) colorView, colors.get(position));
            }

        }

        // The cell is made non-focusable and non-clickable so it does not consume touches or focus
        // itself, leaving item selection to the containing grid.
        colorView.setFocusableInTouchMode(false);
        colorView.setClickable(false);
        colorView.setFocusable(false);

        return colorView;
    }



}
