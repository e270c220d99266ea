package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play billing's purchase. */
public class Purchase {

    private final String orderId;
    private final String purchaseToken;
    private final String sku;

    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        /**
         * Carries no response code here, unlike the library's result, which also has one.
         */
        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
