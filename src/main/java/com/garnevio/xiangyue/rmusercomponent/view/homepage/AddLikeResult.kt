/*
 * Calls api.followUser with an AddAndRemoveFriend built from uid, returning its result.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend

suspend fun GSHomePageVMViewModel.addLikeResult(uid: Long) = api.followUser(AddAndRemoveFriend(uid))
