/*
 * Stand-in for China UMS UnifyPay's UnifyPayRequest (not served by Maven Central; payment is
 * billing): what to pay through which channel ("04" is the Alipay mini program).
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
