package com.valtaren.common;

import android.app.Application;

import com.valtaren.billing.BillingHelper;

public class BaseApplication extends Application {
    private BillingHelper billingHelper;

    public synchronized BillingHelper getBillingHelper() {
        if (billingHelper == null) {
            billingHelper = new BillingHelper();
        }
        return billingHelper;
    }
}
