// Stand-in for the store's billing service: every purchase answers "not paid" unless a test set it to paid.
package com.welladex.billing;

import android.app.Activity;

/**
 * Asks the store to buy a SKU. The answer is "not paid"; only a test's own call makes it "paid".
 */
public class BillingClient {
    private static final BillingClient instance = new BillingClient();
    private boolean paid = false;

    public static BillingClient getInstance() {
        return instance;
    }

    /** Only tests call this. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public boolean purchase(Activity activity, String sku) {
        return paid;
    }
}
