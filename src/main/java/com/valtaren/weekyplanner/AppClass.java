package com.valtaren.weekyplanner;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.google.android.gms.analytics.Tracker;
import com.valtaren.common.BaseApplication;
import com.valtaren.weekyplanner.calendar.AppUtils;

public class AppClass extends BaseApplication {
    private EventDataSource eventDataSource;
    private Tracker tracker;
    private boolean locked = false;
    private boolean passwordEntered = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Nothing else arms the alarms after install, before a reboot or a change of remind_hour.
        AlarmReceiver.rescheduleAlarms(this);
        AlarmReceiver.scheduleReminder(this);
    }

    public synchronized EventDataSource getEventDataSource() {
        if (eventDataSource == null) {
            eventDataSource = new EventDataSource(this);
            eventDataSource.open();
        }
        return eventDataSource;
    }

    public void notifyDataChanged() {
        AppUtils.updateAllWidgets(this);
    }

    public void refreshData() {
        if (isAccountConnected()) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(new Account(getSyncAccount(), "com.valtaren.weekyplanner"), CalendarContract.AUTHORITY, extras);
        }
    }

    public String getSyncAccount() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("sync_account", "");
    }

    public String getAccountName() {
        return getSyncAccount();
    }

    public boolean isAccountConnected() {
        return getSyncAccount().length() > 0;
    }

    public void clearAccount() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("sync_account").apply();
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPasswordEntered(boolean passwordEntered) {
        this.passwordEntered = passwordEntered;
    }

    public boolean isPasswordEntered() {
        return passwordEntered;
    }
}
