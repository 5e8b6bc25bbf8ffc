/*
 * Stand-in for Tencent X5 (TBS) web WebChromeClient (it hands the system client calls on to X5-typed ones) (the X5 SDK is not served by Maven Central and its engine
 * is native): here X5 runs on the system android.webkit web view, so this wraps its counterpart.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient extends android.webkit.WebChromeClient {
    public abstract static class FileChooserParams {
        public static final int MODE_OPEN = 0;
        public static final int MODE_OPEN_MULTIPLE = 1;

        public abstract int getMode();

        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract Intent createIntent();
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged(WebView.of(view), newProgress);
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(WebView.of(view), title);
    }

    @Override
    public final void onCloseWindow(android.webkit.WebView window) {
        onCloseWindow(WebView.of(window));
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView webView, final android.webkit.ValueCallback<Uri[]> callback,
                                           final android.webkit.WebChromeClient.FileChooserParams params) {
        return onShowFileChooser(WebView.of(webView), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                callback.onReceiveValue(value);
            }
        }, params == null ? null : new FileChooserParams() {
            @Override
            public int getMode() {
                return params.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return params.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return params.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return params.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return params.getFilenameHint();
            }

            @Override
            public Intent createIntent() {
                return params.createIntent();
            }
        });
    }
}
