// Stand-in for Google Play Billing's client (com.android.billingclient:billing): the client that BillingClient.Builder
// builds. It answers as the Play Store would on a device whose Play account has bought nothing. Product details come
// from the store's catalogue of the app's products (the products and prices the developer set up in the store, each
// in Play's product JSON), which it fetches from the store's host, https://playstore.example/catalogue/<package>.json,
// the way the Play Store asks its servers: only the products asked for, of the type asked for, that the catalogue
// lists are answered, as Play does; no network gives SERVICE_UNAVAILABLE. No purchase is owned, and the purchase
// sheet is closed by the user (USER_CANCELED), so nothing is ever paid. Answers come on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class BillingClientImpl extends BillingClient {
    static final String CATALOGUE = "https://playstore.example/catalogue/";
    static final int SERVICE_UNAVAILABLE = 2;

    protected final Context context;
    protected final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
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
        new Thread(() -> {
            List<ProductDetails> list = new ArrayList<>();
            BillingResult answer;
            try {
                JSONArray products = catalogue().getJSONArray("products");
                for (QueryProductDetailsParams.Product asked : params.productList) {
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        if (asked.productId.equals(product.optString("productId")) && asked.productType.equals(product.optString("type"))) {
                            list.add(new ProductDetails(product.toString()));
                        }
                    }
                }
                answer = result(BillingResponseCode.OK, "");
            } catch (Exception e) {
                list.clear();
                answer = result(SERVICE_UNAVAILABLE, "The store can't be reached: " + e);
            }
            BillingResult done = answer;
            main.post(() -> listener.onProductDetailsResponse(done, list));
        }, "billing stand-in").start();
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), new ArrayList<>());
            return;
        }
        // The account has bought nothing: every purchase sheet of this client was closed unpaid.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        // The user closes the purchase sheet: nothing is bought.
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        return result(BillingResponseCode.OK, "");
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The store's catalogue of this app's products. */
    private JSONObject catalogue() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(CATALOGUE + context.getPackageName() + ".json").openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
