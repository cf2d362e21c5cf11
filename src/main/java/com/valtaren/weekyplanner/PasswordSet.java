/*
 * Editor for the app password, opened from the settings screen with a request code in the intent.
 * From that code and the stored password_activate flag it picks one of three modes: set a first
 * password, turn protection off with the old password, or change it with the old and a new one.
 * One text watcher enables Accept only when the fields shown in that mode are filled. Accept
 * checks the old password against its stored SHA-1 hash and the new one against its confirmation.
 * The result becomes RESULT_OK only after a save or clear succeeds.
 */
package com.valtaren.weekyplanner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtaren.billing.LicenseManager.WeeklyPlannerStore;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.PasswordUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PasswordSet extends Activity {
    Button cancelButton, acceptButton;
    TextView oldPassLabel, newPassLabel, confirmPassLabel;
    EditText oldPassInput, newPassInput, confirmPassInput;
    /**
     * Stored SHA-1 hash of the current password, or empty when none is set; read once in onCreate.
     */
    String password;
    SharedPreferences.Editor prefsEditor;
    AppUtils passwordHelper = new AppUtils();
    AdView adView;
    RelativeLayout adContainer;
    // 0: set a new password, 1: disable protection, 2: change password
    int mode;

    /**
     * Hashes the typed old password and compares it with the stored hash; a mismatch or a hashing
     * exception shows a toast and returns false.
     */
    private Boolean validateOldPassword() {

        try {
            if ((password
                    .contentEquals(AppUtils.sha1(oldPassInput.getText()
                            .toString())))) {
                return true;

            }
            showToast("Old pass is incorrect.");

        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }

        return false;
    }

    private Boolean validateNewPassword() {
        // Requires a non-empty new password that exactly matches the confirmation; an empty new
        // password also gets the mismatch message.
        if ((newPassInput.getText().length() > 0)
                && (newPassInput
                .getText()
                .toString()
                .contentEquals(confirmPassInput.getText()
                        .toString()))) {
            return true;

        }
        showToast("New password and confirm password don't match.");
        return false;
    }

    protected void setupAd() {
        // Cleared first, and a banner is added only for unlicensed users.
        adContainer.removeAllViews();

        if (!WeeklyPlannerStore.isLicensed(this)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));

            adContainer.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()

                    .build();
            adView.loadAd(adRequest);
        }
    }

    void showToast(final String message) {
        Toast.makeText(getBaseContext(), message,
                Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordset);

        adContainer = (RelativeLayout) this.findViewById(R.id.viewPubli);
        setupAd();
        oldPassInput = (EditText) findViewById(R.id.idOldPass);
        newPassInput = (EditText) findViewById(R.id.idNewPass);
        confirmPassInput = (EditText) findViewById(R.id.idConfirmPass);
        oldPassLabel = (TextView) findViewById(R.id.idTextOldPass);
        newPassLabel = (TextView) findViewById(R.id.idTextNewPass);
        confirmPassLabel =
                (TextView) findViewById(R.id.idTextConfirmPass);

        acceptButton = (Button) findViewById(R.id.idAceptar);
        cancelButton = (Button) findViewById(R.id.idCancelar);
        Intent intent = this.getIntent();
        // Without the extra, 1003 is assumed, which leads to change-password mode.
        int requestCode = intent.getIntExtra("requestCode", 1003);
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        password = prefs.getString("password", "");
        // The mode depends on this stored flag, not on whether a password string exists.
        Boolean enabled =
                prefs.getBoolean("password_activate", false);
        prefsEditor = prefs.edit();
        // Default result, so Cancel, back, or leaving the screen reports RESULT_CANCELED and the
        // settings screen leaves its box alone.
        setResult(RESULT_CANCELED, new Intent());

        // 1004 with protection off is set mode with the old field hidden; 1004 with protection on
        // is disable mode with only the old field shown; any other code is change mode with all
        // fields shown.
        if (requestCode == 1004 && enabled == false) {
            oldPassLabel.setVisibility(View.GONE);
            oldPassInput.setVisibility(View.GONE);
            mode = 0;

        } else if (requestCode == 1004 && enabled) {
            newPassInput.setVisibility(View.GONE);
            newPassLabel.setVisibility(View.GONE);
            confirmPassInput.setVisibility(View.GONE);
            confirmPassLabel.setVisibility(View.GONE);
            mode = 1;
        } else {
            mode = 2;
        }
        // Starts disabled; the watcher below re-checks on every edit of any of the three fields.
        acceptButton.setEnabled(false);

        TextWatcher textWatcher = new TextWatcher() {

            public void afterTextChanged(final Editable s) {

                // Only the fields shown in the current mode are checked, so hidden fields never
                // block Accept.
                switch (mode) {
                    case 0:
                        if (newPassInput.getText().length() == 0
                                || confirmPassInput.length() == 0) {
                            acceptButton.setEnabled(false);
                        } else {
                            acceptButton.setEnabled(true);
                        }
                        break;
                    case 1:
                        if (oldPassInput.getText().length() == 0) {
                            acceptButton.setEnabled(false);
                        } else {
                            acceptButton.setEnabled(true);
                        }
                        break;
                    default:
                        if (newPassInput.getText().length() == 0
                                || confirmPassInput.length() == 0
                                || oldPassInput.getText().length() == 0) {
                            acceptButton.setEnabled(false);
                        } else {
                            acceptButton.setEnabled(true);
                        }
                        break;
                }

            }

            public void beforeTextChanged(final CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
            }

        };

        oldPassInput.addTextChangedListener(textWatcher);
        newPassInput.addTextChangedListener(textWatcher);
        confirmPassInput.addTextChangedListener(textWatcher);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Mode 0 stores the SHA-1 of the new password through
                // PasswordUtility.savePassword. RESULT_OK is set only after saving, so a hashing
                // exception leaves the result cancelled.
                if (mode == 0) {
                    if (validateNewPassword()) {
                        try {
                            PasswordUtility.savePassword(PasswordSet.this,
                                    AppUtils.sha1(newPassInput.getText()
                                            .toString()));

                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                } else if (mode == 1) {
                    // Disabling needs only the old password, and on success the stored password is
                    // cleared.
                    if (validateOldPassword()) {
                        PasswordUtility.clearPassword(PasswordSet.this);
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                } else {
                    // Change mode checks the old password first; a wrong one stops before the new
                    // pair is checked, so only one toast shows.
                    if (validateOldPassword()) {
                        if (validateNewPassword()) {
                            try {
                                PasswordUtility.savePassword(
                                        PasswordSet.this,
                                        AppUtils.sha1(newPassInput
                                                .getText().toString()));

                                Intent returnIntent = new Intent();
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } catch (Exception e) {
                                showToast(e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        });
    }// end onCreate()

    @Override
    public void onStart() {
        super.onStart();
        // The lock check runs whenever this screen becomes visible.
        PasswordUtility.enforceLock(PasswordSet.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PasswordUtility.resetLockOnLaunch(PasswordSet.this);
        // Finishing on stop means leaving the screen abandons the edit, and the next opening
        // starts again from onCreate with RESULT_CANCELED.
        finish();
    }

}
