/*
 * Supplies a grid of built-in icons. The constructor fills one ordered list of android.resource
 * URIs, and the BaseAdapter callbacks expose that list by position. getView recycles cells, loads
 * each icon from its URI and paints the cell background with the theme's colorPrimaryDark;
 * createView builds a fresh cell without a background. indexOfUri and getUri convert between URI
 * strings and positions, so a stored choice survives as URI text rather than as an index. Nothing
 * in this class changes the list after construction, so positions stay fixed for the adapter's
 * lifetime.
 */
package com.valtaren.colorpicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class IconGridAdapter extends BaseAdapter {

    /**
     * List order is the grid order and the item id, so inserting or removing an entry shifts every
     * later position.
     */
    ArrayList<Uri> uris = new ArrayList<Uri>(); // icon images
    ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    Context context;

    public IconGridAdapter(Context con) {
        this.context = con;
        String rootPath = con.getPackageName();

        // Position 0 is ic_noicon. indexOfUri also falls back to position 0 when a string matches
        // no entry.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_noicon"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_building1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_building2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_building3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_building4"));

        // Positions follow insertion order: ic_building1 to ic_building4 sit at 1 to 4, and
        // ic_date1 to ic_date3 at 5 to 7.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_date1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_date2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_date3"));

        // ic_food1 to ic_food10 take positions 8 to 17.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food9"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_food10"));

        // ic_medic1 to ic_medic5 take positions 18 to 22, and the party icons that follow take 23
        // to 31.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_medic1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_medic2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_medic3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_medic4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_medic5"));

        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_party9"));

        // ic_relax1 to ic_relax16 take positions 32 to 47.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax9"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax10"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax11"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax12"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax13"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax14"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax15"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_relax16"));

        // ic_sports1 to ic_sports12 take positions 48 to 59.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports9"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports10"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports11"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_sports12"));

        // ic_study1 to ic_study17 take positions 60 to 76, and the travel icons after them take 77
        // to 85.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study9"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study10"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study11"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study12"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study13"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study14"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study15"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study16"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_study17"));

        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_travel9"));

        // ic_work1 to ic_work19 take positions 86 to 104, and the misc icons after them take 105
        // to 113.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work9"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work10"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work11"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work12"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work13"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work14"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work15"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work16"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work17"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work18"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_work19"));

        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc8"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_misc9"));

        // ic_cat1 to ic_cat7 take positions 114 to 120, and the dog icons after them take 121 to
        // 127.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat6"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_cat7"));

        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog5"));
        // A position is not derived from the numeric suffix: ic_dog7 sits directly after ic_dog5,
        // at position 126.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog7"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_dog8"));

        // These two entries take positions 128 and 129, so the six animal icons end the list at
        // 130 to 135.
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_petfood1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_petfood5"));

        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal1"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal2"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal3"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal4"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal5"));
        uris.add(Uri.parse("android.resource://" + rootPath + "/drawable/" + "ic_animal6"));

    }

    /**
     * Linear scan of up to 136 entries, comparing each URI's full string exactly and
     * case-sensitively. For example, the string for ic_food1 under the running package returns 8.
     * The same name under another package name matches nothing and returns 0. A caller cannot tell
     * a miss from a real match on ic_noicon.
     */
    public int indexOfUri(String uri) {
        int index = 0;
        while ((index < uris.size() && (!uris.get(index).toString().contentEquals(uri))))
            index++;
        return (index >= uris.size()) ? 0 : index;
    }

    /**
     * No bounds check: a position outside 0 to 135 throws from ArrayList.get.
     * getUri(indexOfUri(s)) returns a stored URI for any string s.
     */
    public Uri getUri(int position) {
        return uris.get(position);
    }

    /**
     * Inflating against the parent with attachToRoot false applies the parent's layout params
     * without adding the view to it. This path never recycles a view and never sets the background
     * that getView adds.
     */
    public View createView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(AppResources.Layout.icon_grid, parent, false);
        ImageView iconView = (ImageView) v.findViewById(AppResources.Id.idIconGrid);
        iconView.setImageURI(uris.get(position));
        return v;
    }

    GradientDrawable colorBackground(int color) {
        // plain background in the given color
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The grid shows exactly as many cells as there are stored URIs.
     */
    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    /**
     * The id is the position itself, so ids match items only while the list order stays fixed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Only a missing convertView is inflated; otherwise the recycled cell is reused. Passing a
        // null root leaves the root's layout attributes without parent params, unlike in
        // createView.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(AppResources.Layout.icon_grid, null);
        }
        // The image is set on every bind, because a recycled cell still shows the icon of the
        // position it last displayed.
        ImageView iconView = (ImageView) v.findViewById(AppResources.Id.idIconGrid);
        iconView.setImageURI(uris.get(position));
        TypedValue typedValue = new TypedValue();
        // The theme attribute is resolved on every bind. The true argument follows references, so
        // typedValue.data holds the final color value when the attribute points at a color resource.
        context.getTheme().resolveAttribute(AppResources.Attr.colorPrimaryDark, typedValue, true);
        // A new background drawable is built for each bind, and every cell gets the same theme
        // color whatever its position.
        iconView.setBackgroundDrawable(colorBackground(typedValue.data));
        return v;
    }
}
