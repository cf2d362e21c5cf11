/*
 * Drives the Accounts dialog and the settings calendar picker under Robolectric. The Accounts
 * dialog is a BackupActivity fragment tagged "accounts", opened from drawer row 1. Each test
 * starts from Screens.hostSetup, seeds accounts, preferences or calendar-provider rows, starts
 * MainActivity through SettingsTest.startMain, then clicks views and calls Screens.settle before
 * asserting. Accounts go through the shadowed AccountManager below. Results are read from the
 * dialog's views, the drawer texts, AppClass.getSyncAccount and the "calendarList" preference,
 * which holds owner accounts, each followed by a semicolon.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtaren.weekyplanner.calendar.CalendarUtility;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Accounts dialog from the drawer: the sync account against the host's account manager, and the calendars shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AccountsTest.HostAccounts.class)
public class AccountsTest {
    /** Robolectric's account manager lacks getAuthTokenByFeatures: as the platform, the one account's token, or add one. */
    @Implements(AccountManager.class)
    public static class HostAccounts extends ShadowAccountManager {
        /**
         * With no account of the type, this falls through to addAccount with the feature list and
         * add options. Otherwise it asks for a token on the first account returned.
         */
        @Implementation
        protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String type, String tokenType, String[] features,
                Activity activity, Bundle addOptions, Bundle tokenOptions, AccountManagerCallback<Bundle> callback, Handler handler) {
            Account[] accounts = getAccountsByType(type);
            if (accounts.length == 0) return addAccount(type, tokenType, features, addOptions, activity, callback, handler);
            return getAuthToken(accounts[0], tokenType, tokenOptions, activity, callback, handler);
        }
    }

    /**
     * Account type of the test accounts; connectAndLogOut also counts accounts of this type after
     * log out.
     */
    static final String TYPE = "com.valtaren.weekyplanner";
    Context context;

    /**
     * Runs before each test, so each one starts from Screens.hostSetup's state with the
     * application as context.
     */
    @Before
    public void host() {
        Screens.hostSetup();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The lookup by tag comes after settle, so the dialog shown by the click on drawer position 1
     * is in the fragment manager.
     */
    static BackupActivity openAccounts(MainActivity main) {
        main.drawerList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.settle();
        return (BackupActivity) main.getSupportFragmentManager().findFragmentByTag("accounts");
    }

    /**
     * Inserts a calendar with the owner as both account name and owner account, and returns the
     * new row id parsed from the URI the insert gives back; a null owner or name is stored as
     * given.
     */
    long calendar(String owner, String name) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Calendars.ACCOUNT_NAME, owner);
        v.put(CalendarContract.Calendars.OWNER_ACCOUNT, owner);
        v.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        v.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff2196f3);
        return ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, v));
    }

    /**
     * Adds a one-minute event starting now, in the default time zone, to the given calendar, so it
     * appears in today's agenda.
     */
    void eventToday(long calendarId, String title) {
        ContentValues v = new ContentValues();
        v.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        v.put(CalendarContract.Events.TITLE, title);
        v.put(CalendarContract.Events.DTSTART, System.currentTimeMillis());
        v.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 60000L);
        v.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v);
    }

    @Test
    public void connectAndLogOut() throws Exception {
        AccountManager accounts = AccountManager.get(context);
        Account ana = new Account("ana@example.com", TYPE);
        // The shadow registers the account and setAuthToken stores its "Full access" token, so
        // HostAccounts takes the getAuthToken branch rather than addAccount.
        shadowOf(accounts).addAccount(ana);
        accounts.setAuthToken(ana, "Full access", "token");
        MainActivity main = SettingsTest.startMain();
        BackupActivity dialog = openAccounts(main);
        // Connect goes through getAuthTokenByFeatures; after settle, the email field and the
        // log-out button show the connected account.
        dialog.rootView.findViewById(R.id.btnConnect).performClick();
        Screens.settle();
        assertEquals("ana@example.com", ((TextView) dialog.rootView.findViewById(R.id.idEmail)).getText().toString());
        assertEquals(View.VISIBLE, dialog.rootView.findViewById(R.id.btnLogout).getVisibility());
        dialog.dismiss();
        Screens.settle();
        main.drawerLayout.openDrawer(android.view.Gravity.START);
        Screens.settle();
        Screens.shot(main, "accounts_drawer");
        // The drawer header row reads "ACCOUNT: " followed by the sync account, and is empty after
        // the colon once logged out.
        assertTrue(Screens.texts(main.drawerList).contains("ACCOUNT: ana@example.com"));

        dialog = openAccounts(main);                     // reopened: the account is found again, then logged out
        // selectedAccount is filled in after the reopened dialog opens, so this polls that private
        // field every 20 ms for up to 100 tries, about 2 s, before pressing log out.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(dialog, "selectedAccount") == null; i++) Thread.sleep(20);
        dialog.rootView.findViewById(R.id.btnLogout).performClick();
        Screens.settle();
        // Log out removes the account from the account manager and sets the stored sync account to
        // an empty string.
        assertEquals(0, accounts.getAccountsByType(TYPE).length);
        assertEquals("", ((AppClass) context).getSyncAccount());
        assertEquals(View.VISIBLE, dialog.rootView.findViewById(R.id.btnConnect).getVisibility());
        assertTrue(Screens.texts(main.drawerList).contains("ACCOUNT: "));
    }

    /** Connected in an earlier session, the account since removed from the device: log out still works. */
    @Test
    public void logOutWithoutTheAccount() {
        // Only the "sync_account" preference is set and no account is added, so log out has no
        // matching account to remove.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sync_account", "ana@example.com").commit();
        MainActivity main = SettingsTest.startMain();
        BackupActivity dialog = openAccounts(main);
        dialog.rootView.findViewById(R.id.btnLogout).performClick();
        Screens.settle();
        assertEquals("", ((AppClass) context).getSyncAccount());
        assertEquals(View.VISIBLE, dialog.rootView.findViewById(R.id.btnConnect).getVisibility());
    }

    @Test
    public void calendarsPickedShowTheirEvents() throws Exception {
        eventToday(calendar("work@example.com", "Work"), "Standup");
        eventToday(calendar("home@example.com", "Home"), "Dentist");
        MainActivity main = SettingsTest.startMain();
        BackupActivity dialog = openAccounts(main);
        ListView list = (ListView) dialog.rootView.findViewById(R.id.googleAccount);
        // Without READ_CALENDAR the list stays empty, and the permission is requested through
        // MainActivity.
        assertEquals(0, list.getAdapter().getCount());   // asked for READ_CALENDAR first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The request code is taken from MainActivity's last permission request, so the result
        // reaches the same handler; the grant is made in the shadow first so the reload can read
        // the provider.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle();
        // Both inserted calendars are listed, with Work at position 0.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);  // Work
        Screens.settle();
        // Picking a calendar stores its owner account followed by a semicolon.
        assertEquals("work@example.com;", PreferenceManager.getDefaultSharedPreferences(context).getString("calendarList", ""));
        dialog.dismiss();
        Screens.settle();
        // Navigation position 1 is the agenda; it shows events of picked calendars only, so
        // Dentist from the unpicked Home calendar is absent.
        main.navSpinner.setSelection(1);                 // the agenda lists the day's events as text
        Screens.settle();
        Screens.shot(main, "accounts_calendar_agenda");
        assertTrue(Screens.texts(main.agendaList).contains("Standup"));
        assertFalse(Screens.texts(main.agendaList).contains("Dentist"));
    }

    /** A calendar's name falls back to its owner when unset; an event's values are read back as stored. */
    @Test
    public void calendarAndEventValuesReadBack() throws Exception {
        ContentValues v = new ContentValues();
        // A null display name makes getCalendarDisplayName fall back to the owner.
        v.put(CalendarContract.Events.CALENDAR_ID, calendar("work@example.com", null));
        v.put(CalendarContract.Events.DTSTART, System.currentTimeMillis());
        // The event has a duration and a daily rule instead of an end time, so the read-back
        // values carry DURATION and no DTEND key.
        v.put(CalendarContract.Events.DURATION, "P1H");
        v.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        v.put(CalendarContract.Events.ORIGINAL_SYNC_ID, "a1b2");
        long id = ContentUris.parseId(context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, v));
        assertEquals("work@example.com", CalendarUtility.getCalendarDisplayName(context, "work@example.com"));
        ContentValues read = CalendarUtility.getEventValues(context, id);
        // Joined into one string, so a single assertion covers the sync id, the duration and the
        // missing DTEND.
        assertEquals("a1b2 P1H false", read.get(CalendarContract.Events.ORIGINAL_SYNC_ID) + " "
                + read.get(CalendarContract.Events.DURATION) + " " + read.containsKey(CalendarContract.Events.DTEND));
    }

    /** A calendar without an owner account is listed, and so are the ones after it. */
    @Test
    public void calendarWithoutOwnerIsListed() {
        // The owner-less calendar is inserted first, so a listing that stopped at it would give
        // fewer than 2 rows.
        calendar(null, "Local");
        calendar("work@example.com", "Work");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        BackupActivity dialog = openAccounts(SettingsTest.startMain());
        assertEquals(2, ((ListView) dialog.rootView.findViewById(R.id.googleAccount)).getAdapter().getCount());
    }

    /** Settings' calendar list: a recycled row shows and toggles its own calendar; a cancelled tick is not kept. */
    @Test
    public void calendarPreferenceRowsFollowTheirPosition() throws Exception {
        calendar("work@example.com", "Work");
        calendar("home@example.com", "Home");
        OpcionesActivity settings = SettingsTest.openSettings(SettingsTest.startMain()).get();
        SettingsTest.tap(settings, "calendar_select");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The row built for position 0 is passed as the convertView for position 1, so the adapter
        // has to rebind it to Home rather than keep Work.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("Home", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        // Ticks Home; OK then stores only that owner.
        row.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("home@example.com;", PreferenceManager.getDefaultSharedPreferences(context).getString("calendarList", ""));
        SettingsTest.tap(settings, "calendar_select");   // Work ticked, then Cancel; reopened, OK keeps Home only
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks Work, the first row, then cancels; the next opening starts again from the stored
        // list.
        dialog.getListView().getChildAt(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.settle();
        SettingsTest.tap(settings, "calendar_select");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // OK with no changes keeps Home only, so the cancelled Work tick was dropped.
        assertEquals("home@example.com;", PreferenceManager.getDefaultSharedPreferences(context).getString("calendarList", ""));
    }
}
