/*
 * Dialog fragment that connects and disconnects this app's own account type, starts its sync, and
 * picks which device calendars are shown. onCreateView wires everything up. It shows the stored
 * account name, toggles the connect and logout buttons, starts a thread that requests a token for
 * the first existing account and asks for an expedited sync, and loads the calendar list when the
 * API 14 flag is set. Connecting goes through requestAuthToken: its callback creates the account,
 * enables automatic sync, stores "sync_account" and refreshes the host and app data. Calendar rows
 * keep their owner accounts in ownerAccounts in row order, and each tap saves the checked
 * positions and notifies the host.
 */
package com.valtaren.weekyplanner;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtaren.colorpicker.CalendarItemAdapter;
import com.valtaren.weekyplanner.calendar.CalendarUtility;
import com.valtaren.weekyplanner.calendar.PermissionUtility;

import java.util.ArrayList;

public class BackupActivity extends android.support.v4.app.DialogFragment {

    /**
     * Tag for logging
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Shared preferences for all settings
     */
    private SharedPreferences prefs;

    /**
     * Editor for preferences
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Application class with common functions
     */
    AppClass app;

    /**
     * View of the fragment
     */
    View rootView;

    /**
     * Event data source from the application
     */
    EventDataSource eventDataSource;

    /**
     * ***********************
     * For Gmail synchronization
     * ************************
     */
    private Account selectedAccount;
    /**
     * Written by the connect callback; its null check there decides whether an account is created
     * and stored.
     */
    private String authToken = null;
    /**
     * Obtained in onCreateView, so requestAuthToken, logout and the startup thread all depend on
     * the view having been created first.
     */
    private AccountManager accountManager;

