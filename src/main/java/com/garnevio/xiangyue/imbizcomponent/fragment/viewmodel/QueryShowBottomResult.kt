/*
 * Suspends on the wallet API's getImNotEnough lookup for the peer uid, returning its result
 * directly.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

internal suspend fun queryShowBottomResult(model: ImChatModel, peerUid: Long) =
    model.walletApi().getImNotEnough(peerUid)
