/*
 * Turns each navigation request into a route build on the ARouter singleton: a path string,
 * optional intent flags and typed extras, then navigation(), with or without a Context, request
 * code or arrival callback. Most SGJumpService methods map straight to one route. The
 * NavigationRouter members reuse those methods with fixed arguments, build a route of their own,
 * or only log through noPage. The video paths share NoticeParser.jumpingVideo. It is set to true
 * just before the video chat route is built, and set back to false by the navigation callback on
 * arrival, interruption or loss. jumpToVideoCallPage returns early while it is true.
 */
package com.garnevio.xiangyue.commoncomponent.service.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.log.IkLog as AppLog
import app.fenronia.FenroniaSdk
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.rmbasecomponent.network.NetworkUtils
import app.util.getActivity
import app.util.CommonToast
import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.commoncomponent.R
import app.ui.dialog.TipsDialog
import app.notice.parse.NoticeParser
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import app.navigation.NavigationRouter
import org.greenrobot.eventbus.EventBus
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel

/**
 * @Description : 跳转实现
 */
class SGJumpServiceImpl : SGJumpService, NavigationRouter {


    /**
     * Both flags together clear every activity already in the task and make the main page the root
     * of a fresh one. The optional callback is wrapped in JumpArrivalWatcher, which is passed to
     * ARouter as the navigation callback.
     */
    override fun jumpToMain(context: Context, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/tab/main")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(context, JumpArrivalWatcher(callback))
    }

    /**
     * isNeedCheck is passed unchanged as "is_need_check". jumpToProfileEdit reaches this method
     * with false.
     */
    override fun jumpToEditUserInfoPage(context: Context, isNeedCheck: Boolean) {
        ARouter.getInstance().build("/user/edit_userinfo_page").withBoolean("is_need_check", isNeedCheck)
            .navigation(context)
    }

    /**
     * Uses the same route and task-clearing flags as jumpToMain, and also carries str under
     * "link_url". The callback is wrapped in JumpArrivalResponder instead.
     */
    override fun jumpToMainWithStr(context: Context, str: String, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/tab/main")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withString("link_url", str)
            .navigation(context, JumpArrivalResponder(callback))
    }

    /**
     * content goes to the close page as a plain string extra, with no checks on it.
     */
    override fun jumpToClose(context: Context, content: String) {
        ARouter.getInstance().build("/tab/close").withString("content", content).navigation(context)
    }

    /**
     * pageType is passed as given. jumpToFollowList builds the same route with a fixed 0 and no
     * Context.
     */
    override fun jumpToLikeList(context: Context, pageType: Int) {
        ARouter.getInstance().build("/user/like").withInt("pageType", pageType).navigation(context)
    }

    /**
     * cannotFinish is an Int, not a Boolean, and is passed as is. jumpToSignIn,
     * jumpToAccountVerify and jumpToRealNameAuth all come through here; the last two pass 0.
     */
    override fun jumpToCheckNameAndId(context: Context, cannotFinish: Int, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/check_name_and_id").withInt("cannotFinish", cannotFinish)
            .navigation(context, JumpArrivalAction(callback))
    }

    override fun jumpToSetting(context: Context) {
        ARouter.getInstance().build("/setting/setting").navigation(context)
    }

    /**
     * Same "cannotFinish" extra as the name-and-id check, but on the real-person route, with the
     * callback wrapped in ArrivalActionCallback.
     */
    override fun jumpToRealPersonAuth(context: Context, cannotFinish: Int, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/real_person_auth").withInt("cannotFinish", cannotFinish)
            .navigation(context, ArrivalActionCallback(callback))
    }

    override fun jumpToPercentUserInfoPage(context: Context, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/percent_userinfo_page").navigation(context, ArrivalActionCallback(callback))
    }

    /**
     * Every argument is logged at error level before navigating, so each recharge entry leaves a
     * line in the log. jumpToPayment reaches this with 0L, 0 and two empty ids.
     */
    override fun jumpToRechargePage(
        context: Context,
        peer_uid: Long,
        from: Int,
        callMessageId: String,
        taskId: String,
        callback: (() -> Unit)?
    ) {
        AppLog.logError("jumpToRechargePage", "from:"+from+",peer_uid:"+peer_uid+",callMessageId:"+callMessageId+",taskId:"+taskId)
        ARouter.getInstance().build("/finance/recharge")
            .withInt("key_recharge_from",from)
            .withLong("key_peer_id",peer_uid)
            .withString("key_call_message_id",callMessageId)
            .withString("key_task_id",taskId)
            .navigation(context, ArrivalActionCallback(callback))
    }

