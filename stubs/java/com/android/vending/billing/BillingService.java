// Stand-in for the store's billing service, which cannot be had here (see README): it answers unpaid.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service, which cannot be had here. Billing is supported, the
 * user owns nothing, and every purchase ends unpaid (response 1, cancelled), so no credits are
 * ever bought through it.
 */
public class BillingService implements IInAppBillingService {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    static IInAppBillingService service = new BillingService();

    public static IInAppBillingService bind(Context context) {
        return service;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", RESULT_OK);
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        return owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle unpaid = new Bundle();
        unpaid.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return unpaid;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }
}
