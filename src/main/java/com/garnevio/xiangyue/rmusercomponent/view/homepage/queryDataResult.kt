/*
 * Fetches user page info for uid through the api, always passing 1 as the second argument.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

suspend fun GSHomePageVMViewModel.queryDataResult(uid: Long) = api.getUserPageInfo(uid, 1)
