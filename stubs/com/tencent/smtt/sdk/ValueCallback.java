/*
 * Stand-in for Tencent X5 (TBS) web ValueCallback (the X5 SDK is not served by Maven Central and its engine
 * is native): here X5 runs on the system android.webkit web view, so this wraps its counterpart.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
