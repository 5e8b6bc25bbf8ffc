/*
 * Prints the stack trace of a video-fetch failure and otherwise ignores it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

suspend fun GSUserEditVMViewModel.getMyVideoError(e: Throwable) {
    e.printStackTrace()
}
