package com.garnevio.xiangyue.dialog

import android.content.Context
import com.garnevio.xiangyue.rmbasecomponent.dialog.BaseDialog

/** The main page's gift-bag dialog; its confirm goes to a [Callback] (GiftBagCallback). */
class GiftBagDialog(context: Context) : BaseDialog(context) {

    interface Callback {
        fun onConfirm()
    }
}
