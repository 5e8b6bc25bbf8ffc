/*
 * A dialog action that adds one to the rejected-recommendation count in the common store, then
 * dismisses the dialog.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import app.util.AppConfig

internal object RecommendDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        val config = AppConfig.ConfigValues.instance
        val countKey = config.rejectRecommendCount
        val store = AppConfig.getCommonStore()
        // A missing key reads as 0, so the first rejection stores 1.
        val previousCount = (store.get(countKey, 0) as Number).toInt()
        store.put(countKey, value = previousCount + 1)
        dialog.dismiss()
    }
}
