// Stand-in for Google Play Billing's client (com.android.billingclient:billing, 5.x API; see BillingClient.java):
// told when the connection to the billing service is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
