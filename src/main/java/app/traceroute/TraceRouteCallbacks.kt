/*
 * Adapts TraceRouteListener to optional Kotlin lambdas: each callback invokes its matching lambda
 * if one was set and does nothing otherwise.
 */
package app.traceroute

class TraceRouteCallbacks : TraceRouteListener {
    /**
     * Each setter replaces the previous lambda, so only the last one set for a callback is called.
     */
    private var onFailed: ((code: Int, reason: String) -> Unit)? = null
    private var onSuccess: ((result: TraceRouteResult) -> Unit)? = null
    private var onUpdate: ((result: String) -> Unit)? = null

    override fun onFailed(code: Int, reason: String) {
        onFailed?.invoke(code, reason)
    }

    override fun onSuccess(traceRouteResult: TraceRouteResult) {
        onSuccess?.invoke(traceRouteResult)
    }

    override fun onUpdate(result: String) {
        onUpdate?.invoke(result)
    }

    fun setOnFailed(failed: (code: Int, reason: String) -> Unit) {
        onFailed = failed
    }

    fun setOnSuccess(success: (result: TraceRouteResult) -> Unit) {
        onSuccess = success
    }

    fun setOnUpdate(update: (result: String) -> Unit) {
        onUpdate = update
    }
}
