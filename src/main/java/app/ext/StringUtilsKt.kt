/*
 * Measures and trims strings by their GBK byte length, and runs callbacks only for non-empty or
 * non-blank strings.
 */
package app.ext

import java.nio.charset.Charset

// 逐个去掉末尾字符，直到 GBK 字节长度不超过 maxBytes
fun truncateByBytes(srcStr: String, maxBytes: Int): String {
    var result = srcStr
    // The whole string is re-encoded on each pass. For example, "ab中" is 4 GBK bytes, so with
    // maxBytes 3 one char is dropped, giving "ab".
    while (result.byteLength() > maxBytes) {
        result = result.substring(0, result.length - 1)
    }
    return result
}

// 按 GBK 编码计算字节长度，null 或空串为 0
fun String?.byteLength(): Int {
    return if (this.isNullOrEmpty()) 0 else this.toByteArray(Charset.forName("GBK")).size
}

inline fun String?.ifNotEmpty(action: (String) -> Unit) {
    if (this != null && this.isNotEmpty()) action(this)
}

/**
 * Unlike ifNotEmpty, a whitespace-only string skips the action.
 */
inline fun String?.ifNotBlank(action: (String) -> Unit) {
    if (!this.isNullOrBlank()) action(this)
}

fun String?.isNotNullOrEmpty() = this != null && this.isNotEmpty()
