/*
 * Deferred action that opens the profile of the item's profile uid through the fragment's
 * navigation router, usable directly or as an intercept callback.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import com.garnevio.xiangyue.repository.source.api.MicBlogItem

class JumpToHomePageAction(
    private val fragment: MicroblogSquareVMFragment,
    private val item: MicBlogItem
) :
    Function0<Unit> {
    override fun invoke() {
        MicroblogSquareVMFragment
            .getNavigationRouter(fragment)
            .jumpToUserProfile(item.profile.uid)
    }
}
