/*
 * Holds the one merchant failure receiver in a shared instance and forwards failures to it. With
 * no receiver set, callMerchantFail drops the failure silently. Setting a new receiver replaces
 * the old one.
 */
package com.bramelio.plugin.manager.route;

import com.bramelio.plugin.api.PayResultReceiver;

public final class MerchantRouteManager {
    private static final MerchantRouteManager INSTANCE = new MerchantRouteManager();
    private PayResultReceiver payResultReceiver;

    public static MerchantRouteManager getInstance() {
        return INSTANCE;
    }

    public void setPayResultReceiver(PayResultReceiver payResultReceiver) {
        this.payResultReceiver = payResultReceiver;
    }

    public void callMerchantFail(String errorCode, String errorMsg) {
        if (payResultReceiver != null) {
            payResultReceiver.onPayFail(errorCode, errorMsg);
        }
    }
}
