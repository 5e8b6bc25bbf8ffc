/*
 * Holds a traceroute outcome's code and message, with a factory that gives the default failure
 * result with code -1.
 */
package app.traceroute

data class TraceRouteResult(
    var code: Int,
    var message: String
) {
    /**
     * 静态工厂
     */
    companion object Factory {
        /**
         * 创建默认的失败结果
         *
         * @return 默认的失败结果
         */
        fun createDefault() = TraceRouteResult(-1, "")
    }
}