    override fun jumpToHomePage(uid: Long, imId: Long, familyId: Long) {
        // A uid of 0 is only logged. Navigation still goes ahead with that 0 as "user_id".
        if (uid == 0L) {
            AppLog.logError("KK", "跳转主页数据有误11")
        }
        // No Context is passed to navigation(), and "from" is fixed to "from_default" for every
        // caller of this overload.
        ARouter.getInstance().build("/user/homepage")
            .withLong("user_id", uid)
            .withLong("im_id",imId)
            .withLong("family_id",familyId)
            .withString("from","from_default")
            .navigation()
    }

    /**
     * Fills both imId and familyId with 0. jumpToUserProfile and jumpToMemberDetail end up here.
     */
    override fun jumpToHomePage(uid: Long) {

        jumpToHomePage(uid, 0,0)
    }

    /**
     * Unlike jumpToHomePage, this starts for a result with requestCode on the given Activity. It
     * adds FLAG_ACTIVITY_REORDER_TO_FRONT, so a homepage activity already in the task is brought
     * forward instead of stacked again. "from" comes from the caller; jumpToChatSession passes its
     * sessionId here.
     */
    override fun jumpIMToHomePage(
        context: Activity,
        from: String,
        uid: Long,
        imId: Long,
        familyId: Long,
        requestCode: Int
    ) {
        if (uid == 0L) {
            AppLog.logError("KK", "跳转主页数据有误33")
        }
        ARouter.getInstance().build("/user/homepage")
            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .withLong("user_id", uid)
            .withLong("im_id",imId)
            .withLong("family_id",familyId)
            .withString("from",from)
            .navigation(context,requestCode)
    }

    /**
     * money is passed as a string, unparsed, next to the isForInvite flag.
     */
    override fun jumpToWithdrawPage(activity: Activity, isForInvite: Boolean, money: String, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/finance/withdraw")
            .withBoolean("isForInvite",isForInvite)
            .withString("money",money)
            .navigation(activity,ArrivalActionCallback(callback))
    }

    /**
     * The integral page gets no extras; only the JumpArrivalReceiver wrapper around the callback
     * is passed.
     */
    override fun jumpToIntegralPage(context: Context, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/finance/integral").navigation(context,JumpArrivalReceiver(callback))
    }

    /**
     * No Context and no callback. jumpToWalletPage builds the same route with both.
     */
    override fun jumpToWallet() {
        ARouter.getInstance().build("/finance/wallet").navigation()
    }

    /**
     * activity is never used, because both routes navigate without a Context.
     */
    override fun jumpToGetOrder(activity: Activity, url: String?, nick: String?, askNo: String?, uid: Long, isSimulation: Boolean, age: Int, video:String?) {
        // When ProfilePresenter reports match blocking, the method returns without navigating and
        // without any message.
        if (!ProfilePresenter.getInstance().isMatchBlocked()) {
            // isSimulation picks between two routes with the same string and uid extras. Only the
            // simulation route also carries age.
            if (isSimulation) {
                ARouter.getInstance().build("/matching/getorder_simulation")
                    .withString("url", url)
                    .withString("nick", nick)
                    .withString("ask_no", askNo)
                    .withString("video", video)
                    .withLong("uid", uid)
                    .withInt("age", age)
                    .navigation()
            } else {
                ARouter.getInstance().build("/matching/getorder")
                    .withString("url", url)
                    .withString("nick", nick)
                    .withString("ask_no", askNo)
                    .withString("video", video)
                    .withLong("uid", uid)
                    .navigation()
            }
        }
    }

    /**
     * Starts the photo list for a result, using the request code stored inside the params object.
     */
    override fun jumpToPhotoList(activity: Activity, photoListParams: PhotoListParams) {
        ARouter.getInstance().build("/user/photolistview")
            .withSerializable("key_photo_params", photoListParams)
            .navigation(activity, photoListParams.requestCode)
        // overridePendingTransition only affects the start it directly follows, so it comes after
        // navigation(). If getActivity yields null, the default transition stays.
        val activity1 = getActivity(activity)
        if (activity1 != null) {
            activity1.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
        }
    }

