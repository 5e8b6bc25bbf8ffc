/*
 * Looks up the guard status for peerUid through the view model's api.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

suspend fun GSHomePageVMViewModel.queryGuardStatusResult(peerUid:Long) = api.getGuardStatus(peerUid)
