/*
 * Suspends while fetching the free call chance through the model's xiangyueApi, returning that
 * result directly.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

internal suspend fun queryFreeCallResult(model: ImChatModel) = model.xiangyueApi().getFreeCallChance()
