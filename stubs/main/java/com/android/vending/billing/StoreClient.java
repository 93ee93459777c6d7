package com.android.vending.billing;

/**
 * Stand-in for the app store's billing, not rebuilt here. Setup works unless a test makes the
 * store unavailable; a purchase answers unpaid unless a test's own call sets it paid.
 */
public class StoreClient {

    public static boolean available = true;
    public static boolean paid;

    public boolean startSetup() {
        return available;
    }

    /** Null when paid, else why not. */
    public String purchase(String productId) {
        return paid ? null : "purchase of " + productId + " not paid";
    }
}
