/*
 * Widget configuration screen. It reads the widget id from the launching intent and preselects
 * that widget's stored theme and transparency. On OK it saves the spinner and slider values
 * through WidgetSettings, returns RESULT_OK with an update intent, and refreshes every widget.
 * When a password is enabled, OK stays disabled until text is typed, and a wrong password closes
 * the screen without saving, leaving the result canceled. loadConfiguration must run after
 * onCreate has found the spinner and slider, and it is where OK gets its listener.
 */
package com.valtaren.weekyplanner;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.valtaren.colorpicker.ThemeAdapter;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.PasswordUtility;
import com.valtaren.weekyplanner.calendar.WeekDayPrefs;
import com.valtaren.weekyplanner.calendar.WidgetSettings;
import com.rey.material.widget.Slider;

/**
 * Activity for allow the user for choose configuration for the widgets
 */
public class ConfigurationActivity extends Activity
{
    /**
     * 0 means no widget id; both load and save fall back to it when the intent lacks the extra.
     */
    int widgetId;

    Button okButton;
    EditText passwordField;
    Spinner themeSpinner;
    Slider opacitySlider;

    WeekDayPrefs weekDayPrefs = new WeekDayPrefs();

    /**
     * Simulate click button
     */
    private void confirmConfiguration()
    {
        saveConfiguration();
    }

    /**
     * Store the configuration made in this method
     */
    private void saveConfiguration()
    {
        // The id is read from the intent again rather than trusted from loadConfiguration.
        widgetId = 0;
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

            //Save in preferences
            WidgetSettings.setWidgetColor(this,widgetId,themeSpinner.getSelectedItemPosition()+1);
            // The theme above is stored as spinner position plus one, so position 0 becomes 1 and
            // loadConfiguration subtracts one back. The slider value is stored as the
            // transparency.
            WidgetSettings.setWidgetTransparency(this,widgetId,opacitySlider.getValue());

            // Create intent to return an updated widget
            Intent intent = new Intent(this, widgetInfo.provider.getClass());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
            intent.setData(Uri.parse(widgetInfo.provider.getClass().toString() + "/" + widgetId));
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // RESULT_OK replaces the canceled result set in onCreate, which tells the launcher the
            // configuration was accepted.
            setResult(RESULT_OK, intent);
            startService(intent);
            finish();
            // finish does not stop this method, so all widgets are still refreshed with the newly
            // saved settings.
            AppUtils.updateAllWidgets(getApplicationContext());
        }
        // With no widget id nothing is stored, and the screen just closes with the canceled
        // result.
        if (widgetId == 0)
        {
            finish();
        }
    }

    /**
     * Load configuration from preferences and set to views
     */
    public void loadConfiguration()
    {
        widgetId = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        if (widgetId != 0)
        {
            //Get preferences
            int theme = WidgetSettings.getWidgetColor(this, widgetId);
            // A stored theme of 0 or less counts as unset, so the spinner keeps its default; the
            // false argument skips the selection animation.
            if (theme > 0)
            {
                themeSpinner.setSelection(theme - 1, false);
            }
            int level = WidgetSettings.getWidgetTransparency(this, widgetId);
            // Transparency is applied whatever its stored value, with animation off.
            opacitySlider.setValue(level,false);
        }
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The password is checked only on click. A wrong one shows a toast and closes the
                // screen without saving.
                if(PasswordUtility.isPasswordEnabled(ConfigurationActivity.this))
                {
                    if (PasswordUtility.checkPassword(ConfigurationActivity.this,passwordField.getText().toString()))
                    {
                        confirmConfiguration();
                    } else
                    {
                        Toast.makeText(ConfigurationActivity.this, "Wrong password",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else
                {
                    confirmConfiguration();
                }
            }
        });
    }

    /**
     * Create view.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_activity);

        opacitySlider = (Slider) findViewById(R.id.seekBar);
        passwordField = (EditText) findViewById(R.id.password);

        //Set spinner colors
        themeSpinner = (Spinner) findViewById(R.id.theme);
        ThemeAdapter adapter = new ThemeAdapter(this);
        themeSpinner.setAdapter(adapter);

	    /*
		 * If the user leaves this activity, the result stays canceled.
		 * It is updated when the configuration is saved.
		 */
        setResult(RESULT_CANCELED);

        // Listener that toggles the checked state of a view (not attached to any view)
        View.OnClickListener checkCal = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckedTextView checkedView = (CheckedTextView) v;
                checkedView.setChecked(!checkedView.isChecked());
            }
        };

        //Load configuration
        loadConfiguration();

        //Password
        if(PasswordUtility.isPasswordEnabled(this))
        {
            // With a password enabled the field is shown and OK starts disabled; the watcher
            // enables it only while the field holds text.
            passwordField.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            passwordField.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s)
                {
                    if(s.length()>0)
                        okButton.setEnabled(true);
                    else
                        okButton.setEnabled(false);
                }
            });
        }
        else
        {
            // Without a password the field is hidden, and OK stays enabled from the start.
            passwordField.setVisibility(View.GONE);
        }
    }
}
