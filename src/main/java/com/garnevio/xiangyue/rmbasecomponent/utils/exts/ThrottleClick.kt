package com.garnevio.xiangyue.rmbasecomponent.utils.exts

import android.view.View
import kotlinx.coroutines.CoroutineScope

/** The throttled click of ViewExts under the name item binders call it by. */
fun View.setOnThrottleClick(throttleFirst: Long = 1000, block: (View) -> Unit) = click(throttleFirst, click = block)

fun View.singleClick(throttleFirst: Long = 1000, onClick: (View) -> Unit) = click(throttleFirst, click = onClick)

fun View.throttleClick(throttleFirst: Long = 1000, scope: CoroutineScope, block: (View) -> Unit) = click(throttleFirst, scope, block)

fun View.onClick(throttleFirst: Long = 1000, lifecycleScope: CoroutineScope, block: (View) -> Unit) = click(throttleFirst, lifecycleScope, block)
