/*
 * Stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk; not served by Maven
 * Central; it needs a SIM card and the carrier's network): told the outcome of init.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
