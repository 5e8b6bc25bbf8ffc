/*
 * Prints the stack trace of an invite-code check failure; nothing is rethrown.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

suspend fun GSUserEditVMViewModel.checkInviteCodeError(e: Throwable) {
    e.printStackTrace()
}
