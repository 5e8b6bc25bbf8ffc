package com.garnevio.xiangyue.rmbasecomponent.utils

import app.util.CommonToast

/** Shows this text as a short toast. */
fun String.shortToast() = CommonToast.showShort(this)
