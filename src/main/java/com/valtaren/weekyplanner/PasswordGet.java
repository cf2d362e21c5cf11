/*
 * Lock screen that asks for the stored password and either lets the user through or refuses
 * access. Each send counts as an attempt, and PasswordUtility checks the password. After three
 * failures, a never-used password is cleared and the user goes in, while a used one leads to
 * denyAccess. Refusing sets the locked flag, broadcasts the access-denied action that closes the
 * settings screen, and finishes after a short delay. Unlicensed users also see a banner ad.
 */
package com.valtaren.weekyplanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtaren.billing.LicenseManager.WeeklyPlannerStore;
import com.valtaren.weekyplanner.calendar.AppUtils;
import com.valtaren.weekyplanner.calendar.PasswordUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PasswordGet extends Activity {
    /**
     * Both failed and successful sends are counted; it is reset to 0 only in onCreate.
     */
    int attempts;
    EditText passwordInput;
    Button sendButton;
    Button cancelButton;
    Toast toast;
    AdView adView;
    RelativeLayout adContainer;
    /**
     * Boxed; set to false in onCreate before onBackPressed can unbox it.
     */
    Boolean backPressedOnce;
    AppUtils passwordHelper = new AppUtils();

    protected void setupAd() {
        // Cleared first, so a repeated call leaves at most one banner.
        adContainer.removeAllViews();

        if (!WeeklyPlannerStore.isLicensed(this)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));

            adContainer.addView(adView);
            final AdRequest adRequest = new AdRequest.Builder()

                    .build();
            adView.loadAd(adRequest);
        }
    }

    void showToast(final String message) {
        // One Toast is kept and given new text, so quick messages replace each other instead of
        // queueing.
        if (toast == null) {
            toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }

        toast.show();
    }

    protected void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    protected void denyAccess() {
        // The locked flag is set before the broadcast, so receivers such as OpcionesActivity
        // finish while the lock is already on.
        PasswordUtility.setLocked(this, true);
        sendBroadcast(new Intent("com.valtaren.weeklyplanner.accessdenied"));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                exitWithAnimation();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // Two back presses are needed: the first only warns, and the second refuses access the
        // same way Cancel does.
        if (backPressedOnce) {
            denyAccess();
        } else {
            showToast("Press back again to exit.");
            backPressedOnce = true;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        attempts = 0;
        backPressedOnce = false;
        adContainer = (RelativeLayout) findViewById(R.id.viewPubli);
        setupAd();
        sendButton = (Button) findViewById(R.id.idSend);
        cancelButton = (Button) findViewById(R.id.idCancel);
        passwordInput = (EditText) findViewById(R.id.idPass);

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // Send is enabled only while the field holds text.
                if (s.length() == 0) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                denyAccess();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Counted before the check, so the third failed try has attempts equal to 3 and
                // falls into the branch below.
                attempts++;
                if (PasswordUtility.unlockWithPassword(
                        PasswordGet.this,
                        passwordInput.getText()
                                .toString())) {
                    exitWithAnimation();
                } else {
                    if (attempts < 3) {
                        showToast("Incorrect password");
                    } else {
                        // On the third failure, a password that was never used is treated as
                        // forgotten: it is removed and the user goes in. Otherwise access is
                        // refused.
                        if (PasswordUtility
                                .isPasswordNotUsed(PasswordGet.this)) {
                            showToast("Please don't forget your password!\nPassword protection disabled after incorrect first loggin.");
                            PasswordUtility
                                    .clearPassword(PasswordGet.this);

                            exitWithAnimation();
                        } else {
                            denyAccess();
                        }
                    }
                }

            }

        });

    }

}
