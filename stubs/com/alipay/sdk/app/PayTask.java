/*
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served by Maven Central; payment is
 * billing). No payment service is reached and nothing is ever paid here: payV2 answers the
 * user-cancelled status 6001. Only a test may make the next call answer otherwise, through
 * setNextResultStatusForTest; the app's own order polling still decides whether an order is paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public static void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
