/*
 * Reports a failure by printing the stack trace to standard error, like printInviteInfoError.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

suspend fun Throwable.printUserInfoError() {
    printStackTrace()
}
