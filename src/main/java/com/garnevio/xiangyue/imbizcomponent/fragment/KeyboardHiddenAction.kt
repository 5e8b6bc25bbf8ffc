/*
 * Runs when the keyboard hides: scrolls the message list to its newest item and resets the bottom
 * bar's bottom margin to zero.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.view.MsgRecyclerView

/**
 * Counterpart of KeyboardShownAction, which sets the same ll_bottom margin to the keyboard height.
 */
internal class KeyboardHiddenAction(
    private val fragment: ImChatFragment
) : () -> Unit {
    override fun invoke() {
        // The target is the last index, itemCount - 1; with 5 messages it scrolls to position 4.
        fragment.view?.findViewById<MsgRecyclerView>(R.id.recyclerView)?.scrollToPosition(
            fragment.view?.findViewById<MsgRecyclerView>(
                R.id.recyclerView
            )!!.adapter!!.itemCount - 1
        )
        (fragment.view?.findViewById<LinearLayout>(R.id.ll_bottom)?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            0
    }
}
