/*
 * Moves the peer-read marker to a new message id, then tells the adapter which rows to redraw so
 * their read indicators update.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlin.jvm.internal.Ref

fun fetchPeerReadMsgIdUpdate(fragment: ImChatFragment, newMsgId: Ref.ObjectRef<Long?>) {
    // This lookup must come before the setter below, because it needs the old marker id to find
    // the old position.
    val firstNewPos = fragment.adapter.findItemPosition(fragment.getPeerReadMsgId())
    // A null new id is stored as -1.
    fragment.setPeerReadMsgId(newMsgId.element ?: -1L)

    // 只刷新该位置之后的条目，找不到时整体刷新
    if (firstNewPos >= 0) {
        // For example, with 10 items and the old marker at position 3, this gives 6, so positions
        // 4 to 9 redraw. A marker on the last row gives 0.
        val itemCount = fragment.adapter.items.size - firstNewPos - 1
        fragment.adapter.notifyItemRangeChanged(firstNewPos + 1, itemCount)
    } else {
        fragment.adapter.notifyDataSetChanged()
    }
}
