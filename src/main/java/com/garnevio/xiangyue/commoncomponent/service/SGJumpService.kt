/*
 * Declares the page-opening contract as abstract members plus default members that forward to
 * them. Most defaults only rename a call. Some fix arguments: a null model, empty call id and
 * stream addresses, cannotFinish 0, or isNeedCheck false. Two defaults skip the implementation and
 * navigate with ARouter themselves. Changing an abstract method's parameters therefore also means
 * updating every default that forwards to it.
 */
package com.garnevio.xiangyue.commoncomponent.service

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel

/**
 * Opens the app's pages (ARouter paths); implemented by SGJumpServiceImpl, bound in GSCommonModule.
 * The default methods at the end are the other names callers use for the same pages. Where
 * NavigationRouter (which SGJumpServiceImpl also implements) gives a parameter a default, the
 * shorter calls here are overloads, as two interfaces may not both give one.
 */
interface SGJumpService {
    /**
     * callback is nullable with no default here, so every caller must pass it, null included;
     * jumpToMainWithStr just below lets it be omitted.
     */
    fun jumpToMain(context: Context, callback: (() -> Unit)?)
    fun jumpToEditUserInfoPage(context: Context, isNeedCheck: Boolean)
    fun jumpToMainWithStr(context: Context, str: String, callback: (() -> Unit)? = null)
    fun jumpToClose(context: Context, content: String)
    fun jumpToLikeList(context: Context, pageType: Int)
    fun jumpToCheckNameAndId(context: Context, cannotFinish: Int, callback: (() -> Unit)? = null)
    fun jumpToSetting(context: Context)
    fun jumpToRealPersonAuth(context: Context, cannotFinish: Int, callback: (() -> Unit)? = null)
    fun jumpToPercentUserInfoPage(context: Context, callback: (() -> Unit)? = null)
    fun jumpToRechargePage(context: Context, peer_uid: Long, from: Int, callMessageId: String, taskId: String, callback: (() -> Unit)? = null)
    /**
     * Two abstract overloads take a uid. jumpToUserProfile forwards to the one-argument form,
     * while the Context overload further down goes to jumpToMain instead.
     */
    fun jumpToHomePage(uid: Long, imId: Long, familyId: Long)
    fun jumpToHomePage(uid: Long)
    fun jumpIMToHomePage(context: Activity, from: String, uid: Long, imId: Long, familyId: Long, requestCode: Int)
    fun jumpToWithdrawPage(activity: Activity, isForInvite: Boolean, money: String, callback: (() -> Unit)? = null)
    fun jumpToIntegralPage(context: Context, callback: (() -> Unit)? = null)
    fun jumpToWallet()
    fun jumpToGetOrder(activity: Activity, url: String?, nick: String?, askNo: String?, uid: Long, isSimulation: Boolean, age: Int, video:String?)
    fun jumpToPhotoList(activity: Activity, photoListParams: PhotoListParams)
    fun jumpToVideoList(activity: Activity, photoListParams: ArrayList<ChatVideoParams>, clickPos: Int)
    /**
     * fenroniaModel may be null here, unlike jumpToLogin's, and the shorter overload below passes
     * null explicitly.
     */
    fun jumpToBind(context: Context, enterType: Int, fenroniaModel: FenroniaModel?, callback: (() -> Unit)? = null)

    /** The bind page without a one-tap number. */
    fun jumpToBind(context: Context, enterType: Int, callback: (() -> Unit)? = null) = jumpToBind(context, enterType, null, callback)
    /**
     * The model is non-null here; the short overload supplies a new FenroniaModel() and
     * isShowTipDialog false.
     */
    fun jumpToLogin(context: Context, fenroniaModel: FenroniaModel, isShowTipDialog:Boolean, callback: (() -> Unit)? = null)

    /** The login page without a one-tap number. */
    fun jumpToLogin(context: Context, callback: (() -> Unit)? = null) = jumpToLogin(context, FenroniaModel(), false, callback)

    /**
     * Forwards with isShowTipDialog false. callback has no default here, so callers must pass it,
     * null included.
     */
    fun jumpToLogin(context: Context, fenroniaModel: FenroniaModel, callback: (() -> Unit)?) = jumpToLogin(context, fenroniaModel, false, callback)
    fun jumpToAuthentication(activity: Activity, fromWithdraw: Boolean, callback: (() -> Unit)? = null)

