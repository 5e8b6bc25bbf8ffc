/*
 * Declares the app's navigation contract, with one method per destination screen or flow, each
 * taking the caller objects and values that destination needs. Callers hold a NavigationRouter and
 * call a jumpTo method, and the routing itself is done by implementing classes. The exception is
 * openWithdraw, whose default body builds and starts an ARouter route directly. Many methods take
 * a nullable no-argument callback, and several parameters have Kotlin defaults that callers may
 * omit. The interface keeps no state and needs no order of calls.
 */
package app.navigation

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatVideoParams
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroniaModel

import java.util.ArrayList

/**
 * Default argument values declared here also apply to implementations, because Kotlin forbids
 * overriding methods from redeclaring them. A call through an implementing class therefore still
 * gets these defaults.
 */
interface NavigationRouter
{
  fun jumpToAboutUs(context: Context)
  
  fun jumpToAccountSecurity(activity: FragmentActivity)
  
  // The callback is nullable and has no default, so callers must pass a callback or an explicit
  // null.
  fun jumpToAccountVerify(context: Context, account: String, callback: (() -> Unit)?)
  
  fun jumpToAgreement(context: Context, callback: (() -> Unit)?)
  
  // Omitting flag passes false.
  fun jumpToAuthentication(activity: Activity, flag: Boolean = false, callback: (() -> Unit)?)
  
  fun jumpToAvatarCrop(activity: Activity, path: String)
  
  // FenroniaModel() is evaluated on each call that omits it, so every such call gets a fresh
  // instance rather than one shared object.
  fun jumpToBind(context: Context, type: Int = 0, fenroniaModel: FenroniaModel? = FenroniaModel(), callback: (() -> Unit)?)
  
  // This method and the other jumpTo methods without a Context or Activity parameter ask the
  // caller for no context, so they can be called from code that holds none.
  fun jumpToBlacklist()
  
  fun jumpToCallRecords()
  
  // The three Long ids and type are positional and share a type, so swapping two arguments still
  // compiles.
  fun jumpToCallRoom(activity: Activity, id1: Long, id2: Long, id3: Long, type: Int)
  
  fun jumpToChatById(chatId: String?, id: Long)
  
  fun jumpToChatCome(context: Context, params: ChatComeParams)
  
  fun jumpToChatComeTips(context: Context, params: ChatComeParams)
  
  fun jumpToChatSession(activity: Activity, sessionId: String, id1: Long, id2: Long, id3: Long, type: Int)
  
  fun jumpToChatSetting(context: Context, params: ChatComeParams)
  
  fun jumpToChatVideoList(activity: Activity, videos: ArrayList<ChatVideoParams>, position: Int)
  
  fun jumpToCoinStore(context: Context, callback: (() -> Unit)?)
  
  fun jumpToCrystalAccount(activity: Activity, type: Int, text: String, index: Int = 0)
  
  fun jumpToDynamicDetail(activity: Activity, flag: Boolean, dynamicId: String, callback: (() -> Unit)?)
  
  fun jumpToEditUserInfoPage(context: Context, flag: Boolean = false)
  
  fun jumpToFaceVerify(activity: Activity, callback: (() -> Unit)?)
  
  fun jumpToFollowList()
  
  fun jumpToFriendList(context: Context, callback: (() -> Unit)?)
  
  fun jumpToGiftPanel(context: Context, id1: Long, id2: Long)
  
  fun jumpToGroupChat(context: Context, groupId: String, type: Int)
  
  fun jumpToGroupInvite(id1: Long, id2: Long, id3: Long)
  
  fun jumpToGuide()
  
  fun jumpToHelpCenter()
  
  fun jumpToImagePreview(context: Context, images: ArrayList<String>)
  
  fun jumpToLocation(context: Context, text: String?)
  
  // Unlike jumpToBind, fenroniaModel here is non-null. Callers may omit it and get a fresh
  // FenroniaModel, but they cannot pass null.
  fun jumpToLogin(context: Context, fenroniaModel: FenroniaModel = FenroniaModel(), flag: Boolean = false, callback: (() -> Unit)?)
  
  fun jumpToLoginAgreement()
  
  fun jumpToLiveRecord(activity: Activity, text1: String?, text2: String?, text3: String?, id: Long, flag: Boolean, type: Int, text4: String?)
  
  fun jumpToLiveRoom(activity: Activity, id: Long, text1: String, text2: String, type1: Int, type2: Int)
  
  // This is one of the few callbacks with a default, so jumpToMain(context) alone is a valid call.
  fun jumpToMain(context: Context, callback: (() -> Unit)? = null)
  
  fun jumpToMemberDetail(context: Context, id: Long)
  
  fun jumpToMessageList()
  
  fun jumpToNotificationCenter()
  
  fun jumpToOrderList()
  
  fun jumpToPayment(context: Context, text: String, callback: (() -> Unit)?)
  
  fun jumpToPhotoList(activity: Activity, params: PhotoListParams)
  
  fun jumpToPhotoView(context: Context, url: String, flag1: Boolean, flag2: Boolean = false)
  
  fun jumpToPrivacyPolicy()
  
  fun jumpToProfileEdit(activity: FragmentActivity)
  
  fun jumpToRealNameAuth(context: Context)
  
  fun jumpToRechargePage(context: Context, id: Long, type: Int, text1: String, text2: String = "", callback: (() -> Unit)?)
  
  fun jumpToReportPage(activity: Activity, id: Long)
  
  fun jumpToSearch()
  
  fun jumpToSettings()
  
  fun jumpToShareCard(context: Context, text: String)
  
  fun jumpToSignIn(context: Context, type: Int, callback: (() -> Unit)?)
  
  fun jumpToSplash(activity: Activity)
  
  fun jumpToTabIndex(context: Context, index: Int)
  
  fun jumpToTopicDetail(context: Context, topicId: String)
  
  fun jumpToUserProfile(userId: Long)
  
  // Only activity, profile and type are required. The three strings and flag fall back to their
  // defaults when omitted.
  fun jumpToVideoCallPage(activity: FragmentActivity, profile: GSProfile, type: Int, text1: String = "", text2: String = "", text3: String = "", flag: Boolean = false)
  
  fun jumpToVideoChat(activity: Activity, params: VideoChatParams, callback: (() -> Unit)?)
  
  fun jumpToVipCenter()
  
  fun jumpToWalletPage(context: Context, type: Int, callback: (() -> Unit)?)
  
  fun jumpToWebView(context: Context, url: String?)

  /** Opens the withdraw page (/finance/withdraw), as the income dialogs do. */
  fun openWithdraw() {
    // The route is built from the fixed path and started without a Context argument. Implementers
    // inherit this body unless they override it.
    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/finance/withdraw").navigation()
  }
}
