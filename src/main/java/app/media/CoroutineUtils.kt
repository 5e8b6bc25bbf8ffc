package app.media

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Kotlin callers write CoroutineUtils.createScope(...) / CoroutineUtils.createExceptionHandler(). */
object CoroutineUtils {
    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope {
        // plus keeps right-hand elements, so entries in context override same-key ones from the
        // SupervisorJob.
        return CoroutineScope(SupervisorJob().plus(context))
    }

    @JvmStatic
    fun createExceptionHandler(): CoroutineExceptionHandler {
        return object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // Only prints the stack trace; the failure is not rethrown.
                exception.printStackTrace()
            }
        }
    }
}
