/*
 * Parses one purchase's JSON text, keeping the raw string for toString and reading the productId
 * and purchaseToken fields.
 */
package com.dorteren.falckclassroom.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it in its purchase data.
 */
public class Purchase {
    String mSku;
    String mToken;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string rather than null when a key is absent; text that is not
        // a JSON object makes the constructor throw JSONException.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
