package com.garnevio.xiangyue.commoncomponent.user.entity

/** An EventBus message: a tag naming the event and its text content. */
class GSEventBusBean(var tag: String, var content: String? = "") {
    val extraString: String get() = content ?: ""
}
