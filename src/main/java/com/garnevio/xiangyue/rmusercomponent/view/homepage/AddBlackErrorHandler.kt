/*
 * Prints the throwable's stack trace; nothing is shown to the user.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

suspend fun GSHomePageVMViewModel.addBlackErrorHandler(e: Throwable){
    e.printStackTrace()
}
