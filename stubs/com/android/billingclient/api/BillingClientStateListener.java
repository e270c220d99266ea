package com.android.billingclient.api;

/** Stand-in for Google Play billing's connection listener. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
