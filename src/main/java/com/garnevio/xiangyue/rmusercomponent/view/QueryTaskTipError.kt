/*
 * Handles a failed query by printing the stack trace, showing the user nothing.
 */
package com.garnevio.xiangyue.rmusercomponent.view

internal fun UserMineViewModel.handleQueryTaskTipError(it: Throwable) {
    it.printStackTrace()
}
