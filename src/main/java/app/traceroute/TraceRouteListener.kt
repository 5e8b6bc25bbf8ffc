package app.traceroute

/**
 * Callers implement this directly or use TraceRouteCallbacks to supply lambdas.
 */
interface TraceRouteListener {
    /**
     * 失败回调
     *
     * @param reason 失败原因
     */
    fun onFailed(code: Int, reason: String)

    /**
     * 成功回调
     *
     * @param traceRouteResult 路由追踪结果
     */
    fun onSuccess(traceRouteResult: TraceRouteResult)

    fun onUpdate(result: String)
}