    /**
     * Synchronize with account
     *
     * @param accountType type of the account
     * @param authTokenType type of the token requested
     */
    private void requestAuthToken(String accountType, final String authTokenType) {

        // Lets the account manager find or add an account of the given type, using the host
        // activity for any UI it needs. The result arrives asynchronously in the callback below,
        // which runs on the main thread because no handler is passed.
        accountManager.getAuthTokenByFeatures(
                //(String type of account)
                accountType,
                // (String authTokenType)
                authTokenType,
                //(String[] requiredFeatures)
                null,
                //(Activity activity)
                getActivity(),
                //(Bundle addAccountOptions)
                null,
                //(Bundle getAuthTokenOptions)
                null,
                //(AccountManagerCallback<Bundle> callback)
                new AccountManagerCallback<Bundle>() {
                    // getResult throws if the request was cancelled or failed, which lands in the
                    // catch below and shows the exception message.
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            //Get result
                            Bundle bnd = future.getResult();
                            // A null token means no account was confirmed, so nothing is created
                            // and the view stays unchanged.
                            authToken = bnd.getString(AccountManager.KEY_AUTHTOKEN);
                            if (authToken != null) {
                                String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                                //Create account
                                selectedAccount = new Account(accountName, "com.valtaren.weekyplanner");
                                //Configure sync automatic
                                ContentResolver.setIsSyncable(selectedAccount, "com.valtaren.weekyplanner.provider", 1);
                                // Marking the account syncable for the provider authority and
                                // enabling automatic sync lets the system schedule syncs while
                                // this dialog is closed.
                                ContentResolver.setSyncAutomatically(selectedAccount, "com.valtaren.weekyplanner.provider", true);

                                //Update view and preferences
                                setEmailLabel(selectedAccount.name);
                                // Stored with commit, which writes synchronously, so the name is
                                // saved before the connection state and host refresh that follow.
                                prefsEditor.putString("sync_account", selectedAccount.name);
                                prefsEditor.commit();
                                // Hides connect and shows logout now that an account exists.
                                updateConnectionState(true);
                                // The drawer header shows the account name.
                                host.onCalendarsChanged();

                                //Post delayed a refresh
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                // Posted 50 ms later through a Handler on the
                                                // callback's thread, so the data refresh runs after
                                                // this callback has returned.
                                                app.refreshData();
                                            }
                                        }, 50);

                            }
                        } catch (Exception e) {
                            // A cancelled or failed request is printed and its message shown;
                            // showToast drops null or blank messages.
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                    }
                },
                //(Handler handler)
                null);
    }

    /**
     * Show a toast message with the values passed
     *
     * @param message String text to show
     */
    private void showToast(final String message) {

        // Null or blank messages are skipped. The toast is posted to the UI thread so callers on
        // any thread can use it, but getActivity is dereferenced, so the fragment must still be
        // attached.
        if (message != null && !message.trim().equals(""))
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Google calendar to choose
     */
    ListView accountList;

    /**
     * Owner account of each calendar row, in the same order as the adapter rows; clicked positions
     * index into it when the selection is saved.
     */
    ArrayList<String> ownerAccounts = new ArrayList<>();
    /**
     * Kind code per row, appended in step with ownerAccounts.
     */
    ArrayList<Integer> calendarKinds = new ArrayList<>(); //EVENTS=0, CONTACTS=3, HOLIDAYS=5

    CalendarItemAdapter calendarAdapter;

    /**
     * Load calendar for configuration
     */
    void loadCalendars() {

        //The array adapter to make the objects for adapter list
        ArrayList<String[]> infoEvents = new ArrayList<>(); //Array to put elements to adapter

        //Get active calendars
        CalendarUtility constantes = new CalendarUtility();
        // Saved selection as one string. A calendar counts as selected when its owner account
        // followed by ";" appears in it.
        String lastCals = constantes.getCalendarList(getActivity());

        //Get Calendars from CalendarContract
        try {
            // Without READ_CALENDAR the list stays empty and the permission is requested with code
            // 3000. onRequestPermissionsResult calls this method again once it is granted.
            if (!PermissionUtility.hasPermission(getContext(), Manifest.permission.READ_CALENDAR))
            {
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 3000);
            }
            else
            {
                // Queries every calendar with all columns. Cursor order fixes the row positions
                // shared by ownerAccounts, calendarKinds and the adapter.
                Cursor calendarios = getActivity().getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
                String ownerAccount;
                String name;
                String color;
                String account_name;
                while (calendarios.moveToNext()) {

                    name = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    ownerAccount = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    color = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR));
                    account_name = calendarios.getString(calendarios.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));

                    //Type of calendar; a calendar without an owner account is a plain one
                    if (ownerAccount != null && ownerAccount.contains("#contacts@group.v.calendar.google.com"))
                    {
                        calendarKinds.add(3);
                    } else if (ownerAccount != null && ownerAccount.contains("#holiday@group.v.calendar.google.com"))
                    {
                        calendarKinds.add(5);
                    } else
                    {
                        calendarKinds.add(0);
                    }
                    // A null owner account is still appended so positions stay aligned with
                    // infoEvents.
                    ownerAccounts.add(ownerAccount);
                    // Each row is {display name, account name, color} as strings, the shape
                    // CalendarItemAdapter receives.
                    String[] calendarInfo = {name,account_name,color};
                    infoEvents.add(calendarInfo);
                } //del while
                calendarios.close();
            }
        } catch (Exception e) {
        }

        //Create the adapter and insert to view
        calendarAdapter = new CalendarItemAdapter(getActivity(), infoEvents);
        // The catch above swallows any failure, so the adapter is still built from whatever rows
        // were read before it, possibly none.
        accountList.setAdapter(calendarAdapter);

        // Checks the rows whose owner account appears in the saved string. Example: with saved
        // "a@x;b@y;" and rows a@x, c@z, only row 0 is checked. A null owner becomes "null;" here,
        // and a failure on a row only skips that row's check.
        if (calendarAdapter.getCount() > 0) {
            accountList.setVisibility(View.VISIBLE);
            for (int i = 0; i < calendarAdapter.getCount(); i++) {
                try {
                    if (lastCals.contains(ownerAccounts.get(i) + ";")) {
                        accountList.setItemChecked(i, true);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Update to show if is connected or not
     *
     * @param connected
     */
    void updateConnectionState(Boolean connected) {

        // Exactly one of the connect and logout buttons is visible at a time; a null Boolean would
        // throw on unboxing.
        if (connected)
        {
            rootView.findViewById(R.id.btnConnect).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnLogout).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.btnConnect).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnLogout).setVisibility(View.GONE);
        }
    }

    /**
     * Reference inside this class to host
     */
    PlannerHost host;

    /**
     * Update email label
     *
     * @param email String name
     */
    void setEmailLabel(String email) {
        TextView idEmail = (TextView) rootView.findViewById(R.id.idEmail);
        // The empty-string prefix turns a null email into the text "null" rather than passing null
        // to setText.
        idEmail.setText("" + email);
    }

    /**
     * Dialog without title
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Create view and initialize required components to set account
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate view
        rootView = inflater.inflate(R.layout.backup, container, false);

        // The host activity must implement PlannerHost, or this cast throws ClassCastException.
        host = (PlannerHost) getActivity();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.accounts);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon simply closes the dialog.
                dismiss();
            }
        });



        app = (AppClass) getActivity().getApplication();

        //Get account manager from OS
        accountManager = AccountManager.get(getActivity());

        //Get preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor serves the whole fragment and is reused by the connect callback and by
        // logout.
        prefsEditor = prefs.edit();

        //Update gmail
        String accName = app.getSyncAccount();
        // Shows the account name the app already has stored when the dialog opens.
        setEmailLabel(accName);

        //Show if have or not connection
        updateConnectionState(app.isAccountConnected());


        /**
         * **********************************************************************
         * Start syncing  google account    *
         ***************************************************************************
         */

        //Request a token for the existing account and start sync
        new Thread(new Runnable() {
            // Runs off the main thread because getResult on the future blocks until the token
            // request completes.
            public void run() {

                try {
                    //Check if account exists
                    Account[] accounts = accountManager.getAccountsByType("com.valtaren.weekyplanner");
                    String[] accountNames = new String[accounts.length];
                    // With no account of this type there is nothing to sync, and the thread ends.
                    if (accounts.length == 0)
                        return;
                    //Fill the array name
                    for (int i = 0; i < accounts.length; i++) {
                        accountNames[i] = accounts[i].name;
                    }
                    // Only the first account is used. It is kept in selectedAccount so logout can
                    // remove it.
                    selectedAccount = accounts[0];
                    //Request for token
                    AccountManagerFuture<Bundle> future = accountManager.getAuthToken(accounts[0], "Full access", null, getActivity(), null, null);
                    // Blocks until the token request finishes; if it fails, the exception skips
                    // the sync request below.
                    Bundle bundle = future.getResult();
                    String authToken_local = bundle.getString(AccountManager.KEY_AUTHTOKEN);

                    //Synchronize
                    Bundle settingsBundle = new Bundle();
                    // The manual and expedited extras ask the system to run this sync right away
                    // instead of waiting for its schedule.
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    ContentResolver.requestSync(selectedAccount, "com.valtaren.weekyplanner.provider", settingsBundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        //Open publish privacy on webBrowser
        rootView.findViewById(R.id.viewPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.app-vendor.example/privacy.html"));
                    // With no app able to open the page, startActivity throws
                    // ActivityNotFoundException, which is caught to show a hint.
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });

        /**
         * **********************************************************************
         * Account authentication and selection    *
         ***************************************************************************
         */

        //Logout
        rootView.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Clear preference stuff and update app
                prefsEditor.putString("sync_account", "");
                // Setting "sync_account" to empty and removing "lastact" resets the stored
                // connection state before the buttons switch back.
                prefsEditor.remove("lastact");
                prefsEditor.commit();
                updateConnectionState(false);

                //Check if is API 22 or more. When opening found no account (removed outside the
                //app), there is none to remove.
                if(selectedAccount != null && getResources().getBoolean(R.bool.is_post_api_22))
                {
                    // API 22 and later use the removeAccount form that takes the activity, and
                    // older versions use the three-argument form. When selectedAccount is null,
                    // nothing is removed.
                    accountManager.removeAccount(selectedAccount, getActivity(), null, null);
                }
                else if(selectedAccount != null)
                {
                    accountManager.removeAccount(selectedAccount, null, null);
                }

                // After the app clears its account state, the label shows whatever getSyncAccount
                // now returns.
                app.clearAccount();
                setEmailLabel(app.getSyncAccount());
                // Tells the host that the account, and so the shown calendars, changed.
                host.onCalendarsChanged();
            }
        });

        //Set account clicked
        rootView.findViewById(R.id.btnConnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthToken("com.valtaren.weekyplanner", "Full access");
            }
        });



        /**
         * *********************************************************************
         * Account list to get dates to show            *
         ***************************************************************************
         */

        accountList = (ListView) rootView.findViewById(R.id.googleAccount);
        // The empty view is shown whenever the adapter has no rows, for example before the
        // permission is granted.
        accountList.setEmptyView(rootView.findViewById(android.R.id.empty));

        // The calendar provider exists only from API 14, so calendars are loaded only when this
        // flag is set; both branches make the list visible.
        if (getResources().getBoolean(R.bool.is_post_api_14))
        {
            accountList.setVisibility(View.VISIBLE);
            loadCalendars();
        }
        else
        {
            accountList.setVisibility(View.VISIBLE);
        }
        // Each tap saves every checked position, mapped through ownerAccounts, so the stored list
        // follows the current checks. It then tells the host to redraw.
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CalendarUtility constantes = new CalendarUtility();
                constantes.saveCalendarList(getActivity().getBaseContext(), ownerAccounts, accountList.getCheckedItemPositions());
                ((PlannerHost)getActivity()).onCalendarsChanged();
            }
        });

        // Kept for the fragment; nothing shown here reads it.
        eventDataSource = app.getEventDataSource();

        return rootView;
    }

    /**
     * Handle permissions
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        Log.d("perm","result");
        // Only request code 3000, issued by loadCalendars, is handled; other codes are ignored.
        switch (requestCode) {
            case 3000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("perm","true");
                    // Granted, so the calendar query that was skipped earlier can now run.
                    loadCalendars();

                } else {
                    Log.d("perm","false");
                    // Denied or cancelled, so the list stays empty and a toast explains why.
                    Toast.makeText(getContext().getApplicationContext(),"Need Read Calendar permission", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
