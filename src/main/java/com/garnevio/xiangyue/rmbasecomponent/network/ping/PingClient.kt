/*
 * Checks once whether a host answers. create wraps the host, timeout may replace the 5000 ms
 * limit, and execute blocks the calling thread during the check.
 */
package com.garnevio.xiangyue.rmbasecomponent.network.ping

import java.net.InetAddress

/** Checks whether a host answers, within a timeout. */
class PingClient private constructor(private val host: String?) {

    class Result(val reachable: Boolean)

    private var timeoutMs = 5000

    fun timeout(timeoutMs: Int): PingClient {
        this.timeoutMs = timeoutMs
        return this
    }

    fun execute(): Result {
        // A null or empty host gives an unreachable result without any lookup.
        if (host.isNullOrEmpty()) return Result(false)
        return Result(InetAddress.getByName(host).isReachable(timeoutMs))
    }

    companion object {
        fun create(host: String?): PingClient = PingClient(host)
    }
}
