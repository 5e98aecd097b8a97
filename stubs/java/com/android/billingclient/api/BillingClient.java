// Stand-in for Google Play Billing's client (com.android.billingclient:billing, 5.x API): the library is served,
// but the Play Store service behind it can't be had here. Same names and calls as the real client; the stand-in
// client (BillingClientImpl) answers as a device with an empty Play account whose user closes the purchase sheet:
// nothing is bought, nothing is owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public abstract class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        /**
         * Makes the client that build() returns. The app never changes it; only code in this package
         * (a test, from the test tree) may put a client of its own in its place.
         */
        interface ClientMaker {
            BillingClient make(Context context, PurchasesUpdatedListener listener);
        }

        static ClientMaker clientMaker = BillingClientImpl::new;

        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return clientMaker.make(context, listener);
        }
    }
}
