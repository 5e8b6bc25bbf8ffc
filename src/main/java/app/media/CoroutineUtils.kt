@file:JvmName("CoroutineUtils")

package app.media

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import l.g2.a
import m.b.j3
import m.b.u0
import m.b.v0

fun createScope(context: CoroutineContext): u0 {
    // plus keeps right-hand elements, so entries in context override same-key ones from j3.c(null,
    // 1, null).
    return v0.a(j3.c(null, 1, null).plus(context))
}

fun createExceptionHandler(): CoroutineExceptionHandler {
    return object : a(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only prints the stack trace; the failure is not rethrown.
            exception.printStackTrace()
        }
    }
}
