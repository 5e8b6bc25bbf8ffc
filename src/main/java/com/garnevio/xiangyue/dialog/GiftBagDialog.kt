package com.garnevio.xiangyue.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.rmbasecomponent.dialog.BaseDialog

/** The main page's gift-bag dialog; its confirm goes to a [Callback] (GiftBagCallback) and closes it. */
class GiftBagDialog(context: Context, private val callback: Callback) : BaseDialog(context) {

    interface Callback {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gift_bag)
        findViewById<View>(R.id.tv_gift_bag_confirm).setOnClickListener {
            callback.onConfirm()
            dismiss()
        }
    }
}
