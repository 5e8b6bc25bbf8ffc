/*
 * Kotlin Flow helpers: a per-second countdown, lifecycle-bound collection, a throttle that keeps
 * the first value in each time window, and a cold flow of process lifecycle events.
 */
package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Flow扩展
 */

fun flowCountDown(start: Int, end: Int = 0): Flow<Int> {
    return flow {
        // When start is not above end, only end is emitted, once, with no delay; flowCountDown(0)
        // emits just 0.
        if (start <= end) {
            emit(end)
            return@flow
        }
        // flowCountDown(3) emits 3, 2, 1, 0, waiting one second after each value, the last
        // included.
        for (i in start downTo end) {
            emit(i)
            delay(1000)
        }
    }.flowOn(Dispatchers.IO) //决定上游的线程
}



//观察一个分发事件集合
fun <T> Flow<T>.observe(
    lifecycleOwner: LifecycleOwner,
    lifecycleState: Lifecycle.State = Lifecycle.State.CREATED,
    observer: (T) -> Unit
) {
    lifecycleOwner.lifecycleScope.launch {
        // Collection runs only while the owner is at least lifecycleState and is cancelled when
        // lifecycleScope ends.
        lifecycleOwner.lifecycle.whenStateAtLeast(lifecycleState) {
            this@observe.collect {
                observer(it)
            }
        }
    }
}

/** Collects on the owner's lifecycle scope (while at least CREATED), as observe does. */
fun <T> Flow<T>.collectIn(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) = observe(lifecycleOwner, observer = observer)

/**
 * 每个周期内只发出第一个值
 */
fun <T> Flow<T>.throttleFirst(periodMillis: Long): Flow<T> {
    return flow {
        // Starting at 0 lets the first value through; each collection gets its own lastTime.
        var lastTime = 0L
        collect { upstream ->
            val currentTime = System.currentTimeMillis()
            val timeInterval = currentTime - lastTime
            // The window counts from the last emitted value: with periodMillis 500, values at 0,
            // 300 and 600 ms after the first emit the first and third.
            if (timeInterval >= periodMillis) {
                lastTime = currentTime
                emit(upstream)
            }
        }
    }
}


/**
 * App生命周期的Flow监听
 * 不可用于跨App进程的生命周期切换监听
 */
val appLifecycle: Flow<Lifecycle.Event> = callbackFlow {
    // Each collector registers its own observer, which first receives the events leading up to the
    // current process state.
    val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        trySendBlocking(event)
    }
    Log.e("appLifecycle", "appLifecycle addObserver:${lifecycleEventObserver.hashCode()}")
    ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleEventObserver)
    // The observer stays registered until the collector cancels.
    awaitClose {
        Log.e("appLifecycle", "appLifecycle removeObserver:${lifecycleEventObserver.hashCode()}")
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleEventObserver)
    }
}
