/*
 * Gates an action on an integer certification status: the caller's block runs, or a dialog opens
 * whose click goes to authentication or to the say-hi settings route and posts a matching click
 * event on the event bus. The only shared state is the jump service from Koin.
 */
package com.garnevio.xiangyue.commoncomponent.utils

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import app.ui.dialog.StatusDialog
import app.event.bus.EventPoster
import app.time.format.DialogGoCertClickEvent
import app.time.format.DialogSettingGreetClickEvent
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import org.koin.java.KoinJavaComponent

object UserUtils {
    /**
     * Koin supplies this lazily on first access, so Koin must be started before a status 1 or 4
     * dialog is clicked.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)

    /**
     * Runs [block] only when [certStatus] is 3; statuses 1, 2 and 4 show an intercepting dialog instead.
     */
    fun authInterceptLogic(context: Activity, certStatus: Int, block: () -> Unit) {
        // A status outside 1 to 4 matches no branch, so neither a dialog nor the block runs.
        when (certStatus) {
            1, 4 -> {
                StatusDialog.createUncertified(context){
                    jumpService.jumpToAuthentication(context, false, null)
                    EventPoster.post(DialogGoCertClickEvent())
                }
            }
            2 -> {
                StatusDialog.createUnderReview(context) {
                    ARouter.getInstance().build("/user/say_hi_setting")
                        .navigation(context)
                    EventPoster.post(DialogSettingGreetClickEvent())
                }
            }
            3 -> {
                block()
            }
        }
    }
}
