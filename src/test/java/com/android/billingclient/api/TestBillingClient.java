package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests only: a billing client that takes the place of the game's and reports each billing flow
 * as paid, or as pending approval, to the listener the game built its client with.
 */
public class TestBillingClient extends BillingClient {
    private final boolean paid;

    public TestBillingClient(BillingClient replaced, boolean paid) {
        super(replaced.purchasesListener);
        this.paid = paid;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList)
            purchases.add(new Purchase(p.productDetails.getProductId(),
                    paid ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.UNSPECIFIED_STATE, "test-token"));
        BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
        new Handler(Looper.getMainLooper()).post(() -> purchasesListener.onPurchasesUpdated(ok, purchases));
        return ok;
    }
}
