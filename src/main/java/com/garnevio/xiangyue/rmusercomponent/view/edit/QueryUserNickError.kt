/*
 * Handles a failed nickname request by printing the exception's stack trace.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

fun queryUserNickError(e: Throwable) {
    e.printStackTrace()
}
