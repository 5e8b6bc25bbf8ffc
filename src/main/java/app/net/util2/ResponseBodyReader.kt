/*
 * Reads an OkHttp response body into a string. It buffers the whole body first and decodes it with
 * the Content-Type charset, falling back to UTF-8.
 */
package app.net.util2

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import java.io.IOException
import java.nio.charset.Charset

object ResponseBodyReader {

    @JvmStatic
    fun readBodyString(response: Response?): String? {
        if (response == null) {
            return null
        }
        var result: String? = null
        var source: BufferedSource? = null
        var buffer: Buffer? = null
        val responseBody: ResponseBody? = response.body()

        source = responseBody?.source()
        try {
            // If buffering throws IOException, the error is only printed and whatever bytes were
            // buffered are still decoded.
            source?.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        } catch (e: IOException) {
            e.printStackTrace()
        }

        buffer = source?.buffer()

        var charset: Charset = Charsets.UTF_8
        val contentType: MediaType? = response.body()?.contentType()
        if (contentType != null) {
            charset = contentType.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        }

        // readString consumes the buffered bytes. A null body leaves buffer null, so the result is
        // null.
        result = buffer?.readString(charset)

        return result
    }

}
