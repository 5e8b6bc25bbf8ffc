/*
 * Asks the view model's api for the free call chance.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

suspend fun GSHomePageVMViewModel.queryFreeChatCallResult() = api.getFreeCallChance()
