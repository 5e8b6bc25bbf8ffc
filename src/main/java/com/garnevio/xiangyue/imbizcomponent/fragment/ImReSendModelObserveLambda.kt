/*
 * Dialog callback that clears the invisible flag on the fragment's user info and on its user card
 * view. Either step is skipped when the info or the view is null, and the dialog argument is not
 * used.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.view.UserCardWidget

/**
 * 弹窗回调：关闭隐身状态，并同步到用户卡片
 */
class ImReSendModelObserveLambda(private val fragment: ImChatFragment) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        fragment.getUserInfo()?.is_set_invisible = false
        (fragment.view?.findViewById<UserCardWidget>(R.id.userCard))?.setInvisible(false)
    }
}
