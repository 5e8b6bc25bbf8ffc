/*
 * Passes each new count straight to the fragment's onCountChanged.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

private class CountChangeHandler(private val fragment: ImChatFragment) : Function1<Int, Unit> {
    override fun invoke(newCount: Int) {
        fragment.onCountChanged(newCount)
    }
}
