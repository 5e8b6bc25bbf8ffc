/*
 * Turns a one-shot connectivity check into a cold Flow on Context. Each collection first calls
 * isNetworkAvailable, and only if that passes does it ping through PingClient on the IO dispatcher
 * to tell Available from Unreachable.
 */
package com.garnevio.xiangyue.rmbasecomponent.network

import android.content.Context
import android.net.Uri
import com.garnevio.xiangyue.rmbasecomponent.network.ping.PingClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/*
 * 描述：网络工具类
 */

/**
 * 网络连接状态
 */
val Context.networkstate: Flow<Networkstate>
    get() = flow {
        // Returning early means a collector gets exactly one value either way, and no ping is
        // tried without a network.
        if (!isNetworkAvailable(this@networkstate)) {
            //无网络情况
            emit(Networkstate.Unavailable)
            return@flow
        }
        emit(if (isNetOnline(this@networkstate)) Networkstate.Available else Networkstate.Unreachable)
    }

/**
 * 判断是否可以上网
 */
private suspend fun isNetOnline(context: Context, timeOut: Int = 5000): Boolean =
    withContext(Dispatchers.IO) {
        var totalTimes = 0
        val maxRetryTimes = 3
        while (true) {
            // An exception on any attempt breaks out of the loop, so the result falls back to the
            // system network check instead of being false.
            try {
                val result = PingClient.create(Uri.parse("https://127.0.0.1").host)
                    .timeout(timeOut)
                    .execute()
                totalTimes++
                var isOnline = false
                if (result.reachable) {
                    isOnline = true
                } else {
                    // Up to 3 pings run 500 ms apart. For example, fail, fail, fail brings
                    // totalTimes to 3, so the third failure returns false, while any reachable
                    // result returns true at once.
                    if (totalTimes < maxRetryTimes) {
                        delay(500)
                        continue
                    }
                }
                return@withContext isOnline
            } catch (e: Exception) {
                //ping 出现异常时不再重试
                break
            }
        }
        //改用系统网络状态判断
        isNetworkAvailable(context)
    }
