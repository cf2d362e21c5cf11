/*
 * Settings screen that fills the list preferences with labels and stored values, keeps each
 * summary showing the current choice, and sends password and quiet-hour edits to their own
 * editors. Password changes go to PasswordSet through startActivityForResult, with code 1004 for
 * the on/off box and 1003 for changing the password. onActivityResult then matches the box to
 * whether a password is stored. Quiet start and end are stored as minutes after midnight and
 * edited with a time picker. The change listener is attached only between onResume and onPause,
 * and an access-denied broadcast from PasswordGet closes this screen.
 */
package com.valtaren.weekyplanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.valtaren.commonlibs.AppCompatPreferenceActivity;
import com.valtaren.weekyplanner.calendar.PasswordUtility;

import java.util.Calendar;

public class OpcionesActivity extends AppCompatPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared by the anonymous listeners and populateEntries; they are all assigned in onCreate, so
     * nothing may touch them before that runs.
     */
    static Preference quietStartPref, quietEndPref,
            passwordPref;
    static ListPreference languagePref, startPagePref,
            startDayPref, reminderPref, reminderHourPref, googleNotifPref;
    static ThemePreference themePref;
    static CheckBoxPreference passwordActivatePref, quietHoursPref;
    SharedPreferences prefs;
    /**
     * One editor reused by both time-picker save actions; each save commits at once.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Receives the action PasswordGet broadcasts in denyAccess, so refusing access also closes
     * this screen; registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver accessDeniedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            finish();
        }
    };

    /**
     * Shows a stored minutes-after-midnight value as a clock time. The calendar is cleared to its
     * base instant and the minutes are set as a single field, which the lenient calendar rolls
     * into hours: 420 (the end default, 60 * 7) becomes 07:00, 90 becomes 01:30.
     */
    protected void setQuietTimeSummary(final Preference pref,
                                       final int defaultValue) {
        final Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.MINUTE, prefs.getInt(pref.getKey(), defaultValue));
        pref.setSummary(new DateFormatter(this).formatClock(time));
    }

    /**
     * Fills entries (shown labels) and entry values (what gets stored) for the list preferences;
     * labels and values pair up by position. Every list field must already be assigned, which
     * onCreate does just before calling this.
     */
    protected void populateEntries() {
        final Calendar calendar = Calendar.getInstance();
        Resources res = getResources();
        // Theme Labels
        final CharSequence[] newEntries = {"Grey theme", "Green theme",
                "Blue theme", "Deep orange theme", "Brown theme", "Pink theme",
                "Purple theme"};
        // Values are 1-based: onSharedPreferenceChanged subtracts one to index the labels, so "3"
        // maps to "Blue theme".
        final CharSequence[] newEntryValues = {"1", "2", "3", "4", "5", "6",
                "7"};
        themePref.setEntries(newEntries);
        themePref.setEntryValues(newEntryValues);

        // Localized weekday names
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        final String monday = (String) android.text.format.DateFormat.format(
                "EEEE", (calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        final String sunday = (String) android.text.format.DateFormat.format(
                "EEEE", (calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        final String friday = (String) android.text.format.DateFormat.format(
                "EEEE", (calendar.getTime()));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        final String thursday = (String) android.text.format.DateFormat.format(
                "EEEE", (calendar.getTime()));

        final CharSequence[] googleNotifEntries = {"All calendars", "Only Selected",
                "None"};
        final CharSequence[] googleNotifValues = {"0", "1", "2"};
        googleNotifPref.setEntryValues(googleNotifValues);
        googleNotifPref.setEntries(googleNotifEntries);
        googleNotifPref.setDefaultValue("0");

        // 0 keeps the default first day; 1 and 2 are labelled with the localized Sunday and
        // Monday.
        final CharSequence[] dataRangos = {"Default", sunday, monday};
        final CharSequence[] dataRangeValues = {"0", "1", "2"};
        startDayPref.setEntries(dataRangos);
        startDayPref.setDefaultValue("0");
        startDayPref.setEntryValues(dataRangeValues);


        final CharSequence[] dataStartPage = {
                getResources().getString(R.string.week_view),
                getResources().getString(R.string.agenda_view),
                getResources().getString(R.string.day_view),
                "3-" + getResources().getString(R.string.week_view)};
        // Stored values do not follow label order: week view stores 1, agenda 2, day 3 and the
        // three-week view 0, with 1 as the default.
        final CharSequence[] dataStartPageValues = {"1", "2", "3", "0"};
        startPagePref.setEntries(dataStartPage);
        startPagePref.setEntryValues(dataStartPageValues);
        startPagePref.setDefaultValue("1");

        final CharSequence[] dataRemindHourVal = {"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "10", "11", "12"};
        final CharSequence[] dataRemindHour = {"00:00", "01:00", "02:00",
                "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
                "10:00", "11:00", "12:00"};

        final CharSequence[] dataQuietHourValues = {"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20", "21", "22", "23"};
        final CharSequence[] dataQuietHour = {"00:00", "01:00", "02:00",
                "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
                "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
                "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"};

        // The remind-hour list takes the 24-entry arrays, so stored values run from 0 to 23 and
        // labels from 00:00 to 23:00.
        reminderHourPref.setEntryValues(dataQuietHourValues);
        reminderHourPref.setEntries(dataQuietHour);

        // Four labels for how often reminders repeat; their stored values come from the
        // value_fecha array resource and are matched by position, so that array must keep the same
        // order.
        final CharSequence entries[] = {res.getQuantityString(R.plurals.daily, 1, 1),
                sunday + "-" + thursday, monday + "-" + friday, res.getString(R.string.never)};

        reminderPref.setEntries(entries);
        reminderPref.setEntryValues(R.array.value_fecha);
        reminderPref.setDefaultValue("0");
    }

    /**
     * Only the 1004 result from the on/off box is handled. A cancelled PasswordSet returns
     * RESULT_CANCELED, which leaves the box as the click listener restored it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            // The result comes after onStart, which already unticks the box when the password was
            // cleared: the box follows whether a password is now stored.
            passwordActivatePref.setChecked(prefs.getString("password", "").length() > 0);
            // When protection is now off, the lock state is also released through
            // PasswordUtility.unlock.
            if (!passwordActivatePref.isChecked()) {
                PasswordUtility.unlock(getBaseContext());
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so an access-denied broadcast at any point in this activity's life
        // finishes it.
        registerReceiver(accessDeniedReceiver, new IntentFilter(
                "com.valtaren.weeklyplanner.accessdenied"));
        addPreferencesFromResource(R.xml.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // prefs must be set before setQuietTimeSummary and the click listeners below read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        passwordPref = findPreference("password");
        passwordActivatePref =
                (CheckBoxPreference) findPreference("password_activate");

        passwordActivatePref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Revert the toggle until PasswordSet confirms the change
                        passwordActivatePref.setChecked(!passwordActivatePref
                                .isChecked());
                        // On 1004, PasswordSet reads the stored password_activate flag and either
                        // asks for a new password or asks for the old one to turn protection off.
                        Intent intent =
                                new Intent(preference.getContext(),
                                        PasswordSet.class);
                        intent.putExtra("requestCode", 1004);
                        startActivityForResult(intent, 1004);
                        return true;
                    }

                });
        passwordPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent =
                        new Intent(preference.getContext(), PasswordSet.class);
                // Any code other than 1004 makes PasswordSet ask for the old password plus a new
                // one.
                intent.putExtra("requestCode", 1003);
                startActivityForResult(intent, 1003);
                return true;
            }

        });

        // setDependency disables the dependent row while the named checkbox is unticked, so the
        // password and quiet-time rows can be used only when their switch is on.
        passwordPref.setDependency("password_activate");
        quietStartPref = findPreference("quiet_start");
        quietEndPref = findPreference("quiet_end");
        quietHoursPref =
                (CheckBoxPreference) findPreference("quiet_hours");
        quietStartPref.setDependency("quiet_hours");
        quietEndPref.setDependency("quiet_hours");
        setQuietTimeSummary(quietStartPref, 0);
        // Defaults are start at minute 0 (00:00) and end at 60 * 7 = 420 (07:00); the same
        // defaults appear in the click listeners and onSharedPreferenceChanged and must match.
        setQuietTimeSummary(quietEndPref, 60 * 7);
        quietStartPref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int time = prefs.getInt(preference.getKey(), 0);

                        // Splits stored minutes into picker fields, e.g. 1350 gives hour 22 and
                        // minute 30.
                        int hour = time / 60;
                        int minute = time % 60;
                        final com.rey.material.app.TimePickerDialog dialog = new com.rey.material.app.TimePickerDialog(OpcionesActivity.this);
                        dialog.minute(minute);
                        dialog.hour(hour);
                        dialog.negativeAction(R.string.discard_label);
                        dialog.positiveAction(R.string.save_label);

                        dialog.negativeActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.positiveActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the pick back as minutes after midnight (22:30 gives
                                // 1350). The commit fires onSharedPreferenceChanged while the
                                // screen is resumed, and that call refreshes the summary.
                                prefsEditor.putInt(quietStartPref.getKey(),
                                        dialog.getHour() * 60 + dialog.getMinute());
                                prefsEditor.commit();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Returning false leaves the click unconsumed by this listener; the dialog
                        // is already showing.
                        return false;
                    }
                });
        quietEndPref
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Same flow as the start picker, but it falls back to 420 minutes (07:00)
                        // when nothing is stored.
                        int time = prefs.getInt(preference.getKey(), 60 * 7);

                        int hour = time / 60;
                        int minute = time % 60;
                        final com.rey.material.app.TimePickerDialog dialog = new com.rey.material.app.TimePickerDialog(OpcionesActivity.this);
                        dialog.minute(minute);
                        dialog.hour(hour);
                        dialog.negativeAction(R.string.discard_label);
                        dialog.positiveAction(R.string.save_label);

                        dialog.negativeActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.positiveActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                prefsEditor.putInt(quietEndPref.getKey(),
                                        dialog.getHour() * 60 + dialog.getMinute());
                                prefsEditor.commit();
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return false;
                    }
                });
        // These lookups must stay before populateEntries, which dereferences each of them.
        themePref = (ThemePreference) findPreference("list_theme");
        reminderPref = (ListPreference) findPreference("remind");
        languagePref = (ListPreference) findPreference("idiomas");
        startPagePref = (ListPreference) findPreference("start_page");
        startDayPref = (ListPreference) findPreference("dia_inicio");
        reminderHourPref = (ListPreference) findPreference("remind_hour");
        googleNotifPref = (ListPreference) findPreference("google_notif2");
        populateEntries();

        // Seteamos el texto de lo que hay seleccionado actualmente a la
        // caja de texto

        themePref.setSummary(themePref.getEntry());
        // getEntry returns the label whose value is stored, or null when the stored value matches
        // no entry.
        googleNotifPref.setSummary(googleNotifPref.getEntry());
        languagePref.setSummary(languagePref.getEntry());
        startPagePref.setSummary(startPagePref.getEntry());
        startDayPref.setSummary(startDayPref.getEntry());
        reminderHourPref.setSummary(reminderHourPref.getEntry());
        reminderPref.setSummary(reminderPref.getEntry());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(accessDeniedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow closes the screen, and the call still passes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is attached only while the screen is in front, so changes made while paused
        // do not refresh these summaries.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // Re-reads the theme label, since the stored theme may have changed while paused.
        themePref.setSummary(themePref.getEntry());
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sp,
                                          final String key) {

        // findPreference returns null for a key with no row, and the instanceof test below is
        // false for null.
        final Preference pref = findPreference(key);

        Log.d("key", "" + key);
        if (pref instanceof ListPreference) {
            final ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
        if (key.equalsIgnoreCase("list_theme")) {
            // Stored values start at "1", so one is subtracted to index the labels: "5" gives
            // index 4, "Brown theme".
            int value = Integer.valueOf(sp.getString(key, "1")) - 1;

            final String entry = (String) themePref.getEntries()[value];
            Log.d("listheme", themePref.getValue() + " " + sp.getString(key, "1"));
            themePref.setSummary(entry);
        }
        if (key.equalsIgnoreCase("remind_hour")) {

            // A new reminder hour reschedules the reminder alarm at once.
            AlarmReceiver.scheduleReminder(this);
        }
        if (key.equalsIgnoreCase("quiet_start")) {
            // pref is the row whose key changed, so its summary is rebuilt from the newly stored
            // minutes.
            setQuietTimeSummary(pref, 0);
        }
        if (key.equalsIgnoreCase("quiet_end")) {
            setQuietTimeSummary(pref, 60 * 7);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The lock check runs on every start, not only on create.
        PasswordUtility.enforceLock(this);
        // Keeps the box unticked whenever protection is off, e.g. after PasswordGet removed a
        // forgotten first password.
        if (!PasswordUtility.isPasswordEnabled(this)) {
            passwordActivatePref.setChecked(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Counterpart of the enforceLock call in onStart; both go through PasswordUtility on each
        // visibility change.
        PasswordUtility.resetLockOnLaunch(this);

    }
}
