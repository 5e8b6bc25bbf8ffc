/*
 * Stand-in for the traceroute library's TraceRoute (com.wandroid:traceroute, a JNI build of traceroute; not
 * served, and its native code can't load here). It runs the system's traceroute program with the same
 * arguments instead, and calls back on the main thread like the library (the callback types are the
 * library's, which the app holds under app.traceroute).
 */
package com.wandroid.traceroute

import android.os.Handler
import android.os.Looper
import app.traceroute.TraceRouteCallbacks
import app.traceroute.TraceRouteListener
import app.traceroute.TraceRouteResult

object TraceRoute {

    private var callback: TraceRouteListener? = null

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun setCallback(callback: TraceRouteListener?) {
        this.callback = callback
    }

    fun setCallback(block: TraceRouteCallbacks.() -> Unit) {
        setCallback(TraceRouteCallbacks().apply(block))
    }

    /** args[0] is the program name, the rest are traceroute's options and target. */
    @Synchronized
    fun traceRoute(args: Array<String>): TraceRouteResult {
        val result = TraceRouteResult.createDefault()
        val out = StringBuilder()
        result.code = try {
            val process = ProcessBuilder(listOf("traceroute") + args.drop(1)).redirectErrorStream(true).start()
            process.inputStream.bufferedReader().forEachLine { line ->
                out.append(line).append('\n')
                val listener = callback
                handler.post { listener?.onUpdate(line + "\n") }
            }
            process.waitFor()
        } catch (e: Exception) {
            out.append(e.toString())
            -1
        }
        val listener = callback
        if (result.code == 0) {
            result.message = out.toString()
            handler.post { listener?.onSuccess(result) }
        } else {
            result.message = "execute traceroute failed."
            handler.post { listener?.onFailed(result.code, result.message) }
        }
        return result
    }
}
