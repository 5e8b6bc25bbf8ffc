/*
 * Dialog callback that turns the invisible setting off locally: it clears the profile flag, then
 * updates the user card in the root view to match.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.app.Dialog
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.view.UserCardWidget

/**
 * 发送信息弹窗回调
 */
class ImSendModelDialogAction internal constructor(private val fragment: ImChatFragment) :
    Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
        fragment.userProfile()?.is_set_invisible = false
        fragment.rootView()?.findViewById<UserCardWidget>(R.id.userCard)?.setInvisible(false)
    }
}
