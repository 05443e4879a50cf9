// Stand-in for Play Billing's BillingClientStateListener: told when startConnection finishes.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