    /**
     * clickPos is passed as "key_default_pos" next to the whole serialized list, and no range
     * check is made against the list size.
     */
    override fun jumpToVideoList(activity: Activity, photoListParams: ArrayList<ChatVideoParams>, clickPos: Int) {
        ARouter.getInstance().build("/user/videolistview")
            .withSerializable("key_video_params", photoListParams)
            .withInt("key_default_pos", clickPos)
            .navigation(activity)
        val activity1 = getActivity(activity)
        if (activity1 != null) {
            activity1.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
        }
    }

    /**
     * fenroniaModel may be null. jumpToFriendList passes null with enterType 0.
     */
    override fun jumpToBind(context: Context, enterType: Int, fenroniaModel: FenroniaModel?, callback: (() -> Unit)?) {
        // The phone model is passed through as "fenroniaPhone", the same key used by the login
        // route.
        ARouter.getInstance().build("/login/bind")
            .withSerializable("fenroniaPhone", fenroniaModel)
            .withInt("enterType", enterType)
            .navigation(context,JumpArrivalNotifier(callback))
    }

    /**
     * Clears the task like jumpToMain, so the login page becomes the only activity in the new
     * task. Here the phone model is non-null.
     */
    override fun jumpToLogin(context: Context, fenroniaModel: FenroniaModel, isShowTipDialog:Boolean, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/login/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .withSerializable("fenroniaPhone", fenroniaModel)
            .withBoolean("isShowTipDialog",isShowTipDialog)
            .navigation(context,JumpArrivalObserver(callback))
    }

    /**
     * fromWithdraw is the only extra. The callback is wrapped the same way as in the recharge and
     * withdraw jumps.
     */
    override fun jumpToAuthentication(activity: Activity, fromWithdraw: Boolean, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/authentication")
            .withBoolean("fromWithdraw", fromWithdraw)
            .navigation(activity, ArrivalActionCallback(callback))
    }

    override fun jumpToConfirmPersonImageGuide(activity: Activity, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/confirm_person_image_guide")
            .navigation(activity, ArrivalActionCallback(callback))
    }

    /**
     * scene is passed through as a string. Nothing here restricts its values.
     */
    override fun jumpToGuideComplete(context: Context, scene: String, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/user/guide_complete")
            .withString("scene", scene)
            .navigation(context, ArrivalActionCallback(callback))
    }

    override fun jumpToCommonMsg(activity: Activity) {
        ARouter.getInstance().build("/user/commonmsg").navigation(activity)
    }

    /**
     * Both values are optional on the caller side: nick may be null and is still put as
     * "invite_nick".
     */
    override fun jumpToEnterInviteCode(nick: String?, uid: Long) {
        ARouter.getInstance().build("/user/enter_invite_code").withString("invite_nick", nick).withLong("invite_uid", uid).navigation()
    }

    override fun jumpToUnRepeatList() {
        ARouter.getInstance().build("/im/un_repeat_list").navigation()
    }

    override fun jumpToLookMeRecord() {
        ARouter.getInstance().build("/im/lookmeRecord").navigation()
    }

    override fun jumpToTask() {
        ARouter.getInstance().build("/user/female_task").navigation()
    }

    override fun jumpToMyProp() {
        ARouter.getInstance().build("/user/my_prop").navigation()
    }

    override fun jumpToBlackList() {
        ARouter.getInstance().build("/user/black_list").navigation()
    }

    override fun jumpToMyYuanbaoDetail() {
        ARouter.getInstance().build("/user/yuanbao_detail").navigation()
    }

    override fun jumpToVideoRecord() {
        ARouter.getInstance().build("/im/chatVideoRecord").navigation()
    }
    override fun jumpToChatvideo() {
        ARouter.getInstance().build("/user/chat/video").navigation()
    }
    override fun jumpToGuardList() {
        ARouter.getInstance().build("/user/guard_list").navigation()
    }
    override fun jumpToChatSetting(context: Context, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/setting/chat").navigation(context,JumpArrivalListener(callback))
    }
    override fun jumpToOnlineFirstChat() {
        ARouter.getInstance().build("/im/onlie_first_chat").navigation()
    }
    override fun jumpToChatVoice() {
        ARouter.getInstance().build("/user/chat/voice").navigation()
    }
    override fun jumpToChatPic() {
        ARouter.getInstance().build("/user/chat/pic").navigation()
    }

