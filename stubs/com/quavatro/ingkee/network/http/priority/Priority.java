package com.quavatro.ingkee.network.http.priority;

/**
 * Stand-in for the ingkee network SDK's request priority (not served). Only the value the request
 * annotations and configs use.
 */
public enum Priority {
    NORMAL
}
