// Stand-in for Google Play in-app billing's helper classes (not served here): an accepted purchase.
package com.android.vending.billing.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
