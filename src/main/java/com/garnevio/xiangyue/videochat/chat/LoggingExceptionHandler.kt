/*
 * Coroutine exception handler registered under CoroutineExceptionHandler.Key that catches uncaught
 * coroutine exceptions and writes them to IkLog at info level with the tag LRZ, instead of letting
 * them reach the thread's default handler.
 */
package com.garnevio.xiangyue.videochat.chat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import app.log.IkLog

class LoggingExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (PatchProxy.proxy(arrayOf(context, exception), this, changeQuickRedirect, false, 694, arrayOf<Class<*>>(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // The logged text is the cause's toString result followed directly by the exception
        // message, with no separator between them.
        IkLog.logInfo("LRZ", exception.cause.toString() + exception.message)
    }
}
