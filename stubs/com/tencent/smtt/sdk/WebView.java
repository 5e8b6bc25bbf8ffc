/*
 * Stand-in for Tencent X5 (TBS) web WebView (the X5 SDK is not served by Maven Central and its engine
 * is native): here X5 runs on the system android.webkit web view, so this wraps its counterpart.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static WebView of(android.webkit.WebView view) {
        return view instanceof WebView ? (WebView) view : null;
    }
}
