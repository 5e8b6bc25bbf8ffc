/*
 * Reports a failure by printing this throwable's stack trace to standard error.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

suspend fun Throwable.printInviteInfoError() {
    printStackTrace()
}
