package app.util

import android.util.Base64

/**
 * Base64 text of bytes (one line, no wrapping) and back.
 */
object Base64Util {

    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    @JvmStatic
    @JvmOverloads
    fun decode(data: String?, flags: Int = Base64.DEFAULT): ByteArray = Base64.decode(data ?: "", flags)
}
