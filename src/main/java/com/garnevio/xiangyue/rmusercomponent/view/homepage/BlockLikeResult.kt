/*
 * Calls api.unfollowUser with the same AddAndRemoveFriend request type addLikeResult sends.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend

suspend fun GSHomePageVMViewModel.blockLikeResult(uid: Long) = api.unfollowUser(AddAndRemoveFriend(uid))
