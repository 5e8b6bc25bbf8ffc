package com.garnevio.xiangyue.base.util

import android.content.Context
import app.util.CommonToast

/** A short toast of msg (nothing for null). */
fun Context.showToast(msg: String?) {
    if (msg != null) CommonToast.showShort(msg)
}
