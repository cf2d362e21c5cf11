/*
 * Checks the licence rules under Robolectric. isPurchased accepts a one-record inventory only when
 * its state is 0 and its signature is the token that createPurchaseToken makes for this context.
 * isTrialActive turns true only after grantPurchase is called with the full-app sku.
 */
package com.valtaren.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valtaren.colorpicker.AppUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence rules the purchase and restore paths rest on. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    Context context = RuntimeEnvironment.getApplication();
    String sku = "com.valtaren.weeklyplanner.full_app";

    /**
     * Builds a one-record inventory for sku with this app's package name and the given state and
     * signature, then returns what isPurchased says of it.
     */
    boolean purchased(int state, String signature) {
        PurchaseInventory inv = new PurchaseInventory();
        inv.addPurchase(new PurchaseRecord(sku, "order-1", context.getPackageName(), 0, state, signature));
        return LicenseManager.isPurchased(inv, sku);
    }

    @Test
    public void isPurchasedNeedsPurchasedStateAndValidSignature() {
        // An empty inventory holds no record for sku, so it does not count as purchased.
        assertFalse(LicenseManager.isPurchased(new PurchaseInventory(), sku));
        assertTrue(purchased(0, LicenseManager.createPurchaseToken(context)));
        assertFalse(purchased(0, "12345"));
        assertFalse(purchased(0, "dGhpcyBpcyBhIHN0b3JlIHNpZ25hdHVyZQ=="));
        assertFalse(purchased(1, LicenseManager.createPurchaseToken(context)));
    }

    @Test
    public void trialHasEndedSoOnlyAGrantedLicenceMakesItActive() {
        // The install day is stored as today's day count; the assertions show that this alone
        // leaves isTrialActive false.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("newInstallationDate", AppUtils.daysSince1973(Calendar.getInstance())).commit();
        assertFalse(LicenseManager.WeeklyPlannerStore.isTrialActive(context));

        LicenseManager.grantPurchase(context, "com.valtaren.weeklyplanner.other");
        assertFalse(LicenseManager.WeeklyPlannerStore.isTrialActive(context));

        LicenseManager.grantPurchase(context, sku);
        assertTrue(LicenseManager.WeeklyPlannerStore.isTrialActive(context));
    }
}
