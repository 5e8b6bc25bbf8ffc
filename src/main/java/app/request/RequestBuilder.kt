package app.request

import app.network.model.RequestParams

/**
 * Turns an annotated bean and its resolved url and content type into RequestParams.
 */
interface RequestBuilder {
    /**
     * @param params bean实例
     * @param config 请求的url与contentType配置
     */
    fun build(params: Any, config: RequestConfig): RequestParams
}
