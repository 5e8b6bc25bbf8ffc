/*
 * Extension helpers for views: debounced clicks, one-side padding setters and bulk visibility.
 * Each click is sent into a callbackFlow, thinned by throttleFirst over the given window, then
 * passed to the callback, all collected in the chosen scope. By default that is the lifecycleScope
 * of the context, or of the activity found from it, if either is a LifecycleOwner; otherwise it is
 * GlobalScope.
 */
package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.util.getActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 防抖
 * @param throttleFirst Long 防抖时间
 * @param scope 协程作用域
 * @param click 回调
 */
fun View.click(
    throttleFirst: Long = 1000,
    scope: CoroutineScope = (if (context is LifecycleOwner) context else getActivity(context)).run { if (this is LifecycleOwner) lifecycleScope else null } ?: GlobalScope,
    click: (View) -> Unit
) {
    callbackFlow<View>
    {
        this@click.setOnClickListener {
            try {
                // trySend does not suspend, so it can be called from the click listener.
                trySend(it)
            } catch (e: java.lang.Exception) {
            }
        }
        // Keeps the flow open until its scope is cancelled, then removes the listener.
        awaitClose { this@click.setOnClickListener(null) }
    }
        .throttleFirst(throttleFirst)
        .onEach {
            try {
                // Exceptions from the callback are printed and swallowed, so one failing click
                // does not end the flow.
                click(it)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        .catch {
        }
        .launchIn(scope)
}

/**
 * 点击防抖多个view
 * @param throttleFirst Long 防抖时间
 * @param scope CoroutineScope 协程作用域
 * @param click 点击回调, 参数为实际触发的view
 */
fun Array<out View>.click(
    throttleFirst: Long = 1000,
    scope: CoroutineScope = if (this.isEmpty()) GlobalScope
    else (if (get(0).context is LifecycleOwner) get(0).context else getActivity(get(0).context)).run { if (this is LifecycleOwner) lifecycleScope else null } ?: GlobalScope,
    click: (View) -> Unit
) {
    // Each view gets its own flow, so the throttle window applies per view, but all of them share
    // the scope taken from the first view's context.
    forEach { it.click(throttleFirst, scope, click) }
}

//设置 paddingBottom
fun View.setPaddingBottom(padding: Int) {
    // setPadding takes left, top, right, bottom; the current values are passed back so only one
    // side changes.
    setPadding(paddingLeft, paddingTop, paddingRight, padding)
}

//设置 paddingHorizontal
fun View.setPaddingHorizontal(padding: Int) {
    setPadding(padding, paddingTop, padding, paddingBottom)
}


//设置 paddingLeft
fun View.setPaddingLeft(padding: Int) {
    setPadding(padding, paddingTop, paddingRight, paddingBottom)
}

//设置 paddingRight
fun View.setPaddingRight(padding: Int) {
    setPadding(paddingLeft, paddingTop, padding, paddingBottom)
}

//设置 paddingTop
fun View.setPaddingTop(padding: Int) {
    setPadding(paddingLeft, padding, paddingRight, paddingBottom)
}

/**
 * 设置多个View的可见性
 * @param visibility Int
 */
fun Array<out View>.visibility(visibility: Int) {
    forEach {
        it.setVisibility(visibility)
    }
}
