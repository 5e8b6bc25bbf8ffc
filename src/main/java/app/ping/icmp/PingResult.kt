/*
 * Wraps raw ping output as a PingResult: create decides success from the text, then stores either
 * a status code and message or a parsed statistics object.
 */
package app.ping.icmp

/**
 * 将 ping 执行结果包装为 PingResult 对象
 */
class PingResult {
    var code: Int = 0
    var message = ""
    var result: PingResultParser? = null

    companion object ResultFactory {
        fun create(pingResultStr: String?): PingResult {
            // Fails on null or blank text, on "unknown host" or "inaccessible" in any letter case,
            // or when the "ping statistics" summary is absent.
            val isFailed =
                pingResultStr == null || pingResultStr.isBlank() || pingResultStr.contains(
                    "unknown host",
                    true
                ) || pingResultStr.contains("inaccessible", true) || !pingResultStr.contains(
                    "ping statistics",
                    true
                )
            return if (isFailed) {
                PingResult().also {
                    it.code = 500
                    it.message = pingResultStr ?: "ping 执行失败"
                    it.result = PingResultParser()
                }
            } else {
                PingResult().also {
                    it.code = 0
                    it.result = PingResultParser.parse(pingResultStr!!)
                }
            }
        }
    }
}
