/*
 * Handles a failed task-tip query by printing the exception's stack trace.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

fun queryTaskTipError(e: Throwable) {
    e.printStackTrace()
}
