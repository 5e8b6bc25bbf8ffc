/*
 * Turns an incoming deep-link Uri into an in-app destination. execute tests the Uri in a fixed
 * order. The payment callback and http(s) links are handled first and return early. An if/else
 * chain then picks one of splash, homepage, chat, recharge, two home-tab variants, the like list
 * or a random-female lookup, and otherwise routes the raw path through ARouter. Destinations are
 * reached by ARouter navigation, by SGJumpService calls, or by EventBus TagPair posts that
 * subscribers elsewhere act on. Both services are resolved lazily from Koin on first use.
 */
package com.garnevio.xiangyue.commoncomponent.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.api.CommonUserApi
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService

import app.util.StringUtils
import app.util.CommonToast
import app.activity.stack.ActivityStack
import app.support.AppContext
import app.log.IkLog

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent

object SGSchemeManage {
    /**
     * Koin's inject delegate resolves the service on first access, so a missing binding only
     * surfaces when a branch actually uses it.
     */
    private val jumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)
    private val commonUserApi by KoinJavaComponent.inject<CommonUserApi>(CommonUserApi::class.java)

    fun execute(context: Context?, uri: Uri?) {

        // A null uri is ignored. A null context is tolerated by some branches but not by others
        // that use it directly.
        if (uri == null) return

        // The callback test runs before the http test, so an https link whose path is
        // /backfromalipay is treated as a payment result, not opened as a web page.
        if (isAlicallback(uri)) {
            try {
                val errCode = uri.getQueryParameter("errCode")
                val errStr = uri.getQueryParameter("errStr")
                IkLog.error("AliMiniPay 支付结果 ===》 errCode = $errCode ------ errStr = $errStr")
                // errCode may be null and is posted as-is; only subscribers to the
                // "yinshang_result" tag react to it.
                EventBus.getDefault().post(TagPair("yinshang_result", errCode))
            } catch (e: Exception) {
                e.stackTrace
            }
            return
        } else if (isHttp(uri)) {
            // Every http or https uri opens in the web activity with its full string as web_url,
            // whatever its path.
            ARouter.getInstance().build("/web/webActivity")
                .withString("web_url", uri.toString())
                .navigation(context)
            return
        }


        if (isSplash(uri)) {
            try {
                val link = uri.getQueryParameter("link")
                // Without a link parameter this branch does nothing.
                if (link != null) {
                    IkLog.error("RegisterHelper isSplash skip link:$link")

                    ARouter.getInstance().build("/first/splash")
                        .withString("link_url", link)
                        .navigation()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (isPersonHomepage(uri)) {
            try {
                val uid = uri.getQueryParameter("uid")
                val gender = uri.getQueryParameter("gender")
                if (uid != null) {
                    // A uid of "0" is logged and dropped. A non-numeric uid such as "abc" makes
                    // toLong throw, which the catch below prints.
                    if (StringUtils.isNullOrEmpty(uid) || uid.toLong()==0L) {
                        IkLog.logError("KK","跳转主页数据有误Scheme")
                        return
                    }
                    ARouter.getInstance()
                        .build("/user/homepage")
                        .withLong("user_id", uid.toLong())
                        .withLong("im_id", 0L)
                        .withLong("family_id", 0L)
                        .withString("from","from_default")
                        .navigation()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (isImChat(uri)) {
        //跳转到聊天界面
            val targetId = uri.getQueryParameter("targetId")?.toLongOrNull() ?: 0L
            // Missing or unparsable values fall back to 0 or "", so targetId=abc becomes 0 instead
            // of failing.
            val conversationType = uri.getQueryParameter("conversationType")?.toIntOrNull() ?: 0
            val name = uri.getQueryParameter("name") ?: ""
            val portrait = uri.getQueryParameter("portrait") ?: ""
            val lastMsgType = uri.getQueryParameter("lastMsgType")?.toIntOrNull() ?: 0
            val chatData = ChatComeParams(targetId, conversationType, name, portrait)
            chatData.lastMsgType = lastMsgType
            // Types 123, 125 and 127 go to system chat screens: targetId 1028 uses
            // jumpToSystemImChat, any other id uses jumpToNewSystemImChat. All other types open a
            // normal chat. With a null context no screen opens.
            when (lastMsgType) {
                123,125,127 -> if (targetId.toString() == "1028") {
                    context?.let { jumpService.jumpToSystemImChat(it, chatData) }
                } else {
                    context?.let { jumpService.jumpToNewSystemImChat(it, chatData) }
                }

                else -> context?.let { jumpService.jumpToImChat(it, chatData) }
            }
        } else if (isRecharge(uri)) {
            //跳转到充值页面
            val taskId = try {
                // orEmpty maps a missing task_id to "", so the blank check below takes the first
                // call.
                uri.getQueryParameter("task_id").orEmpty()
            } catch (e: Exception) {
                ""
            }
            // A blank task id passes 13 with an empty task. A present one, e.g. task_id=55, passes
            // 12 with "55".
            if (taskId.isNullOrBlank()) {
                jumpService.jumpToRechargePage(
                    context!!,
                    0,
                    13,
                    "",
                    ""
                ) {

                }
            } else {
                jumpService.jumpToRechargePage(
                    context!!,
                    0,
                    12,
                    "",
                    taskId
                ) {

                }
            }

        } else if (isMain(uri)) {
            //第一个首页的跳转
            ActivityStack.getInstance().finishAllExceptMain()
            // A missing tab defaults to "0". The value is posted as a string, unparsed, after the
            // other activities are finished.
            val tab = uri.getQueryParameter("tab") ?: "0"
            EventBus.getDefault().post(TagPair("switch_homepage_tab", tab))
        } else if (isMainTwo(uri)) {
            //第二个首页的跳转
            ActivityStack.getInstance().finishAllExceptMain()
            // type is parsed as Int. Only 0, 4 and 2 post an event, each carrying childType as a
            // raw string. Any other or missing type posts nothing, although activities were
            // already finished above.
            val pageType = uri.getQueryParameter("type")?.toIntOrNull()
            val type = uri.getQueryParameter("childType")
            if (pageType == 0) {
                EventBus.getDefault().post(TagPair("GO_TO_POPULAR", type))
            } else if (pageType == 4) {
                EventBus.getDefault().post(TagPair("SHOW_MALE_TASK_DIALOG", type))
            } else if (pageType == 2) {
                //跳转到活动中心页面下的某个页面
                EventBus.getDefault().post(TagPair("GO_TO_ACTION_CENTER", type))
            }
        } else if (isLoveMe(uri)) {
            //喜欢我的
            val type = uri.getQueryParameter("childType")?.toIntOrNull() ?: 0
            // A missing or non-numeric childType becomes 0.
            jumpService.jumpToLikeList(context!!, type)
        } else if (isRandomFemale(uri)) {
            jumpToRandomFemale(context)
        } else {
            if (!StringUtils.isNullOrEmpty(uri.path) && uri.path?.startsWith("/") == true) {
                ARouter.getInstance().build(uri.path).navigation(context)
            }else{
                IkLog.logError("KK","跳转地址有误")
            }
        }

    }

    fun start(context: Context, url: String) {
        // Bypasses execute: the VIEW intent goes to whichever activity the system resolves for the
        // url.
        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
    }

    private fun isHttp(uri: Uri?): Boolean {
        val scheme = uri?.scheme
        return "http".equals(scheme, true) || "https".equals(
            scheme,
            true
        )
    }


    /**
     * These matchers compare the whole path case-insensitively, ignoring query and host. A null
     * uri or path yields false.
     */
    private fun isSplash(uri: Uri?): Boolean {
        return "/first/splash".equals(uri?.path, true)
    }

    private fun isPersonHomepage(uri: Uri?): Boolean {
        return "/user/homepage".equals(uri?.path, true)
    }

    private fun isRecharge(uri : Uri?): Boolean {
        return "/finance/recharge".equals(uri?.path, true)
    }

    private fun isWithdraw(uri: Uri?) : Boolean {
        return "/finance/withdraw".equals(uri?.path, true)
    }

    private fun isAlicallback(uri: Uri?) : Boolean {
        return "/backfromalipay".equals(uri?.path, true)
    }

    private fun isImChat(uri: Uri?) : Boolean {
        return "/im/chat".equals(uri?.path, true)
    }

    private fun isMain(uri: Uri?) : Boolean {
        return "/main".equals(uri?.path, true)
    }

    private fun isMainTwo(uri: Uri?) : Boolean {
        return "/tab/main".equals(uri?.path, true)
    }

    private fun isLoveMe(uri: Uri?) : Boolean {
        return "/user/like".equals(uri?.path, true)
    }

    private fun isRandomFemale(uri: Uri?) : Boolean {
        return "/user/im/randomFemale".equals(uri?.path, true)
    }

    /**
     * Every uncaught exception in the launched coroutine shows the poor-network toast, whatever
     * its actual cause.
     */
    private class NetworkErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showShort(AppContext.getContext().getString(R.string.poor_network))
        }
    }

    private fun jumpToRandomFemale(context: Context?) {
        // The request runs on the IO dispatcher and the result is handled back on MainScope's main
        // thread, where toasts are shown.
        MainScope().launch(NetworkErrorHandler(CoroutineExceptionHandler)) {
            val baseRsp = withContext(Dispatchers.IO) {
                commonUserApi.fetchRandomFemaleUser()
            }
            if (baseRsp.isSuccess) {
                val uidLong = baseRsp.data?.uid ?: 0L
                // A missing or zero uid shows the retry toast. The context check only gates the
                // jump, which itself takes no context.
                if (uidLong == 0L) {
                    CommonToast.showLong("啊，刚刚走神了，请重试")
                } else if (context != null) {
                    jumpService.jumpToUserProfile(baseRsp.data?.uid ?: 0L)
                }
            } else {
                // On failure the server-supplied error_msg is shown.
                CommonToast.showShort(baseRsp.error_msg)
            }
        }
    }
}
