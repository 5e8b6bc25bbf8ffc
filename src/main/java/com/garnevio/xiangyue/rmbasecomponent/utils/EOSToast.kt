package com.garnevio.xiangyue.rmbasecomponent.utils

/** The app's toasts (app.util.CommonToast: showShort, showLong) under the name their callers import. */
typealias EOSToast = app.util.CommonToast