    /**
     * Forwards with fromWithdraw false.
     */
    fun jumpToAuthentication(activity: Activity, callback: (() -> Unit)?) = jumpToAuthentication(activity, false, callback)
    fun jumpToConfirmPersonImageGuide(activity: Activity, callback: (() -> Unit)? = null)
    fun jumpToGuideComplete(context: Context, scene: String, callback: (() -> Unit)? = null)
    fun jumpToCommonMsg(activity: Activity)
    fun jumpToEnterInviteCode(nick: String?, uid: Long)
    fun jumpToUnRepeatList()
    fun jumpToLookMeRecord()
    fun jumpToTask()
    fun jumpToMyProp()
    fun jumpToBlackList()
    fun jumpToMyYuanbaoDetail()
    fun jumpToVideoRecord()
    fun jumpToChatvideo()
    fun jumpToGuardList()
    /**
     * This abstract settings entry shares its name with the ChatComeParams overload below, which
     * opens the chat page itself.
     */
    fun jumpToChatSetting(context: Context, callback: (() -> Unit)? = null)

    /** Opens the chat page with a peer (/im/chat with chat_params): the name the list screens call. */
    fun jumpToChatSetting(activity: Context, chatComeParams: ChatComeParams) {
        // Navigates directly instead of going through the implementation, so an override of
        // jumpToImChat does not change this call. The params travel as the serializable extra
        // chat_params.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/im/chat")
            .withSerializable("chat_params", chatComeParams).navigation(activity)
    }
    fun jumpToOnlineFirstChat()
    fun jumpToChatVoice()
    fun jumpToChatPic()
    fun jumpToShowTips(activity: Activity, showtips: String)
    fun jumpToFamily(context: Context)
    fun jumptoMatch(activity: FragmentActivity)
    fun jumpToVideoChatPreview(activity: FragmentActivity)
    /**
     * The full form takes the call id and both stream addresses; the four-argument overload below
     * passes empty strings for all three.
     */
    fun jumpToVideoCallPage(activity: FragmentActivity, peerInfo: GSProfile, callFrom: Int, callId: String, pushAddr: String, pullAddr: String, isInvisible: Boolean)

    /** The call page from a peer's card (call log): no call id or stream addresses yet. */
    fun jumpToVideoCallPage(context: FragmentActivity, profile: GSProfile, peerType: Int, isInvisibleOpen: Boolean = false) =
        jumpToVideoCallPage(context, profile, peerType, "", "", "", isInvisibleOpen)
    fun jumpToPhotoView(context: Context, url: String)
    fun jumpToLazyWebView(context: Context, url: String)
    fun jumpToWebView(context: Context, url: String?)
    fun jumpIMToHomePage(context: Activity, uid: Long, imId: Long, familyId: Long, requestCode: Int)
    fun jumpToFamilyManager(context: Context, fid: Long, imGroupId: Long)
    fun jumpToFamilyManager(context: Context, fid: Long)
    fun jumpToPhotoView(context: Context, url: String, isMale: Boolean, isShowBack: Boolean)
    fun jumpToNorteRo(activity: Activity, peerUid: Long, nickName: String, photo: String, from: Int, requestCode: Int)
    fun jumpToLogoutPhone(context: Context, reasons: ArrayList<String>)
    /**
     * Both take ChatComeParams, as jumpToImChat does; which page each one opens is left to the
     * implementation.
     */
    fun jumpToSystemImChat(context: Context, chatComeParams: ChatComeParams)
    fun jumpToNewSystemImChat(context: Context, chatComeParams: ChatComeParams)
    fun jumpToLazyWebView(context: Context, url: String, type: Int)
    fun jumpToCrystalAccount(context: Activity, type: Int, money: String, pageType: Int)
    fun jumpIMToReport(context: Activity, uid: Long)
    fun jumpToImChat(context: Context, chatComeParams: ChatComeParams)
    fun jumpToVideoChat(activity: Activity, videoChatParams: VideoChatParams, callback: (() -> Unit)? = null)

    /**
     * These five web aliases pass url to jumpToWebView unchanged, null included.
     */
    fun jumpToLocation(context: Context, url: String?) = jumpToWebView(context, url)

    fun jumpToWeb(context: Context, url: String?) = jumpToWebView(context, url)

    fun open(context: Context, url: String?) = jumpToWebView(context, url)

    fun openUrl(context: Context, url: String?) = jumpToWebView(context, url)

    fun jumpToAgreement(context: Context, url: String?) = jumpToWebView(context, url)

    /**
     * Uses the uid-only home page overload, so imId and familyId are not supplied.
     */
    fun jumpToUserProfile(uid: Long) = jumpToHomePage(uid)

