package com.android.vending.billing;

import android.os.Bundle;

/**
 * Test side only: a billing service that takes every payment, put in the place of the unpaid
 * stand-in while a test runs.
 */
public class PaidBilling extends BillingService {

    public static void install() {
        service = new PaidBilling();
    }

    public static void uninstall() {
        service = new BillingService();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle paid = new Bundle();
        paid.putInt("RESPONSE_CODE", RESULT_OK);
        paid.putString("INAPP_PURCHASE_DATA", "{\"productId\": \"" + sku + "\", \"purchaseToken\": \"token-" + sku + "\"}");
        return paid;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_OK;
    }
}
