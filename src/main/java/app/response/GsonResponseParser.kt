/*
 * Parses a raw response string with Gson into the ResponseWrapper envelope, then either delivers
 * the typed payload through onSuccess or reports the server code through onError.
 */
package app.response

import app.http.url.ResponseData
import app.http.url.ResponseWrapper
import app.callback.HttpCallback
import app.error.ErrorCode
import app.log.IkLog
import app.network.model.RequestParams
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tech.fenmeria.nvwahttp.base.error.BadResponseException

class GsonResponseParser(private val gson: Gson) : ResponseParser {

    /**
     * Subclassing TypeToken keeps the generic ResponseWrapper<JsonElement> type available at
     * runtime.
     */
    private class ResponseType : TypeToken<ResponseWrapper<JsonElement>>()

    override fun <T> parse(meta: ResponseData, dataType: Type, request: RequestParams, callback: HttpCallback<T>) {
        val superType = ResponseType().type
        try {
            val bean = gson.fromJson<ResponseWrapper<JsonElement>>(meta.originStr, superType)
            // When data is null the whole original string is parsed as dataType, so responses
            // without that field still succeed.
            if (bean.isSuccess()) {
                // 没有data字段时，按整个返回串解析
                callback.onSuccess(if (bean.data == null)
                    gson.fromJson(meta.originStr, dataType)
                else
                    gson.fromJson(bean.data, dataType), meta)
            } else {
                IkLog.logError("NvwaHttp", "网络请求失败，msg = ${bean.getErrorMessage()}, code = ${bean.code}, trace_id = ${meta.traceId}, url = ${request.reqUrl}")
                callback.onError(bean.code, bean.getErrorMessage(), meta)
            }

        } catch (t: Throwable) {
            // Any Throwable in the try, including one thrown from the callback itself, is reported
            // as ERROR_PARSE, so onError can follow onSuccess.
            callback.onError(ErrorCode.ERROR_PARSE, "服务返回非json数据，解析失败", meta)
            IkLog.errorThrowable(BadResponseException("服务返回非json数据，解析失败, 数据为: ${meta.originStr}", t),
                    "服务返回非json数据，解析失败")
        }
    }
}