    /**
     * Starts the tip page for a result with the fixed request code 111. A caller that reads the
     * result matches on that number.
     */
    override fun jumpToShowTips(activity: Activity, showtips: String) {
        ARouter.getInstance().build("/common/show_tip")
            .withString("showtips", showtips)
            .navigation(activity, 111)
    }

    override fun jumpToFamily(context: Context) {
        ARouter.getInstance().build("/family/home").navigation(context)
    }

    /**
     * The matching route is built in a local function, which is handed to PermissionManager as the
     * lambda to run. The companion's onMatchingPermissionGranted builds the same route.
     */
    override fun jumptoMatch(activity: FragmentActivity) {
        /**
         * 真正跳转到匹配界面
         */
        fun navigateToMatchingHome() {
            ARouter.getInstance().build("/matching/home").navigation()
        }
        PermissionManager.requestPermissionAudioAndCamera(activity) { navigateToMatchingHome() }
    }

    /**
     * Works like jumptoMatch, but navigation goes through the given activity instead of no
     * Context.
     */
    override fun jumpToVideoChatPreview(activity: FragmentActivity) {
        /**
         * 跳转到视频预览页面
         */
        fun navigateToVideoPreview() {
            ARouter.getInstance().build("/video_chat/video_preview").navigation(activity)
        }
        PermissionManager.requestPermissionAudioAndCamera(activity) { navigateToVideoPreview() }
    }

    /**
     * An outgoing video call first asks for audio and camera. Then, in dealHasPermissions, three
     * guards return silently: a video jump already in flight, NoticeParser.disabled, or an
     * activity stack already in the video chat flow. A user without a bound phone gets a dialog
     * instead of the call. Otherwise the call parameters are built from peerInfo and the route is
     * opened.
     */
    override fun jumpToVideoCallPage(
        activity: FragmentActivity, peerInfo: GSProfile, callFrom: Int, callId: String,
        pushAddr: String, pullAddr: String, isInvisible: Boolean
    ) {
        /**
         * 权限允许，拨打去视频
         */
        fun dealHasPermissions() {
            if (NoticeParser.jumpingVideo) {
                return
            }
            if (NoticeParser.disabled) {
                return
            }
            if (ActivityStack.getInstance().isInVideoChatFlow) {
                return
            }
            AppLog.error("RxPermissions success")
            // Without a bound phone, the call is dropped. The dialog's button dismisses it and
            // asks FenroniaSdk for phone info, passing this service and the activity to
            // VideoCallPhoneInfoListener.
            if (!ProfilePresenter.getInstance().isPhoneBound) {
                TipsDialog.showDialog(
                    activity,
                    activity.getString(R.string.please_bind_phone),
                    { dialog ->
                        // 立即绑定
                        dialog.dismiss()
                        FenroniaSdk.getInstance().getPhoneInfo(VideoCallPhoneInfoListener(this, activity))
                    }
                )
                return
            }
            // The route opens only when ActivityStack.jumpToVideoChat() returns false. The flag is
            // raised before building, so a second request that comes before the callback fires
            // stops at the first guard.
            if (!ActivityStack.getInstance().jumpToVideoChat()) {
                NoticeParser.jumpingVideo = true
                // The parameters are positional: a fixed 2 first, then the call id and both
                // addresses, then peer fields from peerInfo with a null video replaced by "", and
                // callFrom and isInvisible last.
                ARouter.getInstance().build("/video_chat/video_chat")
                    .withSerializable(
                        "chat_params", VideoChatParams(
                            2, callId,
                            pushAddr, pullAddr, peerInfo.location, peerInfo.uid,
                            peerInfo.nick, peerInfo.portrait,
                            peerInfo.video ?: "",
                            callFrom,isInvisible
                        )
                    )
                    .navigation(activity, object : NavigationCallback {
                        // This inline callback clears the flag in the same three cases as
                        // FlagResetNavigationCallback. It has no caller callback to run.
                        override fun onFound(postcard: Postcard?) {}
                        override fun onLost(postcard: Postcard?) {
                            NoticeParser.jumpingVideo = false
                        }

                        override fun onArrival(postcard: Postcard?) {
                            NoticeParser.jumpingVideo = false
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                            NoticeParser.jumpingVideo = false
                        }
                    })
            }
        }
        // Nothing in the call happens until the permission lambda runs dealHasPermissions.
        PermissionManager.requestPermissionAudioAndCamera(activity) { dealHasPermissions() }
    }

