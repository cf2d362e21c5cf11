/*
 * Drives MainActivity under Robolectric with native graphics on a 360 by 640 dp screen. Each test
 * stores events through the application's EventDataSource, launches the activity and then works it
 * through its spinner, pagers, drawer, menus, touches and drags. The helpers share the fields ds
 * and a, so launch() must run before any helper that reads a. Screens.settle() follows each action
 * so that posted work and layout finish before the next check. Views are found by tag: event
 * blocks carry their Elemento, day columns and month cells their day number, and month pages their
 * pager position.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.valtaren.commonlibs.ObservableScrollView;
import com.valtaren.weekyplanner.calendar.AppUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs, run through MainActivity on stored events; each writes target/screens/main_*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainViewsTest {
    /**
     * Read once when the class loads, so every test in the run uses the same day number.
     */
    static final int TODAY = AppUtils.daysSince1973(Calendar.getInstance());
    EventDataSource ds;
    MainActivity a;

    @Before
    public void setUp() {
        Screens.hostSetup();
        // The month cells' AsyncTask runs at once, so settle() sees its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ds = ((AppClass) RuntimeEnvironment.getApplication()).getEventDataSource();
    }

    /**
     * Times are minutes of the day. After the insert, the event is looked up by title among its
     * start day's events, because that copy carries the id the database assigned, which findById
     * needs. Fails with the title if nothing matches; if titles repeat, the first match is
     * returned.
     */
    Elemento store(String title, int day, int start, int endDay, int end) {
        ds.insert(new Elemento(title, day, start, endDay, end, "", 0xff3f51b5, "", "", "false", "", "", "", 0, 0, -1, -1, 0));
        for (Elemento e : ds.getElementsForDay(day)) if (e.asunto.equals(title)) return e;
        throw new AssertionError(title);
    }

    /**
     * setup() takes the activity through create, start and resume until it is visible; it is kept
     * in a, so the helpers always read the newest activity.
     */
    MainActivity launch(Intent intent) {
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Screens.settle();
        return a;
    }

    /**
     * commit() writes at once, so a launch right after reads the new value.
     */
    void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /**
     * Spinner positions are view modes here: selecting position m must leave viewMode at m.
     */
    void mode(int m) {
        a.navSpinner.setSelection(m);
        Screens.settle();
        assertEquals(m, a.viewMode);
    }

    /**
     * Offset 0 is the page on screen, 1 the next and -1 the previous, fetched from the adapter by
     * absolute position.
     */
    WeekFragment week(int offset) {
        return (WeekFragment) a.weekAdapter.getFragment(a.weekPager.getCurrentItem() + offset);
    }

    DayFragment day(int offset) {
        return (DayFragment) a.dayAdapter.getFragment(a.dayPager.getCurrentItem() + offset);
    }

    /** The event block (or month row) showing title under v. */
    static View block(View v, String title) {
        // Searches depth-first in child order, so the first match wins, and null means no view
        // under v carries an Elemento with that asunto.
        if (v.getTag() instanceof Elemento && ((Elemento) v.getTag()).asunto.equals(title)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = block(((ViewGroup) v).getChildAt(i), title);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * In week mode the second text is the title holding the week number.
     */
    List<String> subtitle() {
        return Screens.texts(a.navSpinner);
    }

    Bundle editorArgs() {
        // The assert fails if no fragment is tagged "edit" or if it is of another type.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("edit");
        assertTrue(f instanceof EventEditFragment);
        return f.getArguments();
    }

    /** The editor dialog's window, as a PNG. */
    void shotEditor(String name) throws Exception {
        // The editor is a dialog with its own window, so a shot of the activity would leave it
        // out.
        Screens.shot(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("edit")).getDialog().getWindow().getDecorView(), name);
    }

    String editedTitle() {
        // The event under edit travels in the "elemento" argument.
        return ((Elemento) editorArgs().getSerializable("elemento")).asunto;
    }

    @Test
    public void spinnerSwitchesViewsFromTheStartPage() throws Exception {
        store("Dentist", TODAY, 600, TODAY, 660);
        store("Lunch", TODAY + 1, 780, TODAY + 1, 840);
        // start_page "2" opens the agenda, which is view mode 1.
        pref("start_page", "2");
        launch(new Intent());
        assertEquals(1, a.viewMode);
        assertEquals(View.VISIBLE, a.agendaList.getVisibility());
        assertTrue(Screens.texts(a.agendaList).containsAll(java.util.Arrays.asList("Dentist", "Lunch")));
        Screens.shot(a, "main_agenda");
        // Leaving the agenda hides its list; the day, month and week views then each show the
        // stored event.
        mode(2);
        assertEquals(View.GONE, a.agendaList.getVisibility());
        assertNotNull(block(day(0).getView(), "Dentist"));
        mode(3);
        assertNotNull(block(a.monthPager, "Dentist"));
        mode(0);
        assertNotNull(block(week(0).getView(), "Dentist"));
        // The week number comes from the default Calendar, so the check follows the machine's
        // locale rules for counting weeks.
        assertTrue(subtitle().toString(), subtitle().get(1).contains("" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)));
    }

    @Test
    public void weekPagesSwipeZoomScrollAndHideDays() throws Exception {
        // The event runs 24 hours across two days, so it is looked for in idContenedorLargos.
        store("Trip", TODAY, 600, TODAY + 1, 600);
        launch(new Intent());
        View marker = week(0).getView().findViewById(R.id.marcadorHora);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertNotNull(block(week(0).getView().findViewById(R.id.idContenedorLargos), "Trip"));
        // pinch the shown page, scroll it: the next page follows
        ScaleGestureDetector pinch = new ScaleGestureDetector(a, null);
        // The detector's listener is never used: onScale is called directly, with the shadow's
        // factor of 1.5.
        shadowOf(pinch).setScaleFactor(1.5f);
        ObservableScrollView sv = (ObservableScrollView) week(0).getView().findViewById(R.id.scroll);
        week(0).onScale(sv, pinch);
        Screens.settle();
        // Scrolls to 200 pixels above the hour marker, held at 0 when the marker is near the top.
        sv.scrollTo(0, Math.max(0, marker.getTop() - 200));
        Screens.settle();
        int hours24 = a.getResources().getDimensionPixelSize(R.dimen.horas24);
        // Zoom and scroll both spread to the next page: its padre height is horas24 times 1.5,
        // truncated to whole pixels, and its scroll offset equals the shown page's.
        assertEquals((int) (hours24 * 1.5f), week(1).getView().findViewById(R.id.padre).getLayoutParams().height);
        assertEquals(sv.getScrollY(), week(1).getView().findViewById(R.id.scroll).getScrollY());
        Screens.shot(a, "main_week_zoomed");
        // swipe to the next week: the title follows
        String before = subtitle().get(1);
        // The second spinner text is the week title, so a one-page swipe must change it.
        a.weekPager.setCurrentItem(a.weekPager.getCurrentItem() + 1, true);
        Screens.settle();
        assertFalse(before.equals(subtitle().get(1)));
        // drawer "Show days": hide the first day shown in the list
        clickDrawerRow(3);
        // Drawer row 3 opens a list dialog of days.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking list row 6 and then the positive button sets dia1 to false, and the first
        // header column of the week is hidden.
        d.getListView().performItemClick(d.getListView().getChildAt(6), 6, 6);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("dia1", true));
        ViewGroup headers = (ViewGroup) week(0).getView().findViewById(R.id.idSemana);
        assertEquals(View.GONE, headers.getChildAt(0).getVisibility());
        Screens.shot(a, "main_week_no_sunday");
    }

    @Test
    public void anEventEndingJustAfterMidnightIsShortOnItsLastDay() throws Exception {
        // 1380 minutes is 23:00 on the day before, and the event ends at 00:05, leaving only 5
        // minutes in today's column.
        store("Late show", TODAY - 1, 1380, TODAY, 5);
        launch(new Intent());
        ViewGroup columns = (ViewGroup) week(0).getView().findViewById(R.id.padre);
        // Columns run in day order from weekStartDay, so today's column is at index TODAY -
        // weekStartDay.
        View late = block(columns.getChildAt(TODAY - week(0).weekStartDay), "Late show");
        Screens.shot(a, "main_week_after_midnight");
        // stretched to 15 minutes from the top of the day
        assertEquals(a.getResources().getDimensionPixelSize(R.dimen.hora4) / 4, late.getLayoutParams().height);
    }

    /**
     * Opens the drawer without animation and settles, because findViewHolderForAdapterPosition
     * returns null for a row the RecyclerView has not laid out yet.
     */
    void clickDrawerRow(int position) {
        a.drawerLayout.openDrawer(a.drawerList, false);
        Screens.settle();
        a.drawerList.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
    }

    @Test
    public void agendaEditButtonOpensTheEditor() throws Exception {
        store("Dentist", TODAY, 600, TODAY, 660);
        pref("start_page", "2");
        launch(new Intent());
        // The only stored event is in the agenda's first row, so that row's idEdit button opens
        // the editor on it.
        a.agendaList.getChildAt(0).findViewById(R.id.idEdit).performClick();
        Screens.settle();
        assertEquals("Dentist", editedTitle());
        shotEditor("main_agenda_edit");
    }

    @Test
    public void dayPagesShowTheirEventsAndScrollTogether() throws Exception {
        store("Lunch", TODAY + 1, 780, TODAY + 1, 840);
        // start_page "3" opens the day view on today, so the next day's event only appears after
        // one swipe forward.
        pref("start_page", "3");
        launch(new Intent());
        assertNull(block(day(0).getView(), "Lunch"));
        a.dayPager.setCurrentItem(a.dayPager.getCurrentItem() + 1, true);
        Screens.settle();
        assertNotNull(block(day(0).getView(), "Lunch"));
        ((ObservableScrollView) day(0).getView().findViewById(R.id.scroll)).scrollTo(0, 400);
        Screens.settle();
        // Scrolling the new page to 400 moves the page before it to the same offset.
        assertEquals(400, day(-1).getView().findViewById(R.id.scroll).getScrollY());
        Screens.shot(a, "main_day_next");
    }

    @Test
    public void monthTapSelectsSecondTapOpensDayOtherMonthMoves() throws Exception {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Adding 14 to the day number of the 1st gives the 15th of whatever month the test runs
        // in.
        int fifteenth = AppUtils.daysSince1973(first) + 14;
        store("Dentist", fifteenth, 600, fifteenth, 660);
        launch(new Intent());
        mode(3);
        // Month pages are tagged with their pager position and day cells with their day number,
        // both as Integer objects, so findViewWithTag matches by equals.
        View page = a.monthPager.findViewWithTag(Integer.valueOf(a.monthPager.getCurrentItem()));
        // Only today's cell is checked for a visible weather view.
        assertEquals(View.VISIBLE, page.findViewWithTag(Integer.valueOf(TODAY)).findViewById(R.id.idWeather).getVisibility());
        View cell = page.findViewWithTag(Integer.valueOf(fifteenth));
        assertNotNull(block(cell, "Dentist"));
        Screens.shot(a, "main_month");
        // The first tap only selects the cell and moves a.current to that day; a second tap on the
        // selected cell opens the day view.
        cell.performClick();
        assertTrue(cell.isSelected());
        assertEquals(fifteenth, AppUtils.daysSince1973(a.current));
        cell.performClick();
        Screens.settle();
        assertEquals(2, a.viewMode);
        // Day pager positions are day numbers, so the 15th sits at position fifteenth.
        assertEquals(fifteenth, a.dayPager.getCurrentItem());
        // back to the month: a day of the next or previous month moves there
        mode(3);
        page = a.monthPager.findViewWithTag(Integer.valueOf(a.monthPager.getCurrentItem()));
        int month = a.monthPager.getCurrentItem();
        // before is the last day of the previous month. If the grid does not show it, the 1st of
        // the next month is used instead: for a 30-day month whose 1st is day N, that is N + 30,
        // written as before + 1 + 30.
        int before = AppUtils.daysSince1973(first) - 1;
        View other = page.findViewWithTag(Integer.valueOf(before));
        if (other == null) other = page.findViewWithTag(Integer.valueOf(before + 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH)));
        other.performClick();
        Screens.settle();
        // A day of the previous month moves the pager back one page; a day of the next month moves
        // it forward one.
        assertEquals(month + (other.getTag().equals(before) ? -1 : 1), a.monthPager.getCurrentItem());
    }

    @Test
    public void selectThenDeleteAndTapElsewhereClears() throws Exception {
        store("Dentist", TODAY, 600, TODAY, 660);
        store("Gym", TODAY, 900, TODAY, 960);
        launch(new Intent());
        // Tapping a block selects its event, and tapping the block's parent column clears the
        // selection.
        block(week(0).getView(), "Gym").performClick();
        assertTrue(a.hasSelection());
        ((View) block(week(0).getView(), "Gym").getParent()).performClick();
        assertFalse(a.hasSelection());
        block(week(0).getView(), "Dentist").performClick();
        Screens.settle();
        Screens.shot(a, "main_selected");
        // Delete asks first, and only the positive button removes the event, leaving Gym as the
        // day's one event.
        shadowOf(a).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals(1, ds.getElementsForDay(TODAY).size());
        assertNull(block(week(0).getView(), "Dentist"));
        assertNotNull(block(week(0).getView(), "Gym"));
    }

    @Test
    public void longPressOnAFreeSlotOffersANewEventThere() throws Exception {
        launch(new Intent());
        // Column 3 starts with no children, as this test stores no event.
        ViewGroup column = (ViewGroup) ((ViewGroup) week(0).getView().findViewById(R.id.padre)).getChildAt(3);
        // hora4 is one hour's height in pixels, so 9 hours plus three quarters of an hour puts the
        // touch at 9:45.
        int hour = a.getResources().getDimensionPixelSize(R.dimen.hora4);
        long t = SystemClock.uptimeMillis();
        // settle() runs between the down and the cancel so the long press takes effect; the column
        // then holds one added view for the slot.
        column.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, hour * 9 + hour * 3 / 4, 0));
        Screens.settle();
        column.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_CANCEL, 5, hour * 9 + hour * 3 / 4, 0));
        assertEquals(1, column.getChildCount());
        Screens.shot(a, "main_slot");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The first menu item is clicked through the shadow's listener; the slot view is then
        // removed and the editor opens.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        menu.dismiss();
        Screens.settle();
        assertEquals(0, column.getChildCount());
        assertEquals(Integer.parseInt(column.getTag().toString()), editorArgs().getInt("dia"));
        // A press at 9:45 gives a start of 9 * 60 + 30 = 570, the half-hour slot it falls in.
        assertEquals(9 * 60 + 30, editorArgs().getInt("hora"));
        shotEditor("main_slot_editor");
    }

    @Test
    public void dragMovesTheEventToAnotherDayKeepingItsDuration() throws Exception {
        // 600 to 690 is a 90-minute event.
        Elemento e = store("Dentist", TODAY, 600, TODAY, 690);
        launch(new Intent());
        View b = block(week(0).getView(), "Dentist");
        b.performLongClick();
        ViewGroup columns = (ViewGroup) week(0).getView().findViewById(R.id.padre);
        // The target is two columns right of the event's own, wrapping modulo 7 back to the start
        // of the week.
        View target = columns.getChildAt((columns.indexOfChild((View) b.getParent()) + 2) % 7);
        int hour = a.getResources().getDimensionPixelSize(R.dimen.hora4);
        ClipDescription text = new ClipDescription("", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN});
        // Only STARTED and DROP are sent, each with a plain-text description and the dragged block
        // as local state.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(text).setLocalState(b).build());
        // The drop y is 14 hours plus half the block's height; the assertions want the start at
        // 840 and the end at 930, so the top lands at 14:00 and the 90 minutes are kept.
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipDescription(text)
                .setX(5).setY(hour * 14 + b.getHeight() / 2).setLocalState(b).build());
        Screens.settle();
        Elemento moved = ds.findById(e.id);
        int targetDay = Integer.parseInt(target.getTag().toString());
        assertEquals(targetDay, moved.diaInicio);
        assertEquals(14 * 60, moved.horaInicio);
        assertEquals(14 * 60 + 90, moved.horaFinal);
        assertNotNull(block(target, "Dentist"));
        Screens.shot(a, "main_dragged");
    }

    @Test
    public void drawerRowsDoTheirJobs() throws Exception {
        launch(new Intent());
        a.drawerLayout.openDrawer(a.drawerList, false);
        Screens.settle();
        List<String> texts = Screens.texts(a.drawerList);
        // Row 0 holds the account line and row 1 ends in ": 0".
        assertTrue(texts.toString(), texts.get(0).startsWith("ACCOUNT: "));
        assertTrue(texts.get(1).endsWith(": 0"));
        Screens.shot(a, "main_drawer");
        // Row 1 opens the accounts fragment. Row 2 tries a purchase, which fails here with a
        // toast. Row 4 writes one log entry under the tag checked. Row 5 starts OpcionesActivity.
        clickDrawerRow(1);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("accounts"));
        clickDrawerRow(2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
        clickDrawerRow(4);
        assertEquals(1, ShadowLog.getLogsForTag("AppBrain").size());
        clickDrawerRow(5);
        assertEquals(OpcionesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intentExtrasOpenTheEventANewEventOrThePurchase() {
        Elemento e = store("Dentist", TODAY + 2, 600, TODAY + 2, 660);
        // Each launch builds a new activity and keeps it in a. All three extras open the editor on
        // the stored event, whether passed as the object or by id.
        assertEquals("Dentist", editedTitleFor(new Intent().putExtra("elementoE", e)));
        assertEquals("Dentist", editedTitleFor(new Intent().putExtra("elemento", e)));
        assertEquals("Dentist", editedTitleFor(new Intent().putExtra("elementoid", e.id)));
        // newevent opens an editor with no event, on the day given by neweventday.
        launch(new Intent().putExtra("newevent", 1).putExtra("neweventday", TODAY + 3));
        assertNull(editorArgs().getSerializable("elemento"));
        assertEquals(TODAY + 3, editorArgs().getInt("dia"));
        // premium starts the purchase, which fails here with the same toast as drawer row 2.
        launch(new Intent().putExtra("premium", 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
    }

    String editedTitleFor(Intent intent) {
        launch(intent);
        return editedTitle();
    }

    @Test
    public void storingAnEventRefreshesThePages() {
        launch(new Intent());
        // The event is stored after launch; after a settle the shown week page has it without a
        // relaunch.
        store("Call", TODAY, 600, TODAY, 660);
        Screens.settle();
        assertNotNull(block(week(0).getView(), "Call"));
    }

    @Test
    public void monthGridShowsSixRowsWhereWeeksNeedFourDays() {
        launch(new Intent());
        Locale locale = Locale.getDefault();
        // The default locale is global to the JVM, so it is restored in finally. The fragment is
        // built after the switch, so it works Monday-first.
        Locale.setDefault(Locale.GERMANY);
        try {
            // September 2024 starts on a Sunday: Monday-first it needs six rows, the last holding the 30th.
            View page = a.getLayoutInflater().inflate(R.layout.fragment_mes, null);
            // Month index 8 is September, because GregorianCalendar counts months from 0.
            new FullMonthFragment(a).fillMonth(page, AppUtils.monthsSince1973(new GregorianCalendar(2024, 8, 1)));
            ViewGroup rows = (ViewGroup) page.findViewById(R.id.listaMes);
            // Index 5 is the sixth row; its child 1 is tagged with the day number of 30 September.
            assertEquals(View.VISIBLE, rows.getChildAt(5).getVisibility());
            assertEquals(Integer.valueOf(AppUtils.daysSince1973(new GregorianCalendar(2024, 8, 30))), ((ViewGroup) rows.getChildAt(5)).getChildAt(1).getTag());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
