/*
 * Stand-in for Tencent X5 (TBS) web WebSettings (its cache-mode constants; a web view's settings are the system ones) (the X5 SDK is not served by Maven Central and its engine
 * is native): here X5 runs on the system android.webkit web view, so this wraps its counterpart.
 */
package com.tencent.smtt.sdk;

public abstract class WebSettings {
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;
}
