package com.garnevio.xiangyue.commoncomponent.service

/** The login page lets go of its login service when it closes; nothing else holds one. */
object LoginServiceHolder {
    fun release() {
    }
}
