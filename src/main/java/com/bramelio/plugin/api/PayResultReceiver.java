package com.bramelio.plugin.api;

/** Implemented by the merchant to hear of a failed payment. */
public interface PayResultReceiver {
    /**
     * errorCode is an error-code name such as PE007.
     */
    void onPayFail(String errorCode, String errorMsg);
}
