/*
 * Turns OkHttp call events into phase costs stored in the shared HttpMetricModel. Each start event
 * stamps wall-clock milliseconds into a field, and the matching end event subtracts that stamp and
 * writes the result, so a cost stays 0 when its phase never ends. The listener holds mutable state
 * for a single call, which fits HttpPingTask building one client and listener per probe. The TCP
 * cost depends on ssl_handshake_cost already being set, which holds because OkHttp finishes the
 * TLS handshake inside the connect span, before connectEnd.
 */
package app.radar.httpping

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class TimingEventListener(val metric: HttpMetricModel) : EventListener() {
    /**
     * Timestamps come from System.currentTimeMillis, and 0 means the event has not fired yet,
     * which responseBodyStart relies on when choosing its reference point.
     */
    private var callStartTime: Long = 0
    private var dnsStartTime: Long = 0
    private var dnsEndTime: Long = 0
    private var connectStartTime: Long = 0
    private var secureConnectStartTime: Long = 0
    private var secureConnectEndTime: Long = 0
    private var connectEndTime: Long = 0
    private var connectFailedTime: Long = 0
    private var connectionAcquiredTime: Long = 0
    private var connectionReleasedTime: Long = 0
    private var requestHeadersStartTime: Long = 0
    private var requestHeadersEndTime: Long = 0
    private var requestBodyStartTime: Long = 0
    private var requestBodyEndTime: Long = 0
    private var responseHeadersStartTime: Long = 0
    private var responseHeadersEndTime: Long = 0
    private var responseBodyStartTime: Long = 0
    private var responseBodyEndTime: Long = 0
    private var callEndTime: Long = 0
    private var callFailedTime: Long = 0

    override fun callEnd(call: Call) {
        super.callEnd(call)
        callEndTime = System.currentTimeMillis()
        // Covers the whole call; for example, a start of 1000 and an end of 1450 give 450.
        metric.http_request_cost = callEndTime - callStartTime
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        callFailedTime = System.currentTimeMillis()
        // Failure also sets the total, so failed reports show how long the call ran before the
        // IOException.
        metric.http_request_cost = callFailedTime - callStartTime
    }

    override fun callStart(call: Call) {
        super.callStart(call)
        callStartTime = System.currentTimeMillis()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?
    ) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        connectEndTime = System.currentTimeMillis()
        // The connect span includes TLS, so the handshake is removed: start 100, handshake 40 and
        // end 230 give 90 ms of TCP. For plain HTTP the handshake stays 0 and the full span
        // counts.
        metric.tcp_connect_cost = connectEndTime - connectStartTime - metric.ssl_handshake_cost
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
        protocol: Protocol?,
        ioe: IOException?
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        connectFailedTime = System.currentTimeMillis()
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        super.connectStart(call, inetSocketAddress, proxy)
        connectStartTime = System.currentTimeMillis()
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        connectionAcquiredTime = System.currentTimeMillis()
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        connectionReleasedTime = System.currentTimeMillis()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>?) {
        super.dnsEnd(call, domainName, inetAddressList)
        dnsEndTime = System.currentTimeMillis()
        metric.dns_cost = dnsEndTime - dnsStartTime
        // Keeps the first resolved address as text, or an empty string when the list is null or
        // empty.
        metric.address = inetAddressList?.firstOrNull()?.hostAddress ?: ""
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        dnsStartTime = System.currentTimeMillis()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        requestBodyEndTime = System.currentTimeMillis()
        metric.http_wrote_requst_cost = requestBodyEndTime - requestBodyStartTime
        // body_size takes the byte count OkHttp reports as written, so the model keeps 0 unless
        // the body finishes.
        metric.body_size = byteCount
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        requestBodyStartTime = System.currentTimeMillis()
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        requestHeadersEndTime = System.currentTimeMillis()
        // Header write cost; for example, a start of 500 and an end of 502 give 2.
        metric.http_wrote_head_cost = requestHeadersEndTime - requestHeadersStartTime
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        requestHeadersStartTime = System.currentTimeMillis()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        responseBodyEndTime = System.currentTimeMillis()
        // Time spent reading the body, which spans the full download because the task drains the
        // whole body.
        metric.http_read_body_cost = responseBodyEndTime - responseBodyStartTime
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        responseBodyStartTime = System.currentTimeMillis()
        // Measured from the end of the request body, so it includes waiting for and reading
        // response headers. Example: body ends at 200, body starts at 350, giving 150. When no
        // request body was written, it is measured from the end of the request headers.
        val requestEndTime = if (requestBodyEndTime != 0L) requestBodyEndTime else requestHeadersEndTime
        metric.http_first_rsp_cost = responseBodyStartTime - requestEndTime
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        responseHeadersEndTime = System.currentTimeMillis()
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        responseHeadersStartTime = System.currentTimeMillis()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        secureConnectEndTime = System.currentTimeMillis()
        // This must be set before connectEnd reads it to compute tcp_connect_cost.
        metric.ssl_handshake_cost = secureConnectEndTime - secureConnectStartTime
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        secureConnectStartTime = System.currentTimeMillis()
    }
}
