/*
 * Tests the app lock under Robolectric across PasswordSet, PasswordGet, Settings and MainActivity,
 * moving each activity through its lifecycle by hand with ActivityController. The password is kept
 * as its SHA-1 hash, together with the password_activate preference. When the lock is due, the
 * started screen launches PasswordGet, which lockScreen() picks up from the next started intent.
 * The tests follow the refused, accepted and three-wrong-tries paths, then check the flags left in
 * app and PasswordUtility and which activities are finishing.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.PasswordUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app lock: set, change and turn off in Settings (PasswordSet), asked for on start (PasswordGet). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {
    AppClass app;

    @Before
    public void host() {
        Screens.hostSetup();
        app = (AppClass) RuntimeEnvironment.getApplication();
    }

    /** As if password 1234 had been set in Settings. */
    void lockOn() throws Exception {
        // Saves the SHA-1 of the text, as the check on the stored preference expects, then turns
        // the lock on through the preference.
        PasswordUtility.savePassword(app, AppUtils.sha1("1234"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("password_activate", true).commit();
    }

    /** The screen the activity started, if it is a PasswordGet. */
    static PasswordGet lockScreen(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees a
        // given start only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started or when the start was some other activity.
        if (next == null || !next.getComponent().getClassName().endsWith("PasswordGet")) return null;
        PasswordGet get = Robolectric.buildActivity(PasswordGet.class, next).setup().get();
        Screens.settle();
        return get;
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static void send(PasswordGet get, String password) {
        type(get, R.id.idPass, password);
        get.findViewById(R.id.idSend).performClick();
        Screens.settle();
    }

    /** Settings' tap that starts PasswordSet for a result, the form filled in, and the result back. */
    static void passwordSet(ActivityController<OpcionesActivity> settings, String key, String old, String nu) throws Exception {
        SettingsTest.tap(settings.get(), key);
        // The tap starts PasswordSet for a result, and that intent is used to build a real
        // PasswordSet.
        ShadowActivity.IntentForResult asked = shadowOf(settings.get()).getNextStartedActivityForResult();
        PasswordSet set = Robolectric.buildActivity(PasswordSet.class, asked.intent).setup().get();
        // Settings is paused and stopped while PasswordSet covers it, then restarted, given the
        // result and only then resumed; Android uses the same order when a result comes back.
        settings.pause().stop();
        // A null leaves its field empty: old when turning the lock on, new and confirm when
        // turning it off. Confirm always repeats new.
        if (old != null) type(set, R.id.idOldPass, old);
        if (nu != null) type(set, R.id.idNewPass, nu);
        if (nu != null) type(set, R.id.idConfirmPass, nu);
        Screens.shot(set, "password_set_" + key);
        set.findViewById(R.id.idAceptar).performClick();
        Screens.settle();
        settings.restart();
        shadowOf(settings.get()).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        settings.resume();
        Screens.settle();
    }

    @Test
    public void passwordSetThenAskedOnStartRefusedAndAskedAgainAfterLeaving() throws Exception {
        MainActivity first = SettingsTest.startMain();
        // With no password set, starting the main screen does not ask.
        assertNull(lockScreen(first));
        ActivityController<OpcionesActivity> settings = SettingsTest.openSettings(first);
        passwordSet(settings, "password_activate", null, "1234");
        assertTrue(((CheckBoxPreference) settings.get().findPreference("password_activate")).isChecked());
        // The preference holds the SHA-1 of the typed password, not the text itself.
        assertEquals(AppUtils.sha1("1234"), PreferenceManager.getDefaultSharedPreferences(app).getString("password", ""));
        settings.pause().stop();                        // the user leaves the app from Settings

        // Built with create().start() and no resume: the lock screen has already started at this
        // point.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start();
        PasswordGet get = lockScreen(main.get());       // asked for before MainActivity is shown
        RelativeLayout banner = (RelativeLayout) get.findViewById(R.id.viewPubli);
        assertTrue(banner.getChildAt(0) instanceof AdView); // unpaid: the ad banner stand-in
        send(get, "9999");
        Screens.shot(get, "password_get_refused");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the lock screen open; the right one finishes it, after which the
        // main screen is allowed to resume.
        assertFalse(get.isFinishing());
        send(get, "1234");
        assertTrue(get.isFinishing());
        main.postCreate(null).resume().visible();

        // Stop and restart count as leaving, so the lock screen starts again.
        main.pause().stop().restart();                  // leaving the app locks it again
        assertTrue(lockScreen(main.get()) != null);
    }

    @Test
    public void backFromSettingsTheRecreatedMainScreenDoesNotAskAgain() throws Exception {
        lockOn();
        // setup() runs the whole lifecycle; the lock screen it starts is answered correctly first.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        send(lockScreen(main.get()), "1234");
        ActivityController<OpcionesActivity> settings = SettingsTest.openSettings(main.get());
        main.pause().stop();
        // Settings is only paused while the main screen restarts and receives RESULT_CANCELED
        // before it resumes.
        settings.pause();
        main.restart().start();
        shadowOf(main.get()).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
        main.resume();
        Screens.settle();
        // Coming back from Settings keeps the earlier entry, so no lock screen follows.
        assertNull(lockScreen(main.get()));
    }

    @Test
    public void passwordChangedThenTurnedOff() throws Exception {
        lockOn();
        // Marks the password as already entered, so the main screen opened for Settings does not
        // ask.
        app.setPasswordEntered(true);
        ActivityController<OpcionesActivity> settings = SettingsTest.openSettings(SettingsTest.startMain());

        passwordSet(settings, "password", "0000", "5678");
        // A wrong old password is refused with a toast; the new one is not saved, since the next
        // call still needs 1234.
        assertEquals("Old pass is incorrect.", ShadowToast.getTextOfLatestToast());
        passwordSet(settings, "password", "1234", "5678");
        // checkPassword takes the plain text, not the hash.
        assertTrue(PasswordUtility.checkPassword(app, "5678"));

        // Turning the lock off asks only for the current password.
        passwordSet(settings, "password_activate", "5678", null);
        Screens.shot(settings.get(), "password_off");
        assertFalse(((CheckBoxPreference) settings.get().findPreference("password_activate")).isChecked());
        assertFalse(settings.get().findPreference("password").isEnabled());
        assertFalse(PasswordUtility.isPasswordEnabled(app));
        assertNull(lockScreen(SettingsTest.startMain()));

        // Turning the lock on again sets 4321 with no old password; the earlier entry still
        // counts, so no lock screen follows.
        passwordSet(settings, "password_activate", null, "4321"); // on again: the unlocked app is not asked
        assertNull(lockScreen(SettingsTest.startMain()));
    }

    @Test
    public void threeWrongTriesRightAfterSettingClearThePassword() throws Exception {
        lockOn();
        PasswordGet get = lockScreen(SettingsTest.startMain());
        // The right password was never typed after the lock was set, so three wrong tries end with
        // a toast, close the lock screen and clear the password.
        for (String wrong : new String[]{"1", "2", "3"}) send(get, wrong);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please don't forget your password!"));
        assertTrue(get.isFinishing());
        assertFalse(PasswordUtility.isPasswordEnabled(app));
    }

    /** After one good entry, three wrong ones deny access: the listening screens close, others close on start. */
    @Test
    public void accessDeniedClosesTheScreensAndOnlyMainActivityAsksAgain() throws Exception {
        lockOn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        send(lockScreen(main.get()), "1234");
        ActivityController<OpcionesActivity> settings = SettingsTest.openSettings(main.get());
        main.pause().stop();
        // Stopping and restarting Settings makes Settings itself start the lock screen.
        settings.pause().stop().restart();              // left from Settings and opened again
        PasswordGet get = lockScreen(settings.get());
        for (String wrong : new String[]{"1", "2", "3"}) send(get, wrong);
        // After a good entry, the same three wrong tries lock the app instead: both locked flags
        // are set, the password stays, and the lock screen, main screen and Settings all finish.
        assertTrue(app.isLocked());
        assertTrue(PasswordUtility.isLocked(app));
        assertTrue(get.isFinishing());
        assertTrue(main.get().isFinishing());
        assertTrue(settings.get().isFinishing());
        assertTrue(PasswordUtility.isPasswordEnabled(app));

        // While the app is locked, a new Settings finishes on setup, but a new MainActivity stays
        // and asks; the right password clears both flags.
        assertTrue(Robolectric.buildActivity(OpcionesActivity.class).setup().get().isFinishing());
        MainActivity again = SettingsTest.startMain();
        assertFalse(again.isFinishing());
        send(lockScreen(again), "1234");
        assertFalse(app.isLocked());
        assertFalse(PasswordUtility.isLocked(app));
    }
}
