/*
 * Rx response item: meta keeps the raw ResponseData, and message reads its originStr, which is
 * null when meta is unset.
 */
package app.net.model

import app.http.url.ResponseData
import app.http.url.ResponseWrapper

class RxNetResponse<T> : ResponseWrapper<T>() {

    var meta : ResponseData? = null

    val message: String?
        get() = meta?.originStr

    fun getResponseInfo(): ResponseData? = meta
}
