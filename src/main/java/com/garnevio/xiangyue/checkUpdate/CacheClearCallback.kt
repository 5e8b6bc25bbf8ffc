/*
 * Reports the outcome of an IdCallback operation to the user. On either success or failure it
 * shows a long toast, logs under the same tag (success also logs the level it was given), and then
 * closes the activity's dialog through dismissDelayed(300L).
 */
package com.garnevio.xiangyue.checkUpdate

import app.im.sdk.callback.IdCallback
import app.util.CommonToast
import app.log.IkLog

class CacheClearCallback(
    private val level: Int,
    private val activity: GSSettingVMActivity,
) : IdCallback {

    override fun onId(id: Long) {
        CommonToast.showLong("清理成功")
        IkLog.logError("deleteLocalConversations", "onSuccess level $level")
        activity.dialogOf().dismissDelayed(300L)
    }

    override fun onFailure(error: String?) {
        CommonToast.showLong("清理失败，请联系客服")
        IkLog.logError("deleteLocalConversations", error)
        activity.dialogOf().dismissDelayed(300L)
    }
}
