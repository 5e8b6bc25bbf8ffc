/*
 * Deferred action that opens chat settings for a moment's author through the fragment's navigation
 * router, with fixed extra parameters.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.repository.source.api.MicBlogItem

class GoToChatAction(private val item: MicBlogItem?, private val fragment: MicroblogSquareVMFragment) :
    Function0<Unit> {
    override fun invoke() {
        // The !! throws NullPointerException when item or its user_moment_item is null.
        MicroblogSquareVMFragment.getNavigationRouter(fragment)
            .jumpToChatSetting(
                fragment.requireActivity(),
                ChatComeParams(item?.user_moment_item!!.uid, 1, "", "")
            )
    }
}
