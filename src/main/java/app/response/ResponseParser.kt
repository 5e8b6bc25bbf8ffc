/*
 * Converts a received response into HttpCallback calls for the given target type.
 */
package app.response

import app.http.url.ResponseData
import app.callback.HttpCallback
import app.network.model.RequestParams
import java.lang.reflect.Type

interface ResponseParser {
    fun <T> parse(meta: ResponseData, dataType: Type, request: RequestParams, callback: HttpCallback<T>)
}
