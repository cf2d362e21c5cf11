/*
 * Drives the app's four home-screen widgets through Robolectric's AppWidgetManager shadow and
 * checks what they show and what their taps start. setUpHost fills the shared static state that
 * add, deliver, widget and the other static helpers read, so it must run first; WidgetSettingsTest
 * reuses these helpers. A widget is added on the host and drawn by handing its provider an
 * explicit update. widget() then fetches it, binds its lists and attaches it to a throwaway
 * activity, after which texts, row and tap read and click it. The tests change the stored events,
 * the licence and the week-start preference between draws.
 */
package com.valtaren.weekyplanner;

import static android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE;
import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.valtaren.billing.LicenseManager;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.WidgetViewFactory;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The four widgets as a launcher hosts them: bound on the host, drawn by their provider's update,
 * their lists filled by the RemoteViewsService factories (Robolectric's RemoteViewsAdapter), tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHostTest {
    /**
     * Static so that WidgetSettingsTest can call the static helpers without an instance; setUpHost
     * assigns the first three.
     */
    static Application app;
    static ShadowAppWidgetManager host;
    static int today;
    /**
     * Each add takes the next value, so every widget added in a run gets a distinct id, which add
     * returns.
     */
    static int nextId = 1;
    EventDataSource ds;

    @Before
    public void setUp() {
        // Must come first: ds is read from app, which setUpHost assigns.
        setUpHost();
        ds = ((AppClass) app).getEventDataSource();
    }

    static void setUpHost() {
        Screens.hostSetup();
        app = RuntimeEnvironment.getApplication();
        host = shadowOf(AppWidgetManager.getInstance(app));
        // The launcher binds each update's lists anew.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // Robolectric hands an explicit broadcast to every receiver of its action; the system hands
        // it to the named provider only, as deliverUpdates() does.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(ACTION_APPWIDGET_UPDATE)))
            app.unregisterReceiver(r);
        // Today's day number is taken once here; tests that store events for "today" rely on this
        // value.
        today = AppUtils.daysSince1973(Calendar.getInstance());
    }

    /** Adds a widget on the host; the system's first update lets its provider draw it. */
    static int add(Class<? extends AppWidgetProvider> provider) throws Exception {
        // Only the provider component is filled in; it is all deliver needs to find the receiver
        // class.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        int id = nextId++;
        host.addBoundWidget(id, info);
        // The update names the provider and carries only the new id, so only that widget is drawn.
        deliver(new Intent(ACTION_APPWIDGET_UPDATE).setComponent(info.provider).putExtra(EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    static void deliver(Intent update) throws Exception {
        ((BroadcastReceiver) Class.forName(update.getComponent().getClassName()).newInstance()).onReceive(app, update);
    }

    /** Delivers the widget updates the app has broadcast so far. */
    static void deliverUpdates() throws Exception {
        // Iterates a copy of the recorded broadcasts, so the loop does not depend on that list
        // while providers handle the updates.
        for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
            if (ACTION_APPWIDGET_UPDATE.equals(sent.getAction()) && sent.getComponent() != null) deliver(sent);
        // Clearing means the next call delivers only broadcasts sent after this point. It also
        // drops any broadcast sent during these deliveries.
        shadowOf(app).clearBroadcastIntents();
    }

    /** The widget's views as the launcher shows them, w x h px on its screen. */
    static View widget(int id, int w, int h) throws Exception {
        // The host's current view for the id, as produced by the provider's last update.
        View v = host.getViewFor(id);
        // A view that already has a parent is returned as is. Its lists are not rebound and it is
        // not resized, so w and h take effect only the first time a given view is shown.
        if (v.getParent() == null) {
            bindLists(v);
            // A plain activity serves as the launcher screen; the layout params give the widget
            // exactly w by h pixels.
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(v, new ViewGroup.LayoutParams(w, h));
            Screens.settle();
        }
        return v;
    }

    /**
     * Fills each list as the launcher does: binds the RemoteViewsService of the intent the provider
     * set, asks its factory for the rows and applies them as collection items.
     */
    static void bindLists(View v) throws Exception {
        // Walks the whole tree depth-first, so ListViews nested at any depth are bound.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bindLists(((ViewGroup) v).getChildAt(i));
        if (!(v instanceof ListView)) return;
        // Reads the list's private mRemoteAdapter by reflection to recover the service intent the
        // provider set on the list.
        Intent intent = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(v, "mRemoteAdapter"), "getRemoteViewsServiceIntent");
        // Builds and creates the service named by that intent's component, passing the same
        // intent.
        RemoteViewsService service = (RemoteViewsService) Robolectric.buildService(
                Class.forName(intent.getComponent().getClassName()).asSubclass(RemoteViewsService.class), intent).create().get();
        final RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(intent);
        // Runs the factory in host order: onCreate, then onDataSetChanged to load the data, before
        // any getCount or getViewAt call.
        rows.onCreate();
        rows.onDataSetChanged();
        ((ListView) v).setAdapter(new BaseAdapter() {
            // At most 60 rows are offered, so a factory reporting 200 rows shows only the first
            // 60.
            public int getCount() { return Math.min(rows.getCount(), 60); }
            // Display needs only getView and getItemId, so no item objects are returned.
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return rows.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                // Sets the hidden collection-child flag on each row by reflection before apply, so
                // that each row is applied as an item of a widget list, as the launcher's adapter
                // does.
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ClassParameter.from(int.class,
                        ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
                return row.apply(parent.getContext(), parent);
            }
        });
    }

    static String texts(View v) {
        // A view that is INVISIBLE or GONE contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each visible TextView adds its text and a '|' in depth-first order. A row with "Dentist"
        // and "10:00" gives "Dentist|10:00|", which is what assertions such as
        // contains("Dentist|10:00") match.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The tap target (idEvento) of the first row showing text. */
    static View row(View v, String text) {
        // Checks a view before its children, so an outer idEvento whose texts match wins over a
        // nested one. The result is null when nothing matches, and tap would then fail.
        if (v.getId() == R.id.idEvento && texts(v).contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    static Intent tap(View v) {
        // performClick returns true only when a click listener ran. The result is the next
        // activity start recorded, or null if the click started none.
        assertTrue(v.performClick());
        return shadowOf(app).getNextStartedActivity();
    }

    static void png(View v, String name) throws Exception {
        // The backdrop colour stands in for the home screen behind the widget.
        Screens.shot(v, name, 0xff607d8b); // the home screen behind
    }

    Elemento store(String title, int day, String repeat, String reminders) {
        // Every stored event runs from 10:00 to 11:00 (minutes 600 to 660) on the given day.
        // repeat and reminders go into the Elemento as given.
        Elemento e = new Elemento(title, day, 600, day, 660, "", 0xffe91e63, "", "", repeat, reminders, "", "", 0, 0, -1, -1, 0);
        ds.insert(e);
        return e;
    }

    int weekday(int day) {
        // Gives a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday).
        return AppUtils.calendarForDay(day).get(Calendar.DAY_OF_WEEK);
    }

    String[] draw(String state) throws Exception {
        // Each call adds four new widgets in the order of providers, so out[0] to out[3] are the
        // day, week-list, agenda and week widgets.
        String[] out = new String[4];
        Class<?>[] providers = {DiaWidgetProvider.class, WeekListWidgetProvider.class, AgendaWidgetProvider.class, WeekWidgetProvider.class};
        for (int i = 0; i < 4; i++) {
            // Only index 3, the week widget, gets 1000 px of width; the others get 400.
            View v = widget(add(providers[i].asSubclass(AppWidgetProvider.class)), i == 3 ? 1000 : 400, 600);
            png(v, "widget_" + providers[i].getSimpleName() + "_" + state);
            out[i] = texts(v);
        }
        return out;
    }

    @Test
    public void rowsShowStoredEventsWithALicenceAndTheTrialRowWithout() throws Exception {
        // The "N|10;" reminder string is what later makes the alarm icon visible on this row.
        store("Dentist", today, "false", "N|10;");
        store("Gym", weekday(today + 1), "true", "");
        // The unlicensed row joins these two strings with a newline; texts() keeps the newline
        // inside one TextView's text.
        String trial = app.getString(R.string.trial_ended) + "\n" + app.getString(R.string.buy_full);

        for (String rows : draw("unlicensed")) {
            assertTrue(rows, rows.contains(trial));
            assertFalse(rows, rows.contains("Dentist") || rows.contains("Gym"));
        }

        // After this grant, the second draw adds four fresh widgets, so every one is drawn in the
        // licensed state.
        LicenseManager.grantPurchase(app, LicenseManager.getFullAppSku(app)); // as a finished purchase stores it
        String[] rows = draw("licensed");
        for (String r : rows) {
            assertFalse(r, r.contains(trial));
            assertTrue(r, r.contains("Dentist|10:00"));
        }
        assertFalse(rows[0].contains("Gym")); // the day widget shows today only
        for (int i = 1; i < 4; i++) assertTrue(rows[i], rows[i].contains("Gym"));

        // The licensed draw added, in order, the day, week-list, agenda and week widgets, so
        // nextId - 1 is the week widget and nextId - 2 the agenda. If those ids were 5 to 8,
        // nextId is 9 and 9 - 2 = 7. The view already has a parent, so it is returned unchanged.
        View agenda = widget(nextId - 2, 400, 600);
        // The agenda's first text is today's abbreviated weekday name in the default locale.
        assertTrue(texts(agenda).startsWith(new java.text.SimpleDateFormat("EE").format(Calendar.getInstance().getTime())));
        TextView todayNum = agenda.findViewById(R.id.textNum);
        // Today's day number in the agenda is coloured with R.color.azul.
        assertEquals(app.getResources().getColor(R.color.azul), todayNum.getCurrentTextColor());
        View dentist = row(agenda, "Dentist"), gym = row(agenda, "Gym");
        // Dentist has a reminder and no repeat; Gym repeats and has no reminders. Each row's icons
        // must reflect its own event.
        assertEquals(View.VISIBLE, dentist.findViewById(R.id.idAlarms).getVisibility());
        assertEquals(View.GONE, dentist.findViewById(R.id.idRepeat).getVisibility());
        assertEquals(View.GONE, gym.findViewById(R.id.idAlarms).getVisibility());
        assertEquals(View.VISIBLE, gym.findViewById(R.id.idRepeat).getVisibility());
    }

    /** Follows a tap into MainActivity; returns what its editor was opened with. */
    static Bundle open(Intent tapped, String name) throws Exception {
        // Launches MainActivity with the tapped intent as a launcher tap would, and captures the
        // screen and any dialog. The editor is looked up by the fragment tag "edit"; null is
        // returned when no editor opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Screens.settle();
        Screens.shot(main, name);
        Fragment editor = main.getSupportFragmentManager().findFragmentByTag("edit");
        if (editor != null) png(((android.support.v4.app.DialogFragment) editor).getDialog().getWindow().getDecorView(), name + "_editor");
        return editor == null ? null : editor.getArguments();
    }

    @Test
    public void eachKindOfRowTapDeliversItsIntent() throws Exception {
        // The event is stored for tomorrow, so today has no events and shows the widget's
        // no-events row.
        store("Dentist", today + 1, "false", "");
        LicenseManager.grantPurchase(app, LicenseManager.getFullAppSku(app));
        int list = add(WeekListWidgetProvider.class), week = add(WeekWidgetProvider.class);

        // An event row (day lists fill in "elemento", the week columns "elementoE" and its id).
        Intent event = tap(row(widget(list, 400, 600), "Dentist"));
        assertEquals(MainActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("Dentist", ((Elemento) event.getSerializableExtra("elemento")).asunto);
        Intent weekEvent = tap(row(widget(week, 1000, 600), "Dentist"));
        assertEquals("Dentist", ((Elemento) weekEvent.getSerializableExtra("elementoE")).asunto);
        assertTrue(weekEvent.getLongExtra("elementoid", -1) > 0);

        // The empty day row (today): the editor opens for a new event that day.
        String none = app.getString(R.string.widget_no_events);
        // The list widget was already attached at 400 px above, so the width of 1000 applies only
        // to the week widget.
        for (int id : new int[] {list, week}) {
            Intent empty = tap(row(widget(id, 1000, 600), none));
            assertEquals(1, empty.getIntExtra("newevent", 0));
            assertEquals(today, empty.getIntExtra("neweventday", 0));
        }
        // Taps the list widget's empty row again, because the loop's intent is out of scope here;
        // it is needed for the open call below.
        Intent empty = tap(row(widget(list, 400, 600), none));

        assertEquals("Dentist", ((Elemento) open(event, "widget_tap_event").getSerializable("elemento")).asunto);
        assertEquals("Dentist", ((Elemento) open(weekEvent, "widget_tap_week_event").getSerializable("elemento")).asunto);
        // A tap on an empty day opens the editor with no event and the tapped day as "dia".
        Bundle editor = open(empty, "widget_tap_empty");
        assertEquals(null, editor.getSerializable("elemento"));
        assertEquals(today, editor.getInt("dia"));

        // Without a licence the premium row starts the purchase.
        LicenseManager.restorePurchases(app, new com.valtaren.billing.PurchaseInventory());
        // New widgets are added because the earlier ones keep the views drawn while licensed; no
        // update is delivered to them.
        list = add(WeekListWidgetProvider.class);
        week = add(WeekWidgetProvider.class);
        for (int id : new int[] {list, week}) {
            Intent premium = tap(row(widget(id, 1000, 600), app.getString(R.string.buy_full)));
            assertEquals(1, premium.getIntExtra("premium", 0));
        }
        // A premium tap opens no editor. The purchase it starts ends in a toast that begins with
        // "Error purchasing", as the next line checks.
        assertEquals(null, open(tap(row(widget(list, 400, 600), app.getString(R.string.buy_full))), "widget_tap_premium"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error purchasing"));
    }

    /** Event rows built one after another, shown outside a list: each keeps its own tap. */
    @Test
    public void eventRowsBuiltInTurnEachOpenTheirOwnEvent() throws Exception {
        store("Dentist", today, "false", "");
        store("Gym", today, "false", "");
        ArrayList<Elemento> day = ds.getElementsForDay(today);
        WidgetViewFactory rows = new WidgetViewFactory(app);
        // Only the first row is applied, before the second is built, so the check shows that
        // building another row leaves the first row's tap intent as it was.
        View first = rows.buildEventView(day.get(0), 1, false).apply(app, null);
        rows.buildEventView(day.get(1), 1, false);
        assertEquals(day.get(0).asunto, ((Elemento) tap(first.findViewById(R.id.idEvento)).getSerializableExtra("elementoE")).asunto);
    }

    @Test
    public void widgetsRedrawWhenEventsChange() throws Exception {
        LicenseManager.grantPurchase(app, LicenseManager.getFullAppSku(app));
        int[] ids = {add(DiaWidgetProvider.class), add(WeekListWidgetProvider.class), add(AgendaWidgetProvider.class), add(WeekWidgetProvider.class)};
        // Widgets are drawn once before the event exists, so the later check proves that a redraw
        // happened.
        for (int id : ids) assertFalse(texts(widget(id, 1000, 600)).contains("Dentist"));
        // Drops the broadcasts the adds produced, so deliverUpdates below delivers only what
        // storing the event triggers.
        shadowOf(app).clearBroadcastIntents();

        store("Dentist", today, "false", ""); // EventDataSource calls AppClass.notifyDataChanged
        deliverUpdates();
        for (int id : ids) assertTrue(texts(widget(id, 1000, 600)).contains("Dentist"));
    }

    @Test
    public void agendaWeekHeadersFollowTheWeekStartSetting() throws Exception {
        // A week start other than the locale's.
        int k = weekday(today + 2) == Calendar.getInstance().getFirstDayOfWeek() ? 3 : 2;
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("dia_inicio", "" + weekday(today + k)).commit();
        String rows = texts(widget(add(AgendaWidgetProvider.class), 400, 600));
        // With weeks starting on day today + k, the agenda must show the header for that week. It
        // must not show the header a one-day-earlier start would give.
        assertTrue(rows, rows.contains(range(k)));
        assertFalse(rows, rows.contains(range(k - 1)));
    }

    /** The week header text for the week starting days from today. */
    static String range(int days) {
        // Both ends start from the current time; only the day of year moves.
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, days);
        // The range is seven days inclusive: range(2) runs from the day after tomorrow to eight
        // days from today.
        end.add(Calendar.DAY_OF_YEAR, days + 6);
        return new DateFormatter(app).formatDateRangeAbbrev(start, end);
    }
}
