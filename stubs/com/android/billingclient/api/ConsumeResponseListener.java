// Stand-in for Play Billing's ConsumeResponseListener: told when consumeAsync finishes.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
