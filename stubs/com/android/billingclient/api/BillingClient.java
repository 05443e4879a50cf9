// Stand-in for Play Billing's BillingClient: answers unpaid. Connects OK, serves a store listing of
// the game's five coin products, and reports every billing flow as USER_CANCELED with nothing purchased.
// Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final List<ProductDetails> listing = new ArrayList<>();

    static {
        resetTestState();
    }

    /** Test hook: queryProductDetailsAsync returns this product when asked for its id (replaces one with that id). */
    public static void registerTestProduct(String productId, String name, long priceAmountMicros, String priceCurrencyCode) {
        listing.removeIf(details -> details.getProductId().equals(productId));
        listing.add(new ProductDetails(productId, name, priceAmountMicros, priceCurrencyCode));
    }

    /** Test hook: forgets every product, the store listing's too. */
    public static void clearTestProducts() {
        listing.clear();
    }

    /** Test hook: back to the store listing alone. */
    public static void resetTestState() {
        listing.clear();
        // The store listing: product id (the coins it gives), name, price in micros, currency.
        registerTestProduct("10000", "10000 Coins", 990000, "USD");
        registerTestProduct("25000", "25000 Coins", 1990000, "USD");
        registerTestProduct("50000", "50000 Coins", 3490000, "USD");
        registerTestProduct("150000", "150000 Coins", 8990000, "USD");
        registerTestProduct("500000", "500000 Coins", 24990000, "USD");
    }

    final PurchasesUpdatedListener purchasesListener;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
            for (ProductDetails details : listing)
                if (details.getProductId().equals(product.productId))
                    found.add(details);
        post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList)
            purchases.add(new Purchase(p.productDetails.getProductId(), Purchase.PurchaseState.UNSPECIFIED_STATE, null));
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "Stand-in billing: user canceled");
        if (purchasesListener != null)
            post(() -> purchasesListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken));
    }
}
