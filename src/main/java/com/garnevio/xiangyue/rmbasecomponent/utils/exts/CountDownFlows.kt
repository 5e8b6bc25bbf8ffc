package com.garnevio.xiangyue.rmbasecomponent.utils.exts

/** The countdown of FlowExt (one value a second, from start down to end) under the names callers use. */
fun countDownFlow(start: Int, end: Int = 0) = flowCountDown(start, end)

@JvmName("countDownFlowFrom")
fun Int.countDownFlow(end: Int = 0) = flowCountDown(this, end)

fun countdownFlow(start: Int, end: Int = 0) = flowCountDown(start, end)
