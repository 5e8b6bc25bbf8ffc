/*
 * Turns a FileRequest into a NetRequest whose reqUrl carries the global common parameters and then
 * the request's own queries.
 */
package app.request

import app.atom.model.AtomManager
import app.http.url.UrlHelper
import app.http.url.appendParams
import app.network.model.RequestParams
import app.network.request.NetRequest
import tech.fenmeria.nvwahttp.base.error.BadResponseException

class FileRequestBuilder : RequestBuilder {
    override fun build(params: Any, config: RequestConfig): RequestParams {
        // Only FileRequest and its subclasses are accepted; anything else fails with
        // BadResponseException.
        if (params !is FileRequest) {
            throw BadResponseException(params.javaClass.toString() + " 不是" + FileRequest::class + " 的子类}")
        }

        return NetRequest().apply {
            val queries = params.queries
            this.reqUrl = config.url.appendParams(AtomManager.getInstance().config.commonParams).let {
                // A null or empty queries map leaves the URL with the common parameters only.
                if (!queries.isNullOrEmpty()) {
                    UrlHelper.appendParams(it, queries)
                } else {
                    it
                }
            }
            this.url = params.file.path
            this.filePath = "application/octet-stream"
        }
    }

}
