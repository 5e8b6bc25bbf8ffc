package com.garnevio.xiangyue.commoncomponent.coroutine

import app.log.IkLog
import kotlinx.coroutines.CoroutineExceptionHandler

/** For requests whose failure only needs logging: the exception is logged and dropped. */
val handler = CoroutineExceptionHandler { _, throwable ->
    IkLog.logError("CoroutineHandler", throwable.toString())
}
