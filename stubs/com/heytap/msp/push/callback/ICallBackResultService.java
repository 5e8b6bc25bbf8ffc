/*
 * Stand-in for OPPO (HeyTap) push (com.heytap.msp.push; not served by Maven Central, and it needs
 * OPPO's system push service): told the outcome of each request.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
