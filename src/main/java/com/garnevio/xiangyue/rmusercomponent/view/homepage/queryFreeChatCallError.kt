/*
 * Handles a failed free-call query only by printing its stack trace.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

suspend fun GSHomePageVMViewModel.queryFreeChatCallError(e: Throwable) {
    e.printStackTrace()
}
