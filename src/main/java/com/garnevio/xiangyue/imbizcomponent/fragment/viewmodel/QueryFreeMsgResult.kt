/*
 * Suspends while fetching the free IM chance through the model's xiangyueApi, returning that
 * result directly.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

internal suspend fun queryFreeMsgResult(model: ImChatModel) = model.xiangyueApi().getFreeImChance()
