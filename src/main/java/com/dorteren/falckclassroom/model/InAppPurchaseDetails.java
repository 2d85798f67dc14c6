/*
 * Holds one in-app purchase product: credit count, price, platform product id and related values.
 * All fields are public. objectId, isActive, language and sortingOrder have no accessors and can
 * only be read or written directly. updatedAt has a setter but no getter.
 */
package com.dorteren.falckclassroom.model;

public class InAppPurchaseDetails {
    
    /**
     * Defaults to 0 until set through the field or setcreditsCount.
     */
    public int creditsCount;
    public String price;
    public String androidProductId;
    public String objectId;
    /**
     * A String rather than a boolean, so callers compare its text content to tell whether the
     * product is active.
     */
    public String isActive;
    public String updatedAt;
    public String language;
    public int sortingOrder;

public int getcreditsCount() {
        return creditsCount;
        }
public void setcreditsCount(int creditsCount) {
        this.creditsCount = creditsCount;
        }

public String getprice() {
        return price;
        }
public void setprice(String price) {
        this.price = price;
        }

public String getandroidProductId() {
        return androidProductId;
        }
public void setandroidProductId(String androidProductId) {
        this.androidProductId = androidProductId;
        }
public void setupdatedAt(String updatedAt) {
        this.updatedAt= updatedAt;
        }

}
