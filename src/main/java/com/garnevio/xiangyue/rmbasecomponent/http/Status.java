/*
 * Four fixed status values plus a static Robust patch hook.
 */
package com.garnevio.xiangyue.rmbasecomponent.http;

import com.meituan.robust.ChangeQuickRedirect;

public enum Status {
    SUCCESS, ERROR, LOADING, UNLOADING;

    public static ChangeQuickRedirect changeQuickRedirect;
}
