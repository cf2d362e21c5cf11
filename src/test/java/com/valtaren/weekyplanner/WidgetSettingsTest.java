/*
 * Opens a day widget's settings screen through the tap on its gear and saves theme, opacity and
 * optional password choices through the OK button. The tests check what WidgetSettings stores for
 * the widget id and, after redelivering updates, the redrawn header colour. setUp reuses
 * WidgetHostTest's static host, so widget ids keep counting from its nextId.
 */
package com.valtaren.weekyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.rey.material.widget.Slider;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.PasswordUtility;
import com.valtaren.weekyplanner.calendar.WidgetSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** ConfigurationActivity as the widget's gear opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSettingsTest {
    int id;
    Intent gear;

    @Before
    public void setUp() throws Exception {
        WidgetHostTest.setUpHost();
        id = WidgetHostTest.add(DiaWidgetProvider.class);
        // The gear intent is kept and used to launch each settings activity in choose.
        gear = WidgetHostTest.tap(WidgetHostTest.widget(id, 400, 500).findViewById(R.id.settings));
        assertEquals(ConfigurationActivity.class.getName(), gear.getComponent().getClassName());
    }

    /**
     * Each call launches a new ConfigurationActivity from the same gear intent. A null password
     * leaves the field untouched.
     */
    Activity choose(int themePosition, int opacity, String password) throws Exception {
        Activity settings = Robolectric.buildActivity(ConfigurationActivity.class, gear).setup().get();
        ((Spinner) settings.findViewById(R.id.theme)).setSelection(themePosition);
        ((Slider) settings.findViewById(R.id.seekBar)).setValue(opacity, false);
        if (password != null) ((EditText) settings.findViewById(R.id.password)).setText(password);
        Screens.settle();
        Screens.shot(settings, "widget_settings");
        // performClick is true only when the OK button had a click listener.
        assertTrue(settings.findViewById(R.id.okButton).performClick());
        return settings;
    }

    @Test
    public void savingStoresThemeAndOpacityAndRedrawsTheWidget() throws Exception {
        Activity settings = choose(2, 40, null);
        // Spinner position 2 is stored as colour index 3; the opacity is stored as the slider
        // value.
        assertEquals(3, WidgetSettings.getWidgetColor(settings, id));
        assertEquals(40, WidgetSettings.getWidgetTransparency(settings, id));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        WidgetHostTest.deliverUpdates();
        android.view.View widget = WidgetHostTest.widget(id, 400, 500);
        WidgetHostTest.png(widget, "widget_after_settings");
        int primary = com.valtaren.colorpicker.AppUtils.themeColors(settings, 3).get(0);
        int header = ((ColorDrawable) widget.findViewById(R.id.cabeceraWidget).getBackground()).getColor();
        // 40 % opacity gives alpha 255 * 40 / 100 = 102 (integer division), combined with the red,
        // green and blue of the chosen theme's first colour.
        assertEquals(Color.argb(255 * 40 / 100, Color.red(primary), Color.green(primary), Color.blue(primary)), header);
    }

    @Test
    public void aWrongPasswordSavesNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(WidgetHostTest.app)
                .edit().putBoolean("password_activate", true).commit();
        PasswordUtility.savePassword(WidgetHostTest.app, AppUtils.sha1("1234"));

        Activity settings = choose(2, 40, "0000");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // After the wrong password, the stored values stay at 0 and 100, the values read back when
        // nothing has been saved for the widget.
        assertEquals(0, WidgetSettings.getWidgetColor(settings, id));
        assertEquals(100, WidgetSettings.getWidgetTransparency(settings, id));

        // The same choices with the correct password are saved.
        choose(2, 40, "1234");
        assertEquals(3, WidgetSettings.getWidgetColor(settings, id));
        assertEquals(40, WidgetSettings.getWidgetTransparency(settings, id));
    }
}
