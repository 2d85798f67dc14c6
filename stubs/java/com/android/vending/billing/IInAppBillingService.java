// Stand-in for the store's billing service, which cannot be had here (see README): it answers unpaid.
package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in: the calls of the store's billing service (version 3) that IabHelper makes. There is no
 * store on this machine; BillingService answers them.
 */
public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
