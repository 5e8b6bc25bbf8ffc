/*
 * Dismisses the activity's dialog when present, then asks ActivityStack to finish all activities.
 */
package com.garnevio.xiangyue.checkUpdate

import app.activity.stack.ActivityStack

class GoToLoginFirstAction(
    private val activity: GSSettingVMActivity,
) : () -> Unit {
    override fun invoke() {
        activity.dialogOf()?.dismiss()
        ActivityStack.getInstance().finishAll()
    }
}
