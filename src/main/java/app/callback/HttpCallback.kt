package app.callback

import app.http.url.ResponseData

/**
 * 回调接口
 */
interface HttpCallback<in T> {

    /**
     * @param data 真正业务逻辑返回的字段，一般放bean
     * @param meta 记录整个返回的信息
     */
    fun onSuccess(data: T?, meta: ResponseData)

    /**
     * meta is nullable here, unlike in onSuccess, so implementations must handle it being absent.
     */
    fun onError(code: Int, msg: String, meta: ResponseData?)

}
