/*
 * Negative client-side codes that parsers pass to HttpCallback.onError.
 */
package app.error

object ErrorCode {
    const val ERROR_NETWORK = -470
    const val ERROR_UNKNOWN = -1
    const val ERROR_PARSE = -510 //解析数据错误
}
