/*
 * Shows a numeric keypad dialog for entering a clock time. It works in 12-hour form with an AM/PM
 * toggle when the device is not set to 24-hour time, and in 24-hour form otherwise. Digits fill
 * from the right, like a calculator: stepCount counts the digits typed and each press shifts
 * currentDigit, previousDigit, olderDigit and oldestDigit along, so they end as minute ones,
 * minute tens, hour ones and hour tens. After each press or delete, the mode's handler locks or
 * unlocks keys to steer the entry toward a valid time, and it enables Accept once three or four
 * digits form one. A caller sets the accept listener before the dialog is created and then reads
 * getHour and getMinute.
 */
package com.valtaren.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

public class TimeInputDialog extends Dialog {
    Button digit0Button, digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button,
            digit7Button, digit8Button, digit9Button, quick00Button, quick30Button;
    TextView acceptView, cancelView, hourView, minuteView;
    /**
     * stepCount runs from 0 to 4; the four digit fields are the slots named in the pressDigit
     * comments, filled from the right.
     */
    int stepCount = 0, currentDigit = 0, previousDigit = 0, olderDigit = 0, oldestDigit = 0;
    ToggleButton amToggle;
    /**
     * Scratch value: it holds the first two digits as a number while they may still become an
     * hour, then the minutes once three or four are typed; getMinute overwrites it.
     */
    int enteredValue;
    int hourValue;
    Activity activity;
    /**
     * Attached to the Accept view only in onCreate, so setAcceptListener must run before the
     * dialog is first shown; a later call just changes this field.
     */
    View.OnClickListener acceptListener = null;
    ImageButton deleteButton;

    /**
     * Decided once in the constructor from the device's 24-hour setting; it picks the keypad
     * handlers and whether getHour applies the AM/PM toggle.
     */
    Boolean twelveHourMode;

