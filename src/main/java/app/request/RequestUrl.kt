/*
 * Marks a request class with its service-info key, fallback URL and body format, defaulting to
 * JSON; kept at runtime for RequestConfig.create.
 */
package app.request

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import tech.fenmeria.network.IKNetworkManager

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestUrl(
        val backupUrl: String = "",
        val contentType: IKNetworkManager.BUILD_TYPE = IKNetworkManager.BUILD_TYPE.JSON,
        val urlKey: String
)
