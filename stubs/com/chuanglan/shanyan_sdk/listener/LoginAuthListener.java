/*
 * Stand-in for the ShanYan one-tap carrier login SDK (com.chuanglan.shanyan_sdk; not served by Maven
 * Central; it needs a SIM card and the carrier's network): told the outcome of the login token request.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
