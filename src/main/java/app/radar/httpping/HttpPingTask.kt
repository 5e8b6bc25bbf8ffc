/*
 * Runs one timed HTTP POST per target address and reports the outcome through DialRadarReporter.
 * Each detect call builds a fresh metric model and client, and a TimingEventListener writes phase
 * costs into the model while the call runs. The response body is read fully inside use, so body
 * timing completes and the response closes, then the filled model is serialized into radar_data.
 * Success reports resp_code 0, while any exception is mapped by toErrorCode and reported with
 * whatever partial metrics were set. onFinish runs after either report.
 */
package app.radar.httpping

import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.io.IOException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLException
import javax.security.cert.CertificateException

import app.ping.radar.DialRadarReporter
import app.ping.radar.DialRadarResult
import app.log.IkLog
import app.net.util.SslConfig as SSLFactory
import probe.util.buildKey
import probe.util.toStringOrJson

import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import tech.fenmeria.radar.core.base.BaseDetectTask
import tech.fenmeria.radar.core.scheduler.Schedulers

class HttpPingTask(
    params: HttpPingConfig,
    dialRadarName: String,
    scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke()
) : BaseDetectTask<HttpPingConfig>(params, dialRadarName, scheduler) {

    /**
     * A client is built per probe so the listener and its timestamps belong to one call. The pool
     * keeps at most one idle connection and lets it expire after 1 ms. With retry disabled, a
     * connection failure surfaces as an exception instead of a second attempt.
     */
    private fun buildClient(metric: HttpMetricModel): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .cache(null)
            .eventListener(TimingEventListener(metric))
            .connectionPool(ConnectionPool(1, 1, TimeUnit.MILLISECONDS))
            .sslSocketFactory(SSLFactory.sslContext.socketFactory, SSLFactory.trustManager)
            .hostnameVerifier(SSLFactory.hostnameVerifier)
            .retryOnConnectionFailure(false)
            .build()
    }

    /**
     * Used both as the report mode and as part of the task key.
     */
    override fun type() = "httpping"

    override fun detect(
        address: String,
        params: HttpPingConfig,
        parentTaskTag: String,
        onFinish: () -> Unit
    ) {
        val metric = HttpMetricModel()
        val client = buildClient(metric)
        // Set before try so the failure report has a start time even when building the request
        // throws; for example, an unparsable address makes url() throw IllegalArgumentException,
        // which maps to 10000.
        var startTs = System.currentTimeMillis()
        try {
            // The body is body_size zero bytes sent as octet-stream, so 1024 gives a 1 KiB upload
            // and 0 gives an empty body; no-cache asks caches along the way not to serve a stored
            // reply.
            val request = Request.Builder()
                .cacheControl(CacheControl.Builder().noCache().build())
                .url(address)
                .post(
                    RequestBody.create(
                        MediaType.parse("application/octet-stream"), ByteArray(params.body_size.toInt())
                    )
                ).build()
            // Reset after building, so the reported span covers only execution and body reading.
            startTs = System.currentTimeMillis()
            // execute blocks and returns a response for any HTTP status, so a 404 or 500 still
            // takes the success path with resp_code 0.
            val rs = client.newCall(request).execute()
            rs.use {
                // Read the whole response body so its timing is recorded
                rs.body()?.source()?.request(Long.MAX_VALUE)
                rs.body()?.source()?.buffer()?.readString(Charsets.UTF_8)
            }
            val endTs = System.currentTimeMillis()
            val results = toStringOrJson(metric)
            IkLog.logDebug(TAG, "http ping 拨测结束，结果：$results")
            DialRadarReporter.report(
                DialRadarResult().apply {
                    mode = type()
                    task_id = buildKey(parentTaskTag, sequence, type())
                    dial_radar_name = dialRadarName
                    start_time = startTs
                    end_time = endTs
                    host = address
                    resp_code = 0
                    resp_error_msg = ""
                    radar_data = results
                }
            )
        } catch (e: Exception) {
            val endTs = System.currentTimeMillis()
            val results = toStringOrJson(metric)
            IkLog.logInfo(TAG, "http ping 失败[$e]，结果：$results")
            DialRadarReporter.report(
                DialRadarResult().apply {
                    mode = type()
                    task_id = buildKey(parentTaskTag, sequence, type())
                    dial_radar_name = dialRadarName
                    start_time = startTs
                    end_time = endTs
                    host = address
                    // A DNS failure gives 10010 and a read timeout gives 10030.
                    resp_code = e.toErrorCode()
                    resp_error_msg = e.message ?: e.javaClass.name
                    radar_data = results
                }
            )
        }
        // Runs once, after whichever report was sent, so the caller learns this probe has ended.
        onFinish()
    }

    /**
     * Values placed in resp_code on failure; success uses 0.
     */
    object ErrorCodes {
        const val UNKNOWN_HOST = 10010
        const val SSL_ERROR = 10020
        const val SOCKET_ERROR = 10030
        const val IO_ERROR = 10040
        const val UNKNOWN_ERROR = 10000
    }

    /**
     * Branches match in order, so IOException subclasses listed earlier, such as
     * UnknownHostException, SSLException, ProtocolException and UnknownServiceException, get their
     * own codes before the general IO_ERROR. SocketTimeoutException is not a SocketException, so
     * it is named separately to give 10030, while an EOFException falls to 10040 and an
     * IllegalArgumentException to 10000.
     */
    private fun <E : Exception> E.toErrorCode(): Int {
        return when (this) {
            is UnknownHostException -> ErrorCodes.UNKNOWN_HOST
            is SSLException, is CertificateException -> ErrorCodes.SSL_ERROR
            is SocketException, is SocketTimeoutException -> ErrorCodes.SOCKET_ERROR
            // These are not counted as I/O failures
            is ProtocolException, is MalformedURLException ->
                ErrorCodes.UNKNOWN_ERROR
            is RejectedExecutionException -> ErrorCodes.UNKNOWN_ERROR
            is UnknownServiceException -> ErrorCodes.UNKNOWN_ERROR
            is URISyntaxException -> ErrorCodes.UNKNOWN_ERROR
            is IOException -> ErrorCodes.IO_ERROR
            else -> ErrorCodes.UNKNOWN_ERROR
        }
    }

}
