/*
 * Stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk; not served by Maven
 * Central; it needs a SIM card and the carrier's network): told the outcome of the phone-number prefetch.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
