package com.garnevio.xiangyue.rmbasecomponent.network

import android.content.Context
import kotlinx.coroutines.flow.Flow

/** Whether the device has a connection: the system network check of app.device.NetworkUtils. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = app.device.NetworkUtils.isNetworkConnected(context)
}

/** The network state: no connection, online, or connected but the server unreachable. */
enum class Networkstate { Unavailable, Available, Unreachable }

fun isNetworkAvailable(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)

fun getNetworkType(context: Context): Int = app.device.NetworkUtils.getNetworkType(context)

/** One check of the network state (see Context.networkstate). */
fun getNetworkState(context: Context): Flow<Networkstate> = context.networkstate
