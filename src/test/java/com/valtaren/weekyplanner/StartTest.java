/*
 * Checks that the launcher intent opens MainActivity on the current week with a stored event
 * placed in the right column. It stores a one-hour event today from 10:00 to 11:00 (minutes 600 to
 * 660), launches the activity as the launcher would, and waits for the views to settle. It then
 * expects the pager on the current week number and "Dentist" in today's column only.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheWeekViewWithAStoredEventInItsDayColumn() {
        Screens.hostSetup();
        Context context = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        int today = AppUtils.daysSince1973(now);
        ((AppClass) context).getEventDataSource().insert(new Elemento("Dentist", today, 600, today, 660,
                "", 0xff3f51b5, "", "", "false", "", "", "", 0, 0, -1, -1, 0));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Screens.settle();

        // The page shown is the fragment the adapter holds for the pager's current item; its
        // R.id.padre group has one child per weekday.
        WeekFragment page = (WeekFragment) activity.weekAdapter.getFragment(activity.weekPager.getCurrentItem());
        ViewGroup columns = (ViewGroup) page.getView().findViewById(R.id.padre);
        // The column index counts from the locale's first weekday. With Sunday first, a Wednesday
        // gives (4 - 1 + 7) % 7 = 3. With Monday first, a Sunday gives (1 - 2 + 7) % 7 = 6, the
        // last column.
        int todayColumn = (now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7;
        assertEquals(new AppUtils().weeksSince1973(now), activity.weekPager.getCurrentItem());
        for (int i = 0; i < 7; i++) {
            assertEquals("column " + i, i == todayColumn, Screens.texts(columns.getChildAt(i)).contains("Dentist"));
        }
        assertTrue(activity.weekPager.isShown());
    }
}
