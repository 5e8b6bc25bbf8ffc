/*
 * Resolves a request class's URL and content type from its RequestUrl annotation, so builders get
 * both from one RequestConfig.
 */
package app.request

import app.serviceinfo.ServiceInfoManager
import tech.fenmeria.network.IKNetworkManager
import tech.fenmeria.nvwahttp.base.error.BadRequestException

class RequestConfig(@JvmField var url: String, @JvmField var contentType: IKNetworkManager.BUILD_TYPE) {
    companion object FACTORY {
        @Throws(BadRequestException::class)
        fun create(rqParams: Any): RequestConfig {
            // The annotation is read from the runtime class; a class without it cannot be sent.
            val annotation = rqParams::class.java.getAnnotation(RequestUrl::class.java)
            if (annotation == null) {
                throw BadRequestException("网络请求数据类${rqParams::class.java.canonicalName}必须使用 @Request 注解")
            }
            val urlKey = annotation.urlKey
            if (urlKey.isBlank()) {
                throw BadRequestException("网络请求数据类${rqParams::class.java.canonicalName}的 @Request 注解携带的urlKey不能为空值")
            }


            // The service-info entry wins; backupUrl is used only when that lookup is blank, and a
            // blank result from both throws BadRequestException.
            var url: String = ServiceInfoManager.getInstance().getUrl(urlKey)
            if (url.isBlank()) {
                url = annotation.backupUrl
            }
            if (url.isBlank()) {
                throw BadRequestException("serviceInfo 里获取不到 KEY=$urlKey 对应的url，请联系服务端配置好serviceInfo")
            }

            return RequestConfig(url, annotation.contentType)
        }
    }
}
