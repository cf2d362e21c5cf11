/*
 * Static helpers with no shared state between them. One counts days from a fixed base of 1 January
 * 1973. One looks up a pair of theme colors from resources. One probes the license check and logs
 * through ErrorLogger. The only static data is the array of seven theme labels.
 */
package com.valtaren.colorpicker;

import android.content.Context;

import com.valtaren.billing.LicenseManager;
import com.valtaren.common.ErrorLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppUtils {

    public static int daysSince1973(Calendar time) {
        int ret = 0;
        if (time != null) {
            // The base is local midnight in the default time zone. Adding ZONE_OFFSET to each side
            // shifts both instants to local standard time before subtracting. ZONE_OFFSET covers
            // only the standard offset, not DST_OFFSET.
            Calendar no = new GregorianCalendar(1973, 0, 1, 0, 0, 0);
            long ti = time.getTimeInMillis() + (long) time.get(Calendar.ZONE_OFFSET);
            long bas = no.getTimeInMillis();
            long datl = ti - (bas + (long) no.get(Calendar.ZONE_OFFSET));
            // Integer division truncates toward zero, so a negative span gets one subtracted: datl
            // of -1 ms gives 0 - 1 = -1.
            if (datl < 0)
                ret = (int) ((long) (datl) / (long) (24 * 60 * 60 * 1000)) - 1;
            else
                ret = (int) ((long) (datl) / (long) (24 * 60 * 60 * 1000));
        }
        // Null input and any time before the base end up as 0, so the result is never negative.
        // For example, 2 January 1973 at local midnight gives datl 86,400,000, which is 1 day.
        if (ret < 0)
            ret = 0;
        return ret;
    }

    static String[] themeNames = { "Grey theme", "Green theme", "Blue theme", "Orange theme", "Brown theme", "Pink theme", "Purple theme" };

    // returns true and logs it when the license check accepts "0"
    public static Boolean checkSuspicious(Context context) {
        Boolean invalid = false;
        if (LicenseManager.isValidLicenseCode("0")) {
            ErrorLogger.log(context, "somethingsuspicius", "serial", "1");
            invalid = true;
        }
        return invalid;
    }

    /**
     * Resources.getColor(int) without a theme argument is deprecated on newer API levels.
     */
    @SuppressWarnings("deprecation")
    public static ArrayList<Integer> themeColors(Context context, int theme) {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        int mainColor = 0;
        int mainColorDark = 0;
        // Cases 0 and 1 read the same two resources. A theme outside 0 to 7 matches no case and
        // leaves both colors at 0, which is fully transparent black.
        switch (theme) {

        case 0:
            mainColor = context.getResources().getColor(AppResources.Color.primary);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark);
            break;
        case 1:
            mainColor = context.getResources().getColor(AppResources.Color.primary);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark);
            break;
        case 2:
            mainColor = context.getResources().getColor(AppResources.Color.primary2);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark2);
            break;
        case 3:
            mainColor = context.getResources().getColor(AppResources.Color.primary3);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark3);
            break;
        case 4:
            mainColor = context.getResources().getColor(AppResources.Color.primary4);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark4);
            break;
        case 5:
            mainColor = context.getResources().getColor(AppResources.Color.primary5);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark5);
            break;
        case 6:
            mainColor = context.getResources().getColor(AppResources.Color.primary6);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark6);
            break;
        case 7:
            mainColor = context.getResources().getColor(AppResources.Color.primary7);
            mainColorDark = context.getResources().getColor(AppResources.Color.primaryDark7);
            break;
        }
        // The list always holds exactly two entries: the main color at index 0 and its dark
        // variant at index 1.
        colors.add(mainColor);
        colors.add(mainColorDark);
        return colors;
    }

}
