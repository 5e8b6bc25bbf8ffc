package com.quavatro.ingkee.network.http;

/**
 * Stand-in for the ingkee network SDK's bind condition (not served): when a bound request field is
 * sent. Only the value the request annotations use.
 */
public enum When {
    ALWAYS
}
