/*
 * Sends GET, POST and file-upload requests built from a caller's parameter object and delivers
 * parsed results to a callback. Each send path first derives a RequestConfig from the parameters
 * and builds the request with a matching builder. It then hands the request to IKNetworkManager
 * and, when a response arrives, wraps the text with its trace id and headers in ResponseData for
 * GsonResponseParser to turn into the target type. The plain entries take the target type as a
 * Class, while the ByType entries resolve it from the callback's generic type argument. All
 * parsing shares the one gson instance from Jsons.
 */
package app.http

import app.callback.HttpCallback
import app.callback.ProgressCallback
import app.http.url.ResponseData
import app.json.Jsons
import app.net.util2.ResponseBodyReader
import app.network.callback.ResponseCallback
import app.network.callback.ResultCallback
import app.request.FileRequestBuilder
import app.request.GetRequestBuilder
import app.request.PostRequestBuilder
import app.request.RequestConfig
import app.response.GsonResponseParser
import com.google.common.reflect.TypeToken
import okhttp3.Headers
import okhttp3.Response
import tech.fenmeria.network.IKNetworkManager
import app.network.request.NetRequest
import tech.fenmeria.nvwahttp.base.error.BadRequestException
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * 网络请求入口类，开发者使用该类进行网络请求
 */
object NvwaHttp {

    /**
     * 日志TAG
     */
    const val LOG_TAG = "NvwaHttp"

    /**
     * Json解析工具
     */
    private val gson = Jsons.getGson()

    /**
     * The Class argument is passed on as the Type the parser decodes into, so get and getByType
     * share one send path.
     */
    @JvmStatic
    fun <E> get(rqParams: Any, clazz: Class<E>, callback: HttpCallback<E>) {
        sendGet(rqParams, clazz, callback)
    }

    @JvmStatic
    private fun <E> sendGet(rqParams: Any, type: Type, callback: HttpCallback<E>) {
        // A BadRequestException while building the config is reported as -470 with its message
        // (empty if none), and no request is sent; other exceptions from create propagate to the
        // caller.
        val requestConfig: RequestConfig
        try {
            requestConfig = RequestConfig.FACTORY.create(rqParams)
        } catch (e: BadRequestException) {
            e.printStackTrace()
            callback.onError(-470, e.message ?: "", null)
            return
        }

        // The same built request is sent and later passed to the parser together with the target
        // type.
        val get = GetRequestBuilder().build(rqParams, requestConfig)

        IKNetworkManager.getInstance().get(get, object : ResultCallback<String> {
            override fun onSuccess(traceId: String, headers: Headers, response: String) {
                GsonResponseParser(gson).parse(
                    ResponseData(response, traceId, headers),
                    type,
                    get,
                    callback
                )
            }

            // Transport failures reach the caller with the manager's code and message and null
            // data; the cause is only printed.
            override fun onError(errorCode: Int, errorMsg: String, cause: Throwable?) {
                cause?.printStackTrace()
                callback.onError(errorCode, errorMsg, null)
            }
        })
    }

    /**
     * A callback declared as a subclass of HttpCallback<List<User>> resolves to List<User>, a
     * generic argument that a Class parameter cannot carry.
     */
    @JvmStatic
    fun <E> getByType(rqParams: Any, callback: HttpCallback<E>) {
        // The entity type is looked up from the callback's runtime class against HttpCallback, not
        // from a Class argument.
        val entityType = arrayOf(TypeToken.of(callback.javaClass).resolveType(HttpCallback::class.java.typeParameters[0]).type)
            .filter { it !is TypeVariable<*> }

        // If the callback's class leaves the type argument unbound, resolution yields a
        // TypeVariable, which the filter drops; the callback then gets -1 and the exception is
        // still thrown to the caller.
        if (entityType.isEmpty()) {
            val msg = "无法从${callback.javaClass}中解析泛型参数"
            callback.onError(-1, msg, null)
            throw RuntimeException(msg)
        }
        val type = entityType[0]
        sendGet(rqParams, type, callback)
    }

    /**
     * Mirrors get but sends through the POST builder and the manager's post call.
     */
    @JvmStatic
    fun <E> post(rqParams: Any, clazz: Class<E>, callback: HttpCallback<E>) {
        sendPost(rqParams, clazz, callback)
    }

