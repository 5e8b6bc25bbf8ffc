/*
 * Stand-in for vivo push (com.vivo.push; not served by Maven Central, and it needs vivo's system
 * push service): told the outcome of turning push on.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