    public TimeInputDialog(Activity activity) {
        super(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Integer.parseInt(preferences.getString("formato_hora", "0"));
        if (!DateFormat.is24HourFormat(activity))
            twelveHourMode = true;
        else
            twelveHourMode = false;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.reloj_numerico);
        acceptView = (TextView) findViewById(AppResources.Id.btnAceptar);
        cancelView = (TextView) findViewById(AppResources.Id.btnCancelar);
        hourView = (TextView) findViewById(AppResources.Id.idHora);
        minuteView = (TextView) findViewById(AppResources.Id.idMinuto);
        amToggle = (ToggleButton) findViewById(AppResources.Id.toggleAm);
        hourView.setText("--");
        minuteView.setText("--");
        digit0Button = (Button) findViewById(AppResources.Id.btn0);
        digit1Button = (Button) findViewById(AppResources.Id.btn1);
        digit2Button = (Button) findViewById(AppResources.Id.btn2);
        digit3Button = (Button) findViewById(AppResources.Id.btn3);
        digit4Button = (Button) findViewById(AppResources.Id.btn4);
        digit5Button = (Button) findViewById(AppResources.Id.btn5);
        digit6Button = (Button) findViewById(AppResources.Id.btn6);
        digit7Button = (Button) findViewById(AppResources.Id.btn7);
        digit8Button = (Button) findViewById(AppResources.Id.btn8);
        digit9Button = (Button) findViewById(AppResources.Id.btn9);
        quick30Button = (Button) findViewById(AppResources.Id.btn30);
        quick00Button = (Button) findViewById(AppResources.Id.btn00);
        deleteButton = (ImageButton) findViewById(AppResources.Id.btnBorrar);
        // Before any digit only plain digit keys work; the quick keys, Delete and Accept stay
        // locked until presses unlock them.
        quick00Button.setEnabled(false);
        quick30Button.setEnabled(false);
        disableDelete();
        acceptView.setEnabled(false);

        View.OnClickListener digitListener = null;

        if (twelveHourMode) {
            // The toggle starts on the current half of the day, and checked means PM, which is how
            // getHour reads it.
            int amPm = Calendar.getInstance().get(Calendar.AM_PM);
            if (amPm == Calendar.PM)
                amToggle.setChecked(true);
            else
                amToggle.setChecked(false);
            // A first digit can end as a lone hour (three digits read h:mm), and 12-hour time has
            // no hour 0, so 0 stays locked until one digit is in.
            disableZeroButton();

            digitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == AppResources.Id.btn0) {
                        pressDigit12h(0);
                    } else if (id == AppResources.Id.btn1) {
                        pressDigit12h(1);
                    } else if (id == AppResources.Id.btn2) {
                        pressDigit12h(2);
                    } else if (id == AppResources.Id.btn3) {
                        pressDigit12h(3);
                    } else if (id == AppResources.Id.btn4) {
                        pressDigit12h(4);
                    } else if (id == AppResources.Id.btn5) {
                        pressDigit12h(5);
                    } else if (id == AppResources.Id.btn6) {
                        pressDigit12h(6);
                    } else if (id == AppResources.Id.btn7) {
                        pressDigit12h(7);
                    } else if (id == AppResources.Id.btn8) {
                        pressDigit12h(8);
                    } else if (id == AppResources.Id.btn9) {
                        pressDigit12h(9);
                    } else if (id == AppResources.Id.btn00) {
                        // The quick keys feed two digits through the same handler, so 9 then "00"
                        // gives 9:00 with the same key locking as typing 9, 0, 0.
                        pressDigit12h(0);
                        pressDigit12h(0);
                    } else if (id == AppResources.Id.btn30) {
                        pressDigit12h(3);
                        pressDigit12h(0);
                    } else if (id == AppResources.Id.btnBorrar) {
                        deleteDigit12h();
                    }
                }
            };
        } else {
            amToggle.setVisibility(View.GONE);

            digitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == AppResources.Id.btn0) {
                        pressDigit24h(0);
                    } else if (id == AppResources.Id.btn1) {
                        pressDigit24h(1);
                    } else if (id == AppResources.Id.btn2) {
                        pressDigit24h(2);
                    } else if (id == AppResources.Id.btn3) {
                        pressDigit24h(3);
                    } else if (id == AppResources.Id.btn4) {
                        pressDigit24h(4);
                    } else if (id == AppResources.Id.btn5) {
                        pressDigit24h(5);
                    } else if (id == AppResources.Id.btn6) {
                        pressDigit24h(6);
                    } else if (id == AppResources.Id.btn7) {
                        pressDigit24h(7);
                    } else if (id == AppResources.Id.btn8) {
                        pressDigit24h(8);
                    } else if (id == AppResources.Id.btn9) {
                        pressDigit24h(9);
                    } else if (id == AppResources.Id.btn00) {
                        pressDigit24h(0);
                        pressDigit24h(0);
                    } else if (id == AppResources.Id.btn30) {
                        pressDigit24h(3);
                        pressDigit24h(0);
                    } else if (id == AppResources.Id.btnBorrar) {
                        deleteDigit24h();
                    }
                }
            };
        }
        digit0Button.setOnClickListener(digitListener);
        digit1Button.setOnClickListener(digitListener);
        digit2Button.setOnClickListener(digitListener);
        digit3Button.setOnClickListener(digitListener);
        digit4Button.setOnClickListener(digitListener);
        digit5Button.setOnClickListener(digitListener);
        digit6Button.setOnClickListener(digitListener);
        digit7Button.setOnClickListener(digitListener);
        digit8Button.setOnClickListener(digitListener);
        digit9Button.setOnClickListener(digitListener);
        quick00Button.setOnClickListener(digitListener);
        quick30Button.setOnClickListener(digitListener);
        deleteButton.setOnClickListener(digitListener);

        if (acceptListener != null)
            acceptView.setOnClickListener(acceptListener);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeInputDialog.this.dismiss();
            }
        });

    }

    public void setAcceptListener(View.OnClickListener listener) {
        acceptListener = listener;
    }

    public int getMinute() {
        // Reads the two rightmost slots: typing 7, 4, 5 gives 4 * 10 + 5 = 45.
        enteredValue = (previousDigit * 10) + currentDigit;
        return enteredValue;
    }

    public int getHour() {
        // Typing 7, 4, 5 gives 0 * 10 + 7 = 7; in 12-hour mode, checked (PM) turns 1-11 into 13-23
        // so 7 becomes 19, while unchecked turns 12 into 0.
        hourValue = (oldestDigit * 10) + olderDigit;
        if (twelveHourMode) {
            if (amToggle.isChecked()) {
                if (hourValue != 12)
                    hourValue += 12;
            } else {
                if (hourValue == 12)
                    hourValue = 0;
            }
        }
        return hourValue;
    }

    int combineDigits(int oldDigit, int newDigit) {
        // Joins the two digits as text and parses them, which for single digits equals oldDigit *
        // 10 + newDigit: (1, 2) gives 12 and (0, 5) gives 5.
        return Integer.valueOf(String.valueOf(oldDigit) + String.valueOf(newDigit));
    }

    // Digits are typed from the right: each new digit shifts the previous ones from the minutes into the hour.
    void pressDigit12h(int digit) {
        // Each case handles the digit that makes stepCount + 1 digits; stepCount rises after the
        // switch, and the case 3 lock stops a fifth press.
        switch (stepCount) {
            case 0:
                enableDelete();
                currentDigit = digit;
                minuteView.setText("-" + digit);
                // Quick keys work from one digit on (1 then "30" reads 1:30), and 0 may now follow
                // as a minute digit.
                enableQuickButtons();
                enableZeroButton();
                // The next digit is a minute tens digit, or after 1 the hour ones of 10-12, so it is
                // held to 0-5. Any first digit other than 1 can only end up as a lone hour, so the
                // hour view shows a single slot.
                disableHighDigits();
                if (!(digit == 1)) {
                    hourView.setText("-");
                }
                break;
            case 1:
                previousDigit = currentDigit;
                currentDigit = digit;
                minuteView.setText("" + previousDigit + currentDigit);
                enteredValue = combineDigits(previousDigit, currentDigit);
                // Above 12 the pair cannot be an hour, so the entry must end as h:mm; the hour
                // shows one slot and the quick keys, which would make four digits, lock. E.g. 4, 5
                // gives 45.
                if (enteredValue > 12) {
                    hourView.setText("-");
                    disableQuickButtons();
                }
                // The third digit will be the minute ones, so 6-9 are allowed again.
                enableHighDigits();
                break;
            case 2:
                olderDigit = previousDigit;
                previousDigit = currentDigit;
                currentDigit = digit;
                // Two more digits from a quick key would make five, so they lock from here on.
                disableQuickButtons();
                minuteView.setText("" + previousDigit + currentDigit);
                // enteredValue still holds the first two digits here, as it is refreshed to the
                // minutes only below. A fourth digit would make those two the hour and this digit
                // the minute tens, so keys lock past 12 or 5: 4, 5, 2 fixes 4:52.
                if (enteredValue > 12 || currentDigit > 5) {
                    hourView.setText("" + olderDigit);
                    disableAllDigits();
                } else {
                    hourView.setText("-" + olderDigit);
                    // Otherwise a fourth digit becomes the minute ones and may be anything: 1, 2,
                    // 3 shows hour "-1" and minutes "23", and a 0 would then give 12:30.
                    enableHighDigits();
                }
                // Three digits already form h:mm: the hour is the first digit, which 0's lock
                // keeps at 1 or more, and the minute tens was held to 0-5 after the first press.
                acceptView.setEnabled(true);
                hourValue = olderDigit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                break;
            case 3:
                oldestDigit = olderDigit;
                olderDigit = previousDigit;
                previousDigit = currentDigit;
                currentDigit = digit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                // Four digits read hh:mm; case 2 let this digit in only when the first two were 12
                // or less and the third 5 or less, so 1, 1, 4, 5 gives 11:45.
                hourValue = combineDigits(oldestDigit, olderDigit);
                hourView.setText("" + oldestDigit + olderDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                disableAllDigits();
                acceptView.setEnabled(true);
                break;
        }

        stepCount++;
    }

    void pressDigit24h(int digit) {
        switch (stepCount) {
            case 0:
                enableDelete();
                currentDigit = digit;
                minuteView.setText("-" + digit);
                enableQuickButtons();
                // A first digit of 3-9 can only be a lone hour, as hour tens it would give 30 or
                // more, so the next digit is a minute tens held to 0-5. After 2 the next digit is
                // held to 0-5 too, covering 20-23 and minute tens alike; after 0 or 1 any digit
                // may follow, as in 09 or 19.
                if (digit > 2) {
                    disableHighDigits();
                    hourView.setText("-");
                }
                if (digit == 2) {
                    disableHighDigits();
                }
                break;
            case 1:
                previousDigit = currentDigit;
                currentDigit = digit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                // Above 23 the pair cannot be an hour, so only h:mm remains: the hour shows one
                // slot and the quick keys lock. E.g. 3, 7 gives 37.
                if (enteredValue > 23) {
                    disableQuickButtons();
                    hourView.setText("-");
                }
                enableHighDigits();
                break;
            case 2:
                olderDigit = previousDigit;
                previousDigit = currentDigit;
                currentDigit = digit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                // A fourth digit would make the first two the hour and this digit the minute tens,
                // so keys lock when the first digit is 3 or more, the first two are 24-29, or this
                // digit is above 5. E.g. 2, 4, 5 fixes 2:45.
                if (olderDigit > 2 || ((olderDigit == 2 && previousDigit > 3) || currentDigit > 5)) {
                    disableAllDigits();
                    hourView.setText("" + olderDigit);
                } else {
                    hourView.setText("-" + olderDigit);
                }
                // Two more digits from a quick key would make five.
                disableQuickButtons();
                // Three digits read as h:mm, which is a time only with a minute tens of 0-5.
                acceptView.setEnabled(previousDigit <= 5);
                break;
            case 3:
                oldestDigit = olderDigit;
                olderDigit = previousDigit;
                previousDigit = currentDigit;
                currentDigit = digit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                // E.g. 1, 9, 3, 0 gives hour 19 and minutes 30; with three digits, 1, 9, 3 had
                // Accept off because its minute tens was 9.
                hourValue = combineDigits(oldestDigit, olderDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                hourView.setText("" + oldestDigit + olderDigit);
                // Four digits read as hh:mm, which the locks above keep a valid time.
                disableAllDigits();
                acceptView.setEnabled(true);
                break;
        }
        stepCount++;
    }

    void deleteDigit12h() {
        // Undoes the last digit by shifting the slots one place back to the right and resetting
        // the displays and key locks for the shorter entry; stepCount falls after the switch.
        switch (stepCount) {
            // Back to empty, the state onCreate sets up: 0, the quick keys and Delete lock again,
            // and Accept is already off.
            case 1:
                enteredValue = 0;
                minuteView.setText("--");
                hourView.setText("--");
                enableAllDigits();
                disableZeroButton();
                disableQuickButtons();
                disableDelete();
                break;
            case 2:
                enteredValue = currentDigit;
                currentDigit = previousDigit;
                previousDigit = 0;
                disableHighDigits();
                enableQuickButtons();
                // Only a first digit of 1 can still start an hour of 10-12; any other first digit
                // (2-9, since 0 is locked) made a pair of 20 or more, so the hour already shows
                // one slot.
                if(currentDigit == 1){
                    hourView.setText("--");
                }
                minuteView.setText("-" + currentDigit);
                break;
            case 3:
                currentDigit = previousDigit;
                previousDigit = olderDigit;
                olderDigit = 0;
                hourValue = 0;
                enteredValue = combineDigits(previousDigit, currentDigit);
                enableAllDigits();
                // Two digits remain, and as when typing, above 12 they can only end as h:mm, so
                // the quick keys stay locked. Since the first digit is never 0 in this mode, the
                // number shows as two characters. Two digits are not yet a time, so Accept turns
                // off.
                if(enteredValue > 12) {
                    hourView.setText("-");
                } else {
                    enableQuickButtons();
                    hourView.setText("--");
                }
                minuteView.setText(enteredValue + "");
                acceptView.setEnabled(false);
                break;
            case 4:
                // Back to three digits read as h:mm, with Accept left on. E.g. 1, 2, 3, 0 becomes
                // 1, 2, 3 and shows hour "-1" and minutes "23".
                currentDigit = previousDigit;
                previousDigit = olderDigit;
                olderDigit = oldestDigit;
                oldestDigit = 0;
                enableAllDigits();
                hourValue = olderDigit;
                enteredValue = combineDigits(previousDigit, currentDigit);
                hourView.setText("-" + hourValue);
                minuteView.setText("" + previousDigit + currentDigit);
                break;
        }
        stepCount--;
    }

    void deleteDigit24h() {
        switch (stepCount) {
            case 1:
                // Unlike 12-hour mode, 0 is a valid first digit here, so every digit key is
                // unlocked.
                currentDigit = 0;
                minuteView.setText("--");
                hourView.setText("--");
                disableDelete();
                disableQuickButtons();
                enableAllDigits();
                break;
            case 2:
                currentDigit = previousDigit;
                previousDigit = 0;
                minuteView.setText("-" + currentDigit);
                enableAllDigits();
                enableQuickButtons();
                // Re-applies the first-press lock: after 2 or more the next digit is held to 0-5.
                if (currentDigit >= 2)
                    disableHighDigits();
                break;
            case 3:
                currentDigit = previousDigit;
                previousDigit = olderDigit;
                olderDigit = 0;
                enteredValue = combineDigits(previousDigit, currentDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                enableAllDigits();
                // E.g. deleting the 0 from 3, 7, 0 leaves 37, which can only end as 3:7x, so the
                // quick keys lock again.
                if (enteredValue > 23) {
                    hourView.setText("-");
                    disableQuickButtons();
                } else {
                    hourView.setText("--");
                    enableQuickButtons();
                }
                acceptView.setEnabled(false);
                break;
            case 4:
                currentDigit = previousDigit;
                previousDigit = olderDigit;
                olderDigit = oldestDigit;
                oldestDigit = 0;
                enteredValue = combineDigits(previousDigit, currentDigit);
                minuteView.setText("" + previousDigit + currentDigit);
                hourView.setText("-" + olderDigit);
                enableAllDigits();
                // E.g. deleting from 1, 9, 3, 0 leaves 1, 9, 3, whose minute tens of 9 keeps
                // Accept off.
                acceptView.setEnabled(previousDigit <= 5);
                break;
        }
        stepCount--;
    }

    void enableZeroButton() {
        digit0Button.setEnabled(true);
    }

    void disableZeroButton() {
        digit0Button.setEnabled(false);
    }

    /**
     * Locks 6-9, the digits that cannot be a minute tens.
     */
    void disableHighDigits() {
        digit6Button.setEnabled(false);
        digit7Button.setEnabled(false);
        digit8Button.setEnabled(false);
        digit9Button.setEnabled(false);
    }

    void disableQuickButtons() {
        quick30Button.setEnabled(false);
        quick00Button.setEnabled(false);
    }

    void disableAllDigits() {
        // Called once an entry can take no more digits; the quick keys and Delete keep their
        // state.
        disableHighDigits();
        digit5Button.setEnabled(false);
        digit4Button.setEnabled(false);
        digit3Button.setEnabled(false);
        digit2Button.setEnabled(false);
        digit1Button.setEnabled(false);
        digit0Button.setEnabled(false);
    }

    void enableHighDigits() {
        digit6Button.setEnabled(true);
        digit7Button.setEnabled(true);
        digit8Button.setEnabled(true);
        digit9Button.setEnabled(true);
    }

    void enableQuickButtons() {
        quick00Button.setEnabled(true);
        quick30Button.setEnabled(true);
    }

    void enableAllDigits() {
        // This also turns 0 on, so 12-hour callers that need 0 locked call disableZeroButton
        // afterwards.
        enableHighDigits();
        digit5Button.setEnabled(true);
        digit4Button.setEnabled(true);
        digit3Button.setEnabled(true);
        digit2Button.setEnabled(true);
        digit1Button.setEnabled(true);
        digit0Button.setEnabled(true);
    }

    void enableDelete() {
        deleteButton.setEnabled(true);
        deleteButton.setColorFilter(null);
    }

    void disableDelete() {
        // While disabled, the icon is dimmed with a translucent colour filter, and enableDelete
        // clears it.
        deleteButton.setEnabled(false);
        deleteButton.setColorFilter(0x99dddddd);
    }
}
