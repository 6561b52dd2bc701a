// Stand-in for Google Play in-app billing's helper (not served here). The billing service is not
// rebuilt: the store knows only the products and owned SKUs that a test's own call gives it, and
// a purchase goes unpaid unless a test's own call has let the store accept the next one.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final Map<String, String> sProducts = new LinkedHashMap<String, String>();
    private static final Set<String> sOwned = new LinkedHashSet<String>();
    private static boolean sAcceptNextPurchase = false;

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

    /** A test's own call: the store empties, and the next purchase goes unpaid. */
    public static void storeReset() {
        sProducts.clear();
        sOwned.clear();
        sAcceptNextPurchase = false;
    }

    /** A test's own call: the store offers this product at this price. */
    public static void storeProduct(String sku, String price) {
        sProducts.put(sku, price);
    }

    /** A test's own call: the user owns this SKU. */
    public static void storeOwned(String sku) {
        sOwned.add(sku);
    }

    /** A test's own call: the store accepts the next purchase. */
    public static void storeAcceptNextPurchase() {
        sAcceptNextPurchase = true;
    }

    // The store answers later, on the main thread.
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                inv.mOwned.addAll(sOwned);
                for (String sku : moreSkus) {
                    if (querySkuDetails && sProducts.containsKey(sku))
                        inv.mSkuMap.put(sku, new SkuDetails(sku, sProducts.get(sku)));
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sOwned.contains(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED), null);
                } else if (sAcceptNextPurchase) {
                    sAcceptNextPurchase = false;
                    sOwned.add(sku);
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
                }
            }
        });
    }

    /** The store answers purchases itself, so no activity result carries one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sOwned.remove(purchase.getSku());
                if (listener != null)
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    /** Answers not yet given are dropped. */
    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