    /**
     * Uses the same zoom-in transition trick as jumpToPhotoList. It is skipped when getActivity
     * finds no Activity behind the context.
     */
    override fun jumpToPhotoView(context: Context, url: String) {
        ARouter.getInstance().build("/im/photoView").withString("url", url).navigation(context)
        val activity = getActivity(context)
        if (activity != null) {
            activity.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
        }
    }

    override fun jumpToLazyWebView(context: Context, url: String) {
        ARouter.getInstance().build("/web/webLazyActivity").withString("web_url", url).navigation(context)
    }

    /**
     * Both early exits show the same toast and skip navigation: no network according to
     * NetworkUtils, or a null, empty or whitespace-only url. jumpToAboutUs and jumpToAgreement
     * also go through these checks.
     */
    override fun jumpToWebView(context: Context, url: String?) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonToast.showShort("您的网络状况不佳，请检查网络后重试")
            return
        }
        if (url == null || url.isBlank()) {
            CommonToast.showShort("您的网络状况不佳，请检查网络后重试")
            return
        }
        ARouter.getInstance().build("/web/webActivity").withString("web_url", url).navigation(context)
    }



    /**
     * This five-argument overload sets no "family_id" extra at all, and fixes "from" to "from_im".
     * The six-argument version takes both from the caller.
     */
    override fun jumpIMToHomePage(context: Activity, uid: Long, imId: Long, familyId: Long, requestCode: Int) {
        if (uid == 0L) {
            AppLog.logError("KK", "跳转主页数据有误22")
        }
        ARouter.getInstance().build("/user/homepage")
            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .withLong("user_id", uid)
            .withLong("im_id",imId)
            .withString("from","from_im")
            .navigation(context,requestCode)
    }

    override fun jumpToFamilyManager(context: Context, fid: Long, imGroupId: Long) {
        ARouter.getInstance().build("/family/manager").withLong("family_id",fid).withLong("im_id",imGroupId).navigation(context)
    }

    /**
     * Passes 0L as the IM group id; the route still receives an "im_id" extra.
     */
    override fun jumpToFamilyManager(context: Context, fid: Long) {
        jumpToFamilyManager(context, fid, 0L)
    }

    /**
     * Same route and zoom transition as the two-argument jumpToPhotoView, plus the "gender" and
     * "isShowBack" booleans.
     */
    override fun jumpToPhotoView(context: Context, url: String, isMale: Boolean, isShowBack: Boolean) {
        ARouter.getInstance().build("/im/photoView").withString("url", url).withBoolean("gender", isMale).withBoolean("isShowBack",isShowBack).navigation(context)
        val activity = getActivity(context)
        if (activity != null) {
            activity.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
        }
    }

    /**
     * Opens the guard page for a result. It slides in from the bottom, and 0 as the exit animation
     * leaves the current page without one.
     */
    override fun jumpToNorteRo(activity: Activity, peerUid: Long, nickName: String, photo: String, from: Int, requestCode: Int) {
        ARouter.getInstance().build("/user/guard_open")
            .withLong("peerUid", peerUid)
            .withString("nickName", nickName)
            .withInt("from", from)
            .withString("photo", photo)
            .navigation(activity, requestCode)
        val activity1 = getActivity(activity)
        if (activity1 != null) {
            activity1.overridePendingTransition(R.anim.dialog_bottom_in, 0)
        }
    }

    /**
     * The reasons list is serialized whole under "reasons". It may be empty.
     */
    override fun jumpToLogoutPhone(context: Context, reasons: ArrayList<String>) {
        ARouter.getInstance().build("/setting/logout/phone").withSerializable("reasons", reasons).navigation(context)
    }

    /**
     * The same ChatComeParams type goes to three chat routes (system, new system and regular),
     * always under "chat_params".
     */
    override fun jumpToSystemImChat(context: Context, chatComeParams: ChatComeParams) {
        ARouter.getInstance().build("/im/system_chat").withSerializable("chat_params", chatComeParams).navigation(context)
    }

    override fun jumpToNewSystemImChat(context: Context, chatComeParams: ChatComeParams) {
        ARouter.getInstance().build("/im/system_chat_new").withSerializable("chat_params", chatComeParams).navigation(context)
    }

    /**
     * Adds "web_type" to the lazy web route. The two-argument overload leaves that extra unset.
     */
    override fun jumpToLazyWebView(context: Context, url: String, type: Int) {
        ARouter.getInstance().build("/web/webLazyActivity").withString("web_url", url).withInt("web_type", type).navigation(context)
    }

    /**
     * pageType and type are two separate int extras, and money is an unparsed string.
     */
    override fun jumpToCrystalAccount(context: Activity, type: Int, money: String, pageType: Int) {
        ARouter.getInstance().build("/finance/crystalAccount").withInt("pageType",pageType).withInt("type", type).withString("money", money).navigation(context)
    }

    override fun jumpIMToReport(context: Activity, uid: Long) {
        ARouter.getInstance().build("/im/report").withLong("targetId",uid).navigation(context)
    }

    override fun jumpToImChat(context: Context, chatComeParams: ChatComeParams) {
        ARouter.getInstance().build("/im/chat").withSerializable("chat_params", chatComeParams).navigation(context)
    }

    @Synchronized
    override fun jumpToVideoChat(activity: Activity, videoChatParams: VideoChatParams, callback: (() -> Unit)?) {
        // When the phone is not bound, callback is never passed on and no navigation happens. The
        // dialog path hands off to FenroniaSdk with VideoChatPhoneCallback.
        if (!ProfilePresenter.getInstance().isPhoneBound) {
            TipsDialog.showDialog(
                activity,
                activity.getString(R.string.please_bind_phone),
                { dialog ->
                    // 立即绑定
                    dialog.dismiss()
                    FenroniaSdk.getInstance().getPhoneInfo(VideoChatPhoneCallback(this, activity))
                }
            )
        } else {
            // If ActivityStack.jumpToVideoChat() returns true, nothing further runs, and the flag
            // and callback are left as they were.
            if (!ActivityStack.getInstance().jumpToVideoChat()) {
                NoticeParser.jumpingVideo = true
                ARouter.getInstance().build("/video_chat/video_chat").withSerializable("chat_params", videoChatParams)
                    .navigation(activity, FlagResetNavigationCallback(callback))
            }
        }
    }

    // NavigationRouter: the app layer's names for the same pages, each opened through the route
    // the page carries.

    override fun jumpToBlacklist() = jumpToBlackList()

    override fun jumpToChatById(chatId: String?, id: Long) = jumpToEnterInviteCode(chatId, id)

    override fun jumpToChatSetting(context: Context, params: ChatComeParams) = jumpToImChat(context, params)

    override fun jumpToDynamicDetail(activity: Activity, flag: Boolean, dynamicId: String, callback: (() -> Unit)?) =
        jumpToWithdrawPage(activity, flag, dynamicId, callback)

    override fun jumpToFriendList(context: Context, callback: (() -> Unit)?) = jumpToBind(context, 0, null, callback)

    override fun jumpToLocation(context: Context, text: String?) = jumpToWebView(context, text)

    override fun jumpToSignIn(context: Context, type: Int, callback: (() -> Unit)?) = jumpToCheckNameAndId(context, type, callback)

    override fun jumpToUserProfile(userId: Long) = jumpToHomePage(userId)

    /**
     * The about-us URL from SGConfig goes through jumpToWebView, so the network and blank-url
     * checks apply.
     */
    override fun jumpToAboutUs(context: Context) = jumpToWebView(context, SGConfig.H5.XIANGYUE_H5_ABOUTUS)

    override fun jumpToAccountSecurity(activity: FragmentActivity) {
        ARouter.getInstance().build("/setting/account_bind").navigation(activity)
    }

    override fun jumpToAccountVerify(context: Context, account: String, callback: (() -> Unit)?) =
        jumpToCheckNameAndId(context, 0, callback)

    /**
     * callback runs right after jumpToWebView returns, even when that call exited early without
     * opening a page.
     */
    override fun jumpToAgreement(context: Context, callback: (() -> Unit)?) {
        jumpToWebView(context, SGConfig.H5.getUserAgreementUrl())
        callback?.invoke()
    }

    override fun jumpToCallRecords() = jumpToVideoRecord()

    override fun jumpToChatCome(context: Context, params: ChatComeParams) = jumpToImChat(context, params)

    override fun jumpToChatComeTips(context: Context, params: ChatComeParams) = jumpToImChat(context, params)

    /** The peer's home page from a chat row: sessionId is the "from", the ids are uid, IM id, family id. */
    override fun jumpToChatSession(activity: Activity, sessionId: String, id1: Long, id2: Long, id3: Long, type: Int) =
        jumpIMToHomePage(activity, sessionId, id1, id2, id3, type)

    /**
     * A direct alias. Both the list and the position pass through unchanged.
     */
    override fun jumpToChatVideoList(activity: Activity, videos: ArrayList<ChatVideoParams>, position: Int) =
        jumpToVideoList(activity, videos, position)

    override fun jumpToCoinStore(context: Context, callback: (() -> Unit)?) {
        getActivity(context)?.let { jumpToConfirmPersonImageGuide(it, callback) }
    }

    override fun jumpToFaceVerify(activity: Activity, callback: (() -> Unit)?) = jumpToFaceVerify(activity as Context, callback)

    /**
     * pageType is fixed to 0 and no Context is used, unlike jumpToLikeList.
     */
    override fun jumpToFollowList() {
        ARouter.getInstance().build("/user/like").withInt("pageType", 0).navigation()
    }

    /**
     * Builds the web route directly, so jumpToWebView's network and blank-url checks are skipped.
     */
    override fun jumpToHelpCenter() {
        ARouter.getInstance().build("/web/webActivity").withString("web_url", SGConfig.H5.gsHelpCenter()).navigation()
    }

    /**
     * Only the first image is shown. An empty list opens nothing and returns quietly.
     */
    override fun jumpToImagePreview(context: Context, images: ArrayList<String>) {
        images.firstOrNull()?.let { jumpToPhotoView(context, it) }
    }

    /**
     * Same URL source as jumpToAgreement, but without the checks or any callback.
     */
    override fun jumpToLoginAgreement() {
        ARouter.getInstance().build("/web/webActivity").withString("web_url", SGConfig.H5.getUserAgreementUrl()).navigation()
    }

    override fun jumpToPrivacyPolicy() {
        ARouter.getInstance().build("/web/webActivity").withString("web_url", SGConfig.H5.getPrivacyPolicyUrl()).navigation()
    }

    /**
     * context is not used; the id is routed as a uid with imId and familyId of 0.
     */
    override fun jumpToMemberDetail(context: Context, id: Long) = jumpToHomePage(id)

    override fun jumpToPayment(context: Context, text: String, callback: (() -> Unit)?) =
        jumpToRechargePage(context, 0L, 0, "", "", callback)

    override fun jumpToProfileEdit(activity: FragmentActivity) = jumpToEditUserInfoPage(activity, false)

    override fun jumpToRealNameAuth(context: Context) = jumpToCheckNameAndId(context, 0, null)

    override fun jumpToReportPage(activity: Activity, id: Long) = jumpIMToReport(activity, id)

    /**
     * Same route as jumpToSetting, but with no Context.
     */
    override fun jumpToSettings() {
        ARouter.getInstance().build("/setting/setting").navigation()
    }

    /**
     * Navigates through the given activity with no flags, so the splash page is stacked on top of
     * it.
     */
    override fun jumpToSplash(activity: Activity) {
        ARouter.getInstance().build("/first/splash").navigation(activity)
    }

    /** Main's tab by index, the way the app's /main deep link switches it. */
    override fun jumpToTabIndex(context: Context, index: Int) {
        // Every activity except main is closed first, so main is left on top. The index then goes
        // as a string in a TagPair on the default EventBus. Nothing here checks that it is in
        // range.
        ActivityStack.getInstance().finishAllExceptMain()
        EventBus.getDefault().post(TagPair("switch_homepage_tab", index.toString()))
    }

    /**
     * Same wallet route as jumpToWallet, here with a Context and an ArrivalActionCallback; type is
     * not put into the route.
     */
    override fun jumpToWalletPage(context: Context, type: Int, callback: (() -> Unit)?) {
        ARouter.getInstance().build("/finance/wallet").navigation(context, ArrivalActionCallback(callback))
    }

    // The app has no page for these (no route, no screen): they only log.

    override fun jumpToAvatarCrop(activity: Activity, path: String) = noPage("jumpToAvatarCrop")

    override fun jumpToCallRoom(activity: Activity, id1: Long, id2: Long, id3: Long, type: Int) = noPage("jumpToCallRoom")

    override fun jumpToGiftPanel(context: Context, id1: Long, id2: Long) = noPage("jumpToGiftPanel")

    override fun jumpToGroupChat(context: Context, groupId: String, type: Int) = noPage("jumpToGroupChat")

    override fun jumpToGroupInvite(id1: Long, id2: Long, id3: Long) = noPage("jumpToGroupInvite")

    override fun jumpToGuide() = noPage("jumpToGuide")

    override fun jumpToLiveRecord(activity: Activity, text1: String?, text2: String?, text3: String?, id: Long, flag: Boolean, type: Int, text4: String?) =
        noPage("jumpToLiveRecord")

    override fun jumpToLiveRoom(activity: Activity, id: Long, text1: String, text2: String, type1: Int, type2: Int) = noPage("jumpToLiveRoom")

    override fun jumpToMessageList() = noPage("jumpToMessageList")

    override fun jumpToNotificationCenter() = noPage("jumpToNotificationCenter")

    override fun jumpToOrderList() = noPage("jumpToOrderList")

    override fun jumpToSearch() = noPage("jumpToSearch")

    override fun jumpToShareCard(context: Context, text: String) = noPage("jumpToShareCard")

    override fun jumpToTopicDetail(context: Context, topicId: String) = noPage("jumpToTopicDetail")

    override fun jumpToVipCenter() = noPage("jumpToVipCenter")

    /**
     * Logs at error level under the class tag with the caller's method name. No route is built and
     * no exception is thrown, so callers get no sign of the missing page besides the log.
     */
    private fun noPage(name: String) {
        AppLog.logError("SGJumpServiceImpl", "$name: no page in the app")
    }

    /**
     * Clears jumpingVideo on arrival, interruption or loss, and runs the optional callback on
     * arrival or interruption. onFound does nothing.
     */
    class FlagResetNavigationCallback(val callback: (() -> Unit)? = null) : NavigationCallback {
        override fun onFound(postcard: Postcard?) {}
        override fun onLost(postcard: Postcard?) {
            NoticeParser.jumpingVideo = false
        }
        override fun onArrival(postcard: Postcard?) {
            NoticeParser.jumpingVideo = false
            callback?.invoke()
        }

        override fun onInterrupt(postcard: Postcard?) {
            NoticeParser.jumpingVideo = false
            callback?.invoke()
        }
    }

    /**
     * Static entry points that repeat the routes built inside the permission lambdas.
     * onVideoCallPermissionGranted needs a service instance and goes back through
     * jumpToVideoCallPage, which asks for permission again before its guards run.
     */
    companion object {
        /** Audio and camera granted: the matching page (jumptoMatch). */
        fun onMatchingPermissionGranted() {
            ARouter.getInstance().build("/matching/home").navigation()
        }

        /** Audio and camera granted: the video preview page (jumpToVideoChatPreview). */
        fun onVideoPreviewPermissionGranted(activity: FragmentActivity) {
            ARouter.getInstance().build("/video_chat/video_preview").navigation(activity)
        }

        /** Audio and camera granted: the call goes on as jumpToVideoCallPage places it. */
        fun onVideoCallPermissionGranted(
            activity: FragmentActivity, callId: String, pushAddr: String, pullAddr: String,
            peerInfo: GSProfile, callFrom: Int, isInvisible: Boolean, impl: SGJumpServiceImpl
        ) {
            impl.jumpToVideoCallPage(activity, peerInfo, callFrom, callId, pushAddr, pullAddr, isInvisible)
        }
    }
}
