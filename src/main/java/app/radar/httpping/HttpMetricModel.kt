/*
 * Holds one HTTP probe's phase timings in milliseconds, plus the resolved address and the request
 * body bytes, each zero or empty until set.
 */
package app.radar.httpping

import androidx.annotation.Keep

@Keep
class HttpMetricModel {
    var dns_cost = 0L
    var address = ""
    var tcp_connect_cost = 0L
    var ssl_handshake_cost = 0L
    var http_wrote_head_cost = 0L
    var http_wrote_requst_cost = 0L
    var http_first_rsp_cost = 0L
    var http_read_body_cost = 0L
    var http_request_cost = 0L

    var body_size = 0L
}
