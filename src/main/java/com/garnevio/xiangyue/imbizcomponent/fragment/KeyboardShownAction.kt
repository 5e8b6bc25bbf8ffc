/*
 * Runs when the keyboard appears: scrolls the message list to the newest item and lifts the bottom
 * bar by setting its bottom margin to the keyboard height, which KeyboardHiddenAction puts back to
 * zero.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.view.MsgRecyclerView

/**
 * keyboardHeight goes straight into a layout margin, so it is read as pixels.
 */
internal class KeyboardShownAction(
    private val fragment: ImChatFragment,
    private val keyboardHeight: Int
) : () -> Unit {
    /**
     * The margin changes only if ll_bottom's layout params are MarginLayoutParams; otherwise the
     * safe cast yields null and the assignment is skipped.
     */
    override fun invoke() {
        fragment.view?.findViewById<MsgRecyclerView>(R.id.recyclerView)?.scrollToPosition(
            fragment.view?.findViewById<MsgRecyclerView>(
                R.id.recyclerView
            )!!.adapter!!.itemCount - 1
        )
        (fragment.view?.findViewById<LinearLayout>(R.id.ll_bottom)?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            keyboardHeight
    }
}
