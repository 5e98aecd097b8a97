// Stand-in for Google Play Billing's client (com.android.billingclient:billing, 5.x API; see BillingClient.java):
// receives the details of the products asked for.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
