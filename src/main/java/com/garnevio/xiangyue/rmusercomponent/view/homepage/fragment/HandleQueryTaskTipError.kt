/*
 * Handles a failed task-tip query by only printing the stack trace, showing nothing to the user.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

internal suspend fun handleQueryTaskTipError(throwable: Throwable) {
    throwable.printStackTrace()
}