    fun jumpToBlacklist() = jumpToBlackList()

    fun jumpToTaskCenter() = jumpToTask()

    fun startQuickMatch(activity: FragmentActivity) = jumptoMatch(activity)

    /**
     * Opens the editor with isNeedCheck false.
     */
    fun jumpToProfileEdit(context: Context) = jumpToEditUserInfoPage(context, false)

    /**
     * Several differently named defaults reach jumpToCheckNameAndId. This one, the next one,
     * toRealNameCertPage and getNeedCert pass the caller's value through. jumpToRealNameAuth and
     * jumpToAccountVerify fix cannotFinish at 0.
     */
    fun jumpToSignIn(activity: Context, type: Int, callback: (() -> Unit)?) = jumpToCheckNameAndId(activity, type, callback)

    fun jumpToRealNameCert(context: Context, cannotFinish: Int, callback: (() -> Unit)?) = jumpToCheckNameAndId(context, cannotFinish, callback)

    fun jumpToRealNameAuth(context: Context, callback: (() -> Unit)? = null) = jumpToCheckNameAndId(context, 0, callback)

    /**
     * Forwards to jumpToRealPersonAuth, not to jumpToFaceVerify, which navigates through ARouter
     * with a wrapped callback.
     */
    fun jumpToFaceCert(context: Context, cannotFinish: Int, callback: (() -> Unit)?) = jumpToRealPersonAuth(context, cannotFinish, callback)

    /**
     * Forwards all four arguments to the withdraw page; toCoinStr becomes its money argument.
     */
    fun jumpToDynamicDetail(activity: Activity, isForInvite: Boolean, toCoinStr: String, callback: (() -> Unit)?) =
        jumpToWithdrawPage(activity, isForInvite, toCoinStr, callback)

    fun toMainPage(context: Context, callback: (() -> Unit)?) = jumpToMain(context, callback)

    /**
     * The link is passed to jumpToMainWithStr as its str argument.
     */
    fun toLinkPage(context: Context, link: String, callback: (() -> Unit)?) = jumpToMainWithStr(context, link, callback)

    fun toUserPerfectPage(context: Context, callback: (() -> Unit)?) = jumpToPercentUserInfoPage(context, callback)

    fun toRealNameCertPage(context: Context, type: Int, callback: (() -> Unit)?) = jumpToCheckNameAndId(context, type, callback)

    /**
     * Forwards exactly as toUserPerfectPage does.
     */
    fun jumpToCompleteProfile(context: Context, callback: (() -> Unit)?) = jumpToPercentUserInfoPage(context, callback)

    /**
     * This Context overload goes to jumpToMain, not to the uid overloads of jumpToHomePage; which
     * one runs depends only on the argument types.
     */
    fun jumpToHomePage(context: Context, callback: (() -> Unit)?) = jumpToMain(context, callback)

    fun getNeedCert(context: Context, cannotFinish: Int, callback: (() -> Unit)?) = jumpToCheckNameAndId(context, cannotFinish, callback)

    /** Beauty is set on the video-chat preview page. */
    fun jumpToBeautySetting(activity: FragmentActivity) = jumpToVideoChatPreview(activity)

    fun jumpToAccountVerify(context: Context) = jumpToCheckNameAndId(context, 0, null)

    /** The photo preview of the own album (/user/photolistview). */
    fun toPhotoList(activity: Activity, photoListParams: PhotoListParams) = jumpToPhotoList(activity, photoListParams)

    /** The cert list sends a user whose phone is not bound to the phone bind page. */
    fun jumpToFriendList(context: Context, callback: (() -> Unit)?) = jumpToBind(context, 0, null, callback)

    /** Real-person cert (cert_key 1): the person-image guide, camera, upload. */
    fun jumpToCoinStore(activity: Activity, callback: (() -> Unit)?) = jumpToConfirmPersonImageGuide(activity, callback)

    /** Face verification (cert_key 3). */
    fun jumpToFaceVerify(context: Context, callback: (() -> Unit)?) {
        // No extras are set on the route. The callback is wrapped in ArrivalActionCallback and
        // passed to ARouter as the navigation callback.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/real_person_auth")
            .navigation(context, com.garnevio.xiangyue.commoncomponent.service.impl.ArrivalActionCallback(callback))
    }

    /** The settings' invite row: the invite-code page, showing the inviter (nick, uid) once one is bound. */
    fun jumpToChatById(nick: String?, uid: Long) = jumpToEnterInviteCode(nick, uid)
}
