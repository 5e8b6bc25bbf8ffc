/*
 * Wraps the fragment's onCommonMsgDone as a no-argument function value.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

/**
 * 常用短语列表的无参回调
 */
class GetCommonMsgDoneLambda(private val fragment: ImChatFragment):()->Unit  {
    override fun invoke() {
        fragment.onCommonMsgDone()
    }
}
