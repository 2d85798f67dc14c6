/*
 * Wraps the billing service binding. startSetup binds and checks in-app support,
 * queryInventoryAsync and consumeAsync run service calls on a new thread, and launchPurchaseFlow
 * passes the buy reply straight into handleActivityResult. A single busy flag allows one
 * inventory, purchase or consume operation at a time; it is set on start and cleared before each
 * result reaches the listener. startSetup must come first, since the other calls use the bound
 * mService.
 */
package com.dorteren.falckclassroom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to the billing service (version 3 of its API): setup, the inventory of owned items,
 * purchases and their consumption. The answers reach the listeners on the main thread.
 */
public class IabHelper {
    /**
     * Result codes: 0 is success from the service, and -1002 marks a reply this helper could not
     * read.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Bundle and intent keys under which the service returns its response code and purchase JSON.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    IInAppBillingService mService;
    /**
     * Busy flag and the name of the running operation, used by flagStartAsync to reject
     * overlapping calls.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    /**
     * Request code and listener of the purchase in flight; handleActivityResult only answers for
     * this pair.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so listener callbacks from the worker threads run on the UI
     * thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The store key is given by the caller; the billing service here signs nothing to check it
     * against.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to an activity.
        mContext = ctx.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mService = BillingService.bind(mContext);
        // Asks about API version 3 for inapp items, and the listener is called synchronously with
        // the outcome, success or not.
        int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        listener.onIabSetupFinished(new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Throws IllegalStateException if another operation is still marked as running.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt(RESPONSE_CODE);
                String message = "Inventory refresh successful.";
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    try {
                        // One bad JSON entry turns the whole refresh into IABHELPER_BAD_RESPONSE,
                        // though purchases parsed before it stay in the inventory passed on.
                        for (String data : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST)) {
                            inv.addPurchase(new Purchase(data));
                        }
                    } catch (JSONException e) {
                        response = IABHELPER_BAD_RESPONSE;
                    }
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    message = "Error refreshing inventory (querying owned items).";
                }
                final IabResult result = new IabResult(response, message);
                // The flag is cleared on the worker thread before the result is posted, so the
                // listener may start the next operation.
                flagEndAsync();
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the service to buy the item. There is no store screen here: the service's answer to the
     * buy request is the outcome, handled as a store screen's result would be.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        // The listener therefore runs synchronously on the calling thread before this method
        // returns.
        handleActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(buy));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no purchase pending, returns false so the caller can handle
        // the result elsewhere.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is taken and cleared first, so a result is delivered at most once per
        // purchase.
        mPurchaseListener = null;
        flagEndAsync();
        // A reply without a response code counts as OK, and a null intent counts as a bad
        // response.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                // The purchase token identifies what to consume, and the outcome message names the
                // sku.
                int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                flagEndAsync();
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    public void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * Only drops the service and the pending listener; calls that use mService need a fresh
     * startSetup afterwards.
     */
    public void dispose() {
        mService = null;
        mPurchaseListener = null;
    }
}
