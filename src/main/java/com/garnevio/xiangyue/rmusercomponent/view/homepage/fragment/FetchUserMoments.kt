/*
 * Suspends while requesting peerUid's moments from the view model's user API delegate, passing the
 * cursor through unchanged.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

internal suspend fun fetchUserMoments(
    model: MicroBlogVMViewModel,
    peerUid: Long,
    cursor: String
) = model.userApiDelegate.getUserMoments(
    peerUid,
    cursor
)
