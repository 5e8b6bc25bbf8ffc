/*
 * Calls api.blockUser with a PullBlack built from uid and the value 1.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.repository.source.api.PullBlack

suspend fun GSHomePageVMViewModel.addBlackResult(uid: Long) = api.blockUser(PullBlack(uid, 1))
