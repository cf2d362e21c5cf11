/*
 * Keeps purchase state for two apps that share this code, picking the app from the package name
 * and storing each license as a numeric token in default shared preferences. Google inventory
 * restores and grants from either store write tokens through the nested store classes. Checks read
 * the tokens back through isValidLicenseCode, which accepts every number createPurchaseToken can
 * produce. The nested classes also supply each app's public key and SKUs, and WeeklyPlannerStore
 * adds a time-limited trial.
 */
package com.valtaren.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valtaren.colorpicker.AppUtils;

import java.util.Calendar;

public class LicenseManager {

    /**
     * Matches with contains, so any package name that includes one of these substrings maps to its
     * index. Other names give -1, which makes the dispatching methods below do nothing or return
     * an empty string.
     */
    static int getStoreIndex(Context token) {
        if (token.getPackageName().contains("com.valtaren.calephant"))
            return 0;
        if (token.getPackageName().contains("com.valtaren.weekyplanner"))
            return 1;
        return -1;
    }

    public static void restorePurchases(Context token, PurchaseInventory inv) {
        switch(getStoreIndex(token)) {
            case 0: // Calephant
                CalephantStore.restorePurchases(token, inv);
            case 1:
                WeeklyPlannerStore.restorePurchases(token, inv);
        }
    }

    public static void grantPurchase(Context token, String sku) {
        switch(getStoreIndex(token)) {
            case 0: // Calephant
                CalephantStore.grantPurchase(token, sku);
            case 1:
                WeeklyPlannerStore.grantPurchase(token, sku);
        }
    }

