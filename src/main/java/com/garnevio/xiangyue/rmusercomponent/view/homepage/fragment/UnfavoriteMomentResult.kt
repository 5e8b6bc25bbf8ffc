/*
 * Sends an unfavorite request through the view model's user API delegate, pairing the given uid
 * with the item's moment_id in a MicroBlogRequest.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment

import com.garnevio.xiangyue.repository.source.api.MicroBlog
import com.garnevio.xiangyue.repository.source.api.MicroBlogRequest

internal suspend fun unfavoriteMomentResult(
    model: MicroBlogVMViewModel,
    uid: Long,
    item: MicroBlog
) = model.userApiDelegate.unfavoriteMoment(
    MicroBlogRequest(
        uid,
        item.moment_id
    )
)
