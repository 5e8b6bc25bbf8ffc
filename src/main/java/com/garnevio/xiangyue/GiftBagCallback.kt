/*
 * Passes the gift bag dialog's confirm action to MainActivity.refreshGiftBag for this activity.
 */
package com.garnevio.xiangyue

import com.garnevio.xiangyue.dialog.GiftBagDialog

class GiftBagCallback(private val activity: MainActivity) : GiftBagDialog.Callback {
    override fun onConfirm() {
        MainActivity.refreshGiftBag(activity)
    }
}
