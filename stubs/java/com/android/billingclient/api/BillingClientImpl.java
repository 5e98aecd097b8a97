// Stand-in for Google Play Billing's client (com.android.billingclient:billing): the client that BillingClient.Builder
// builds. It answers as a device with an empty Play account: every subscription asked for is offered with one monthly
// base plan at one plain price (a one-time product with no price), no purchase is owned, and the purchase sheet is
// closed by the user (USER_CANCELED), so nothing is ever paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BillingClientImpl extends BillingClient {
    static final String FORMATTED_PRICE = "US$4.99";

    protected final Context context;
    protected final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override
    public void endConnection() {
        ready = false;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>());
            return;
        }
        List<ProductDetails> list = new ArrayList<>();
        try {
            for (QueryProductDetailsParams.Product product : params.productList) {
                list.add(new ProductDetails(productJson(product.productId, product.productType).toString()));
            }
        } catch (JSONException e) {
            listener.onProductDetailsResponse(result(BillingResponseCode.ERROR, e.getMessage()), new ArrayList<>());
            return;
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list);
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        // The user closes the purchase sheet: nothing is bought.
        listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
        return result(BillingResponseCode.OK, "");
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    static JSONObject productJson(String productId, String productType) throws JSONException {
        JSONObject json = new JSONObject()
                .put("productId", productId)
                .put("type", productType)
                .put("title", productId);
        if (ProductType.SUBS.equals(productType)) {
            JSONObject phase = new JSONObject()
                    .put("formattedPrice", FORMATTED_PRICE)
                    .put("billingPeriod", "P1M");
            JSONObject offer = new JSONObject()
                    .put("offerIdToken", productId + ":base")
                    .put("offerTags", new JSONArray(Collections.singletonList("base")))
                    .put("pricingPhases", new JSONArray().put(phase));
            json.put("subscriptionOfferDetails", new JSONArray().put(offer));
        }
        return json;
    }
}