    @JvmStatic
    private fun <E> sendPost(rqParams: Any, type: Type, callback: HttpCallback<E>) {
        val requestConfig: RequestConfig
        try {
            requestConfig = RequestConfig.FACTORY.create(rqParams)
        } catch (e: BadRequestException) {
            e.printStackTrace()
            callback.onError(-470, e.message ?: "", null)
            return
        }

        val post = PostRequestBuilder().build(rqParams, requestConfig)

        IKNetworkManager.getInstance().post(post, object : ResultCallback<String> {
            override fun onSuccess(traceId: String, headers: Headers, response: String) {
                GsonResponseParser(gson).parse(
                    ResponseData(response, traceId, headers),
                    type,
                    post,
                    callback
                )
            }

            override fun onError(errorCode: Int, errorMsg: String, cause: Throwable?) {
                cause?.printStackTrace()
                callback.onError(errorCode, errorMsg, null)
            }
        })
    }

    /**
     * Resolves the entity type the same way as getByType before sending as POST.
     */
    @JvmStatic
    fun <E> postByType(rqParams: Any, callback: HttpCallback<E>) {
        val entityType = arrayOf(TypeToken.of(callback.javaClass).resolveType(HttpCallback::class.java.typeParameters[0]).type)
            .filter { it !is TypeVariable<*> }

        if (entityType.isEmpty()) {
            val msg = "无法从${callback.javaClass}中解析泛型参数"
            callback.onError(-1, msg, null)
            throw RuntimeException(msg)

        }
        val type = entityType[0]
        sendPost(rqParams, type, callback)
    }


    /**
     * Uploads report start, progress, result and error through the ProgressCallback.
     */
    @JvmStatic
    fun <E> upload(rqParams: Any, clazz: Class<E>, callback: ProgressCallback<E>) {
        sendUpload(rqParams, clazz, callback)
    }

    @JvmStatic
    private fun <E> sendUpload(rqParams: Any, type: Type, callback: ProgressCallback<E>) {
        val requestConfig: RequestConfig
        try {
            requestConfig = RequestConfig.FACTORY.create(rqParams)
        } catch (e: BadRequestException) {
            e.printStackTrace()
            callback.onError(-470, e.message ?: "", null)
            return
        }

        // uploadFile() takes a NetRequest, so this cast throws ClassCastException if the builder
        // returns another request type.
        val post = FileRequestBuilder().build(rqParams, requestConfig) as NetRequest

        // uploadFile hands back the raw OkHttp Response, so the body is read and parsed here
        // rather than by the manager.
        IKNetworkManager.getInstance().uploadFile(post, object : ResponseCallback {
            override fun onStart() {
                callback.onStart()
            }

            override fun onResponse(traceId: String, response: Response) {
                // isSuccessful holds for status codes 200 to 299; only then is the body read.
                if (response.isSuccessful) {
                    val jsonString = ResponseBodyReader.readBodyString(response)
                    // A null or blank body is reported as -510 without invoking the parser.
                    if (jsonString.isNullOrBlank()) {
                        val msg = "网络框架解析异常，无法获取回包数据"
                        callback.onError(-510, msg, null)
                        return
                    }

                    GsonResponseParser(gson).parse(
                        ResponseData(jsonString, traceId, response.headers()),
                        type,
                        post,
                        callback
                    )
                }
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                callback.onError(errorCode, errorMsg, null)
            }


            // Progress values are forwarded unchanged.
            override fun onProgress(
                writtenLength: Long,
                totalLength: Long,
                faceProgress: Boolean,
                percent: Int
            ) {
                callback.onProgress(writtenLength, totalLength, faceProgress, percent)
            }
        })
    }

    @JvmStatic
    fun <E> uploadByType(rqParams: Any, callback: ProgressCallback<E>) {
        // Resolved against HttpCallback like the other ByType entries; an empty result reports -1,
        // then throws.
        val entityType = arrayOf(TypeToken.of(callback.javaClass).resolveType(HttpCallback::class.java.typeParameters[0]).type)
            .filter { it !is TypeVariable<*> }

        if (entityType.isEmpty()) {
            val msg = "无法从${callback.javaClass}中解析泛型参数"
            callback.onError(-1, msg, null)
            throw RuntimeException(msg)

        }
        val type = entityType[0]
        sendUpload(rqParams, type, callback)
    }

}
