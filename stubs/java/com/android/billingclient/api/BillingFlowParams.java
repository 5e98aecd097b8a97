// Stand-in for Google Play Billing's client (com.android.billingclient:billing, 5.x API; see BillingClient.java):
// what a purchase flow buys: the product and offer, and for a plan change the old purchase and proration mode.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public @interface ProrationMode {
        int UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY = 0;
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
        int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        int IMMEDIATE_WITHOUT_PRORATION = 3;
        int DEFERRED = 4;
        int IMMEDIATE_AND_CHARGE_FULL_PRICE = 5;
    }

    public static class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        public BillingFlowParams build() {
            if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(productDetailsParamsList, subscriptionUpdateParams);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (offerToken == null && productDetails.getSubscriptionOfferDetails() != null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }

    public static class SubscriptionUpdateParams {
        final String oldPurchaseToken;
        final int replaceProrationMode;

        SubscriptionUpdateParams(String oldPurchaseToken, int replaceProrationMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.replaceProrationMode = replaceProrationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String oldPurchaseToken;
            private int replaceProrationMode = ProrationMode.UNKNOWN_SUBSCRIPTION_UPGRADE_DOWNGRADE_POLICY;

            Builder() {
            }

            public Builder setOldPurchaseToken(String purchaseToken) {
                this.oldPurchaseToken = purchaseToken;
                return this;
            }

            public Builder setReplaceProrationMode(int replaceProrationMode) {
                this.replaceProrationMode = replaceProrationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                if (oldPurchaseToken == null || oldPurchaseToken.isEmpty()) {
                    throw new IllegalArgumentException("Old purchase token must be provided.");
                }
                return new SubscriptionUpdateParams(oldPurchaseToken, replaceProrationMode);
            }
        }
    }
}
