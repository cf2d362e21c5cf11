/*
 * Hosts an alarm dialog for events passed in the "evAlarma" extra. The first intent creates and
 * shows the AlarmDialogFragment, and later intents delivered to the running activity add their
 * event to that same dialog instead of opening another. Failures in onCreate are reported through
 * AnalyticsHelper.
 */
package com.valtaren.weekyplanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valtaren.weekyplanner.calendar.AnalyticsHelper;

public class PopupHelper extends FragmentActivity {
    AlarmDialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            Intent i = getIntent();
            final Elemento ev = (Elemento) i.getSerializableExtra("evAlarma");

            dialog = new AlarmDialogFragment();
            dialog.setEvent(ev);

            dialog.show(getSupportFragmentManager(), "AlertDemo");

        } catch (Exception ex) {
            AnalyticsHelper.trackEvent(PopupHelper.this, "Popup", "onCreate", ex.getMessage() + "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Elemento ev = (Elemento) intent.getSerializableExtra("evAlarma");

        // dialog is null if onCreate failed before creating it, and the new event is then dropped.
        if (dialog != null) {
            dialog.addEvent(ev);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
