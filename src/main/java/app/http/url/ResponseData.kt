/*
 * Holds a response's raw text with its trace id and headers.
 */
package app.http.url

import okhttp3.Headers

class ResponseData(@JvmField val originStr: String, @JvmField val traceId: String, @JvmField val headers: Headers){


}
