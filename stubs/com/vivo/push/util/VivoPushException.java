/*
 * Stand-in for vivo push (com.vivo.push; not served by Maven Central, and it needs vivo's system
 * push service): an SDK failure.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
