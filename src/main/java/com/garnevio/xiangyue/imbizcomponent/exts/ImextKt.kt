/*
 * Routes a message row's tap to the sender's page. It checks the message's user model and logs bad
 * data, then hands the activity, a source tag, the uid, the target ids and the request code to the
 * router resolved from Koin.
 */
@file:JvmName("ImextKt")

package com.garnevio.xiangyue.imbizcomponent.exts

import android.app.Activity
import app.ext.chooseIf
import app.log.IkLog
import app.navigation.NavigationRouter
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel
import org.koin.java.KoinJavaComponent

const val requestCodeHomePage = 11100

/**
 * Resolved from Koin on first read; getService() and service both read this one lazy value.
 */
private val serviceLazy: Lazy<NavigationRouter> = KoinJavaComponent.inject(NavigationRouter::class.java)
fun getService(): NavigationRouter = serviceLazy.value

val service: NavigationRouter @JvmName("service") get() = serviceLazy.value

/** The same jump, called on the activity by some rows. */
@JvmName("jumpHomePageFrom")
fun Activity.jumpHomePage(data: BaseMessageModel) = jumpHomePage(this, data)

fun jumpHomePage(activity: Activity, data: BaseMessageModel) {
    //只上报错误，不拦截跳转; without a user model there is no uid to open, so it only logs.
    if (data.userMModel != null) {
        // A zero uid is only logged; the jump still runs and passes 0 as the uid.
        if (data.userMModel!!.uid == 0L) {
            IkLog.logError("KK", "跳转主页数据有误")
        }
    } else {
        IkLog.logError("KK", "跳转主页数据有误")
        return
    }
    getService().jumpToChatSession(
        activity,
        chooseIf("from_im", "from_im_group") { data.conversationType == 1 },
        data.userMModel?.uid ?: 0L,
        chooseIf(data.targetId, 0L) { data.conversationType == 1 } ?: 0L,
        chooseIf(data.targetId, 0L) { data.conversationType == 2 } ?: 0L,
        requestCodeHomePage
    )
}
