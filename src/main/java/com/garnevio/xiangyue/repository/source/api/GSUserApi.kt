/*
 * Extends XiangyueApi with Retrofit calls and default methods that forward to inherited calls.
 * Several defaults build the request body from plain arguments first, such as MicroBlogRequest,
 * GetSquaredRequest, EditRemarkRequest, AddAndRemoveFriend, PullBlack and PullReport. The recharge
 * calls take a Context as a Retrofit @Tag and declare a nullable answer.
 */
package com.garnevio.xiangyue.repository.source.api

import app.api.ApiResponse
import app.network.api.XiangyueApi
import android.content.Context
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * The user API: the same service as app.network.api.XiangyueApi. The defaults below are the other
 * names callers use for its calls.
 */
interface GSUserApi : XiangyueApi {

    suspend fun getChatVoiceList() = getVoiceList()

    suspend fun getBlackDetail() = checkUserDetailForBlack()

    suspend fun getChatTextList() = getTextList()

    /**
     * getUserInfo and getGslUserInfo are the same call: both pass uid to getUserPageInfo.
     */
    suspend fun getUserInfo(uid: Long) = getUserPageInfo(uid)

    suspend fun getGslUserInfo(uid: Long) = getUserPageInfo(uid)

    suspend fun saveLabel(body: CommitMylabReq) = saveLabels(body)

    suspend fun getChatVideoList() = getAccostVideoList()

    suspend fun deleteChatVideo(body: ChatDel) = removeAccostVideo(body)

    suspend fun uploadChatVideo(body: UpLoadChat) = addAccostVideo(body)

    suspend fun isInvisibleResult(uid: Long, peerUid: Long) = getInvisibleState(uid, peerUid)

    suspend fun queryDataResult(peerUid: Long, cursor: String) = getUserMoments(peerUid, cursor)

    /**
     * Builds MicroBlogRequest from uid and the item's moment_id; no other field of item is sent.
     */
    suspend fun agreeMicroBlogResult(uid: Long, item: MicroBlog) = favoriteMoment(MicroBlogRequest(uid, item.moment_id))

    /**
     * Same body as agreeMicroBlogResult, but sent to unfavoriteMoment.
     */
    suspend fun unagreeMicroBlogResult(uid: Long, item: MicroBlog) = unfavoriteMoment(MicroBlogRequest(uid, item.moment_id))

    suspend fun delMicroBlogResult(uid: Long, momentId: String) = deleteMoment(MicroBlogRequest(uid, momentId))

    /**
     * The hot and new timelines differ only in sort, 2 here and 1 in getNewMicroBlogResult. Cursor
     * and type pass through as given, and type may be null.
     */
    suspend fun getHotMicroBlogResult(cursor: String, type: Int?) = getMomentTimeline(GetSquaredRequest(cursor, type, 2))

    suspend fun getNewMicroBlogResult(cursor: String, type: Int?) = getMomentTimeline(GetSquaredRequest(cursor, type, 1))

    /**
     * id goes into EditRemarkRequest's uid slot and remark into its string slot.
     */
    suspend fun changeRemark(id: String, remark: String) = saveRemark(EditRemarkRequest(id, remark))

    suspend fun getFreeChatCallNumReal() = getFreeCallChance()

    suspend fun getIMFreeNum() = getFreeImChance()

    suspend fun guardStates(peerUid: Long) = getGuardStatus(peerUid)

    /**
     * followUser and unfollowUser (blockLike) both take the same AddAndRemoveFriend(uid) body.
     */
    suspend fun addLike(uid: Long) = followUser(AddAndRemoveFriend(uid))

    suspend fun blockLike(uid: Long) = unfollowUser(AddAndRemoveFriend(uid))

    /**
     * Blocking and unblocking share blockUser. PullBlack's second argument picks the action: 1
     * here and 2 in removeBlackList.
     */
    suspend fun addBlackList(uid: Long) = blockUser(PullBlack(uid, 1))

    suspend fun removeBlackList(uid: Long) = blockUser(PullBlack(uid, 2))

    /**
     * Wraps uid in PullReport and sends it to removeReport.
     */
    suspend fun hideReport(uid: Long) = removeReport(PullReport(uid))

    suspend fun getLoginInfo() = getLoginPageInfo()

    /** The recharge page's calls: the same endpoints as app.network.api.WalletApi's. */
    @GET("XIANGYUE_PAY_PRODUCT_LIST")
    suspend fun getRechargeInfo(@Tag context: Context): ApiResponse<RspGetRechargeInfoEntity>?

    @GET("XIANGYUE_APP_RECENT_RECHARGE_HISTORY")
    suspend fun getRechargeHistory(@Tag context: Context): ApiResponse<RspGetRechargeHistoryEntity>?

    suspend fun getBanner(context: Context) = getBannerListLegacy(5)

    /**
     * Declared with a nullable answer, unlike FinanceApi's override of the same endpoint.
     */
    @GET("XIANGYUE_FINANCE_PRODUCT_LIST_RECHARGE_TIP")
    suspend fun getRechargeReward(@Query("charge_id") chargeId: Long): ApiResponse<RechargeRewardData>?

    @GET("XIANGYUE_CERT_USER_DETAIL")
    suspend fun getUserCertDetail(): ApiResponse<UserCertDetail>

    /** The red-packet rain's submit (redPacketRainSubmit reads the answer as present). */
    @POST("RED_PACKET_RAIN_SUBMIT")
    override suspend fun submitRedPacketRain(@Body body: RedPacketSubmitReq): ApiResponse<RedPacketRainReward?>

    /** The session logout under MainActivity's name for it (LogoutResultFetcher). */
    suspend fun subscribeOut(ndid: String, uid: Long) = logoutSession(ndid, uid)

    /** 是否接收匹配: the settings' pair switch, saved for the user (1 on, 0 off). */
    @POST("XIANGYUE_USER_SETTING_PAIR_RECEIVED")
    suspend fun savePairReceived(@Body body: TogglePairReceivedRequest): ApiResponse<app.network.model.BaseResponse?>
}
