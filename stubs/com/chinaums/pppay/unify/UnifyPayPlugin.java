/*
 * Stand-in for China UMS UnifyPay's UnifyPayPlugin (not served by Maven Central; payment is
 * billing). The real plugin hands the order to a payment app; no payment app or service is
 * reached here and nothing is ever paid: a request is only kept as the last one sent, and the
 * app's own order polling finds the order unpaid.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private UnifyPayRequest lastRequest;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
    }
}
