// Stand-in for Google Play Billing's client (com.android.billingclient:billing, 5.x API; see BillingClient.java):
// a product's details as Play describes them (read from Play's JSON).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String jsonString;
    private final String productId;
    private final String productType;
    private final String title;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        JSONObject json = new JSONObject(jsonString);
        productId = json.optString("productId");
        productType = json.optString("type");
        if (productId.isEmpty()) {
            throw new IllegalArgumentException("Product id cannot be empty.");
        }
        if (productType.isEmpty()) {
            throw new IllegalArgumentException("Product type cannot be empty.");
        }
        // Play's ProductDetails also reads the name, the description and the one-time purchase
        // offer; this stub keeps only the title and the subscription offers.
        title = json.optString("title");
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + jsonString + "'}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final List<String> offerTags = new ArrayList<>();
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            offerToken = json.getString("offerIdToken");
            JSONArray tags = json.optJSONArray("offerTags");
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    offerTags.add(tags.getString(i));
                }
            }
            pricingPhases = new PricingPhases(json.getJSONArray("pricingPhases"));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList = new ArrayList<>();

        PricingPhases(JSONArray phases) {
            for (int i = 0; i < phases.length(); i++) {
                JSONObject phase = phases.optJSONObject(i);
                if (phase != null) {
                    pricingPhaseList.add(new PricingPhase(phase));
                }
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final String billingPeriod;

        PricingPhase(JSONObject json) {
            formattedPrice = json.optString("formattedPrice");
            // Play's PricingPhase also gives the price in micros, the currency code, the billing
            // cycle count and the recurrence mode; only these two fields are kept here.
            billingPeriod = json.optString("billingPeriod");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