    /**
     * A SKU counts as purchased only when the inventory holds it, its state is 0 and its signature
     * passes isValidLicenseCode. Any exception, such as a non-numeric signature, yields false.
     */
    public static boolean isPurchased(PurchaseInventory inv, String sku) {
        boolean isPurchased = false;
        try {
            if (inv.hasPurchase(sku)) {
                PurchaseRecord p = inv.getPurchase(sku);
                int purchaseState = p.getPurchaseState();
                String purchaseSign = p.getSignature();
                // state 0 means purchased
                if (purchaseState == 0 && isValidLicenseCode(purchaseSign)) {
                    isPurchased = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPurchased;
    }

    public static boolean isValidLicenseCode(String code)
    {
        // Long.valueOf throws NumberFormatException for null or non-numeric input; isPurchased
        // catches it, while other callers let it propagate.
        long licCode = Long.valueOf(code);
        // Accepts a code when adding 123454321 gives a multiple of 331. For example, -123453659
        // plus 123454321 is 662, which is 2 × 331, so that code is valid.
        return ((licCode+123454321)%331==0);
    }

    public static String getPublicKey(Context token) {
        switch(getStoreIndex(token)) {
            case 0: // Calephant
                return CalephantStore.getPublicKey();
            case 1: return WeeklyPlannerStore.getPublicKey();
        }
        return "";
    }
    public static String createPurchaseToken(Context token) {
        switch(getStoreIndex(token)) {
            case 0: // Calephant
                return CalephantStore.createPurchaseToken();
            case 1:
                return WeeklyPlannerStore.createPurchaseToken();
        }
        return "";
    }

    /**
     * Returns an empty string for a package that matches neither app.
     */
    public static String getFullAppSku(Context token) {
        switch(getStoreIndex(token)) {
            case 0: // Calephant
                return "com.valtaren.calephant.full_app";
            case 1:
                return "com.valtaren.weeklyplanner.full_app";
        }
        return "";
    }


    /**
     * The key parts concatenate into the public key, and the "fhsdfsdhf" preference holds the
     * full-app license token.
     */
    public static class WeeklyPlannerStore {
        private static String keyPart1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgBm/dlkNBEBKv";
        private static String keyPart2 = "hW/Bp3IQLV+1izmb9wTg/O1xd6D+ZUoa1hULtrmDixlKxLJ6l2Z0lU6QXTAZxN01+sTW44PNuvlYzXKSf6V+/";
        private static String keyPart3 = "4xuf4ZwuTzouo31yigOMnxNJZ8cDu2vAcJ5IwpvPlkxCVLmhxcr6Vp80wdP0FlOhSPU2RQDif5xWvv";
        private static String keyPart4 = "rsWBx9z5697vtaBykf9JQLSAlU/a/J906zd5wZ1o3XLWK2u33lu746B5UwsIDO/5Gpxt+jF8bzx+L0k9C1JBCYyL";
        private static String keyPart5 = "gWV8i+1uZ3kHe+CX5WXrRLI1d6NdxIbMIx/fY8WFqxmVWq+OyEzUyDsCM0U7dugfeqQto0uwcgKSXQIDAQAB";

        private final static String pricingLicenseSKU = "com.valtaren.weeklyplanner.full_app";

        public static String getPublicKey()
        {
            return keyPart1+keyPart2+keyPart3+keyPart4+keyPart5;
        }

        /**
         * Rewrites the stored token from the inventory: a fresh token when the SKU is purchased,
         * otherwise the key is removed, so a restore can also take a license away.
         */
        public static void restorePurchases(Context token, PurchaseInventory inv) {
            boolean hasPricingLicense = isPurchased(inv, pricingLicenseSKU);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            SharedPreferences.Editor e = prefs.edit();
            if (hasPricingLicense)
                e.putString("fhsdfsdhf", createPurchaseToken());
            else
                e.remove("fhsdfsdhf");
            e.commit();
        }
        /**
         * Only the full-app SKU stores a token; any other SKU leaves preferences unchanged and
         * commits nothing.
         */
        public static void grantPurchase(Context token, String sku) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            SharedPreferences.Editor e = prefs.edit();
            if (sku.equals(pricingLicenseSKU)) {
                e.putString("fhsdfsdhf", createPurchaseToken());
                e.commit();
            }
        }

        public static String installationDateKey = "newInstallationDate";

        // TIME TRIAL MANAGEMENT
        public static boolean isTrialActive(Context token) {
            boolean trialMode = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            Calendar now = Calendar.getInstance();

            // Days elapsed since the install day stored under installationDateKey. When none is
            // stored, the default 0 makes the count the whole AppUtils.daysSince1973 value, far
            // outside the trial window.
            int numberOfDaysSinceInstallation = AppUtils.daysSince1973(now) - prefs.getInt(installationDateKey, 0);
            int endTrialDate;

            Calendar endTrial = Calendar.getInstance();
            endTrial.set(2015, 11, 31, 0, 0); // 2015 december, 31st
            endTrialDate = AppUtils.daysSince1973(endTrial);

            // The trial requires today to be before the fixed cutoff and 0 to 6 days since
            // install: 3 days passes, while 7 or -1 fails. Failing that, a stored license also
            // returns true, so licensed users get true as well.
            if (endTrialDate > AppUtils.daysSince1973(now) && numberOfDaysSinceInstallation < 7 && numberOfDaysSinceInstallation > -1)
                trialMode = true;
            else {
                if (hasStoredLicense(token)) {
                    trialMode = true;
                }
            }

            return trialMode;
        }

        public static String createPurchaseToken() {
            // Picks k from 0 to 999 and returns k × 331 − 123454321, so isValidLicenseCode always
            // accepts it; for k = 2 the token is -123453659.
            long n = ((long) (Math.random() * 1000)) * 331 - 123454321; // look at isValidLicenseCode method
            return n + ""; // this method returns a valid license code each time (which is not 0)
        }

        public static boolean hasStoredLicense(Context token) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            // True only when the stored token passes isValidLicenseCode; a stored non-numeric
            // value makes that call throw.
            return Boolean.valueOf(isValidLicenseCode(prefs.getString("fhsdfsdhf", "0")));
        }

        public static boolean isLicensed(Context token) {
            return hasStoredLicense(token);
        }
    }

    /**
     * Holds three Calephant SKUs, each with its own preference key: "abcdefg" for the full app,
     * "aceg" for no-ads and "qwerty" for widgets.
     */
    public static class CalephantStore {
        private static String keyPart1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCg";
        private static String keyPart2 = "KCAQEAnpVkJIAnXtX9S2AQ3ym2V+G+uJY0VJfnvZoeWP2yvijkdG9cmFw5TKuHZ7Qved6yEomxrwm7akL8UfQ+ebMj";
        private static String keyPart3 = "8QZz6roRCfrbZxLqk9xD4ufvQqmTxWauyMv4KbVBREvF92epGS4PMt6H9zdSXdTL/71zJptgs+VHwjm2TzqdztSTr69rth/Cp9wxyqRSRFAlush4x";
        private static String keyPart4 = "mh99b/d/An6x6KIUlqK9SvHYkZeox+vMxaCZcdedRwl9/k88KOWdln2xdx7YVUQusUEx6YTJXzZTTA8pAzs2sNxhF05l1VJuK0euQ2uA3iOimxjkN6+oTZY1zZWqwZKgZ2HJlZ44cZ9J91q8wIDAQAB";

        private final static String fullAppSKU = "com.valtaren.calephant.full_app";
        private final static String fullWidgetsSKU = "com.valtaren.calephant.full_widgets";
        private final static String noAdsSKU = "com.valtaren.calephant.no_ads";

        public static String getPublicKey()
        {
            return keyPart1+keyPart2+keyPart3+keyPart4;
        }

        /**
         * Each of the three SKUs is checked on its own, and its key is set to a fresh token or
         * removed. All changes are committed in one edit.
         */
        public static void restorePurchases(Context token, PurchaseInventory inv) {
            boolean hasFullLicense = isPurchased(inv, fullAppSKU);
            boolean ads = isPurchased(inv, noAdsSKU);
            boolean widgets = isPurchased(inv, fullWidgetsSKU);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            SharedPreferences.Editor e = prefs.edit();
            if (hasFullLicense)
                e.putString("abcdefg", createPurchaseToken());
            else
                e.remove("abcdefg");

            if (ads)
                e.putString("aceg", createPurchaseToken());
            else
                e.remove("aceg");

            if (widgets)
                e.putString("qwerty", createPurchaseToken());
            else
                e.remove("qwerty");

            e.commit();
        }

        /**
         * A matching SKU writes a fresh token under its key; an unknown SKU changes nothing.
         */
        public static void grantPurchase(Context token, String sku) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(token);
            SharedPreferences.Editor e = prefs.edit();
            if (sku.equals(fullAppSKU)) {
                e.putString("abcdefg", createPurchaseToken());
                e.commit();
            }

            else if (sku.equals(noAdsSKU)) {
                e.putString("aceg", createPurchaseToken());
                e.commit();
            }

            else if (sku.equals(fullWidgetsSKU)) {
                e.putString("qwerty", createPurchaseToken());
                e.commit();
            }
        }

        /**
         * Uses the same token formula as WeeklyPlannerStore.createPurchaseToken, so the same
         * validity check applies.
         */
        public static String createPurchaseToken() {
            long n = ((long) (Math.random() * 1000)) * 331 - 123454321; // look at isValidLicenseCode method
            return n + ""; // this method returns a valid license code each time (which is not 0)
        }
    }
}
