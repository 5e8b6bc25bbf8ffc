/*
 * Declares the app's HTTP endpoints as a Retrofit service extending RandomUserApi, so one proxy
 * from Retrofit's create serves these and the inherited methods. Each method suspends: its @GET or
 * @POST annotation gives the verb and a path resolved against the base URL, @Query arguments join
 * the URL, and an @Body argument is serialized by the Retrofit instance's converter. Replies are
 * read into ApiResponse around a model, and each method sets whether either layer may be null. The
 * interface holds no state and the code sets no call order. BANNER_LIST and
 * XIANGYUE_PAIRING_BUTTON are each bound to two methods that read the reply as different models.
 */
package app.network.api

import android.content.pm.PackageManager
import android.os.Build
import app.api.ApiResponse
import app.api.RandomUserApi
import app.network.model.BaseResponse
import app.support.GlobalContext
import app.user.profile.model.DeviceListInfo
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.commoncomponent.api.useraction.GSReportEntity
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import com.garnevio.xiangyue.repository.source.api.AddAndRemoveFriend
import com.garnevio.xiangyue.repository.source.api.AgreePrivacyRequest
import com.garnevio.xiangyue.repository.source.api.AppIconsResult
import com.garnevio.xiangyue.repository.source.api.AppraiseCommitRequest
import com.garnevio.xiangyue.repository.source.api.AppraiseItem
import com.garnevio.xiangyue.repository.source.api.Audio2TextRequest
import com.garnevio.xiangyue.repository.source.api.Audio2TextResult
import com.garnevio.xiangyue.repository.source.api.AvailableNum
import com.garnevio.xiangyue.repository.source.api.BannerModel
import com.garnevio.xiangyue.repository.source.api.BannerResult
import com.garnevio.xiangyue.repository.source.api.BindInviteCodeRequestBody
import com.garnevio.xiangyue.repository.source.api.BlackDetail
import com.garnevio.xiangyue.repository.source.api.BlackListEntity
import com.garnevio.xiangyue.repository.source.api.BuyGuardListRequestBody
import com.garnevio.xiangyue.repository.source.api.CardSubmitBody
import com.garnevio.xiangyue.repository.source.api.Certification
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatPriceList
import com.garnevio.xiangyue.repository.source.api.ChatSettingRequest
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult
import com.garnevio.xiangyue.repository.source.api.ChatVideo
import com.garnevio.xiangyue.repository.source.api.ChatVoiceGuideResult
import com.garnevio.xiangyue.repository.source.api.CheckCanScreenShots
import com.garnevio.xiangyue.repository.source.api.CheckCert
import com.garnevio.xiangyue.repository.source.api.CheckCertRequest
import com.garnevio.xiangyue.repository.source.api.CheckMatchBtnResult
import com.garnevio.xiangyue.repository.source.api.CheckSayHiBtnResult
import com.garnevio.xiangyue.repository.source.api.CheckTwoFactorRequest
import com.garnevio.xiangyue.repository.source.api.ClearReadStateRequest
import com.garnevio.xiangyue.repository.source.api.CloseFriendsListResult
import com.garnevio.xiangyue.repository.source.api.CloseFriendsRequest
import com.garnevio.xiangyue.repository.source.api.CommitMylabReq
import com.garnevio.xiangyue.repository.source.api.DefaultChatVideo
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.DynamicClientSwitch
import com.garnevio.xiangyue.repository.source.api.EditAudioRemarkRequest
import com.garnevio.xiangyue.repository.source.api.EditRemarkRequest
import com.garnevio.xiangyue.repository.source.api.FeedLuckyList
import com.garnevio.xiangyue.repository.source.api.FreeCallResult
import com.garnevio.xiangyue.repository.source.api.FreeIMResult
import com.garnevio.xiangyue.repository.source.api.FreeMsgResult
import com.garnevio.xiangyue.repository.source.api.GetChatPicList
import com.garnevio.xiangyue.repository.source.api.GetChatTextList
import com.garnevio.xiangyue.repository.source.api.GetChatVoiceList
import com.garnevio.xiangyue.repository.source.api.GetLikeListRequest
import com.garnevio.xiangyue.repository.source.api.GetLikeListResult
import com.garnevio.xiangyue.repository.source.api.GetManOneClickChatData
import com.garnevio.xiangyue.repository.source.api.GetSquaredRequest
import com.garnevio.xiangyue.repository.source.api.GetStrategyResult
import com.garnevio.xiangyue.repository.source.api.GetUserLogoutReasonResponse
import com.garnevio.xiangyue.repository.source.api.GetUserNick
import com.garnevio.xiangyue.repository.source.api.GreetEntity
import com.garnevio.xiangyue.repository.source.api.GuardList
import com.garnevio.xiangyue.repository.source.api.GuardStates
import com.garnevio.xiangyue.repository.source.api.InviteInfo
import com.garnevio.xiangyue.repository.source.api.IsInvisibleResponse
import com.garnevio.xiangyue.repository.source.api.LableListResult
import com.garnevio.xiangyue.repository.source.api.LikeNumsResult
import com.garnevio.xiangyue.repository.source.api.LikeStateResult
import com.garnevio.xiangyue.repository.source.api.LoginInfoResponse
import com.garnevio.xiangyue.repository.source.api.LogoutCancelParam
import com.garnevio.xiangyue.repository.source.api.LogoutCodeParam
import com.garnevio.xiangyue.repository.source.api.LogoutParam
import com.garnevio.xiangyue.repository.source.api.LogoutReasonListEntity
import com.garnevio.xiangyue.repository.source.api.LongTextModel
import com.garnevio.xiangyue.repository.source.api.ManRePickupData
import com.garnevio.xiangyue.repository.source.api.ManRePickupRequest
import com.garnevio.xiangyue.repository.source.api.MicBlogResult
import com.garnevio.xiangyue.repository.source.api.MicroBlogListResult
import com.garnevio.xiangyue.repository.source.api.MicroBlogRequest
import com.garnevio.xiangyue.repository.source.api.MissedCallsBean
import com.garnevio.xiangyue.repository.source.api.NeedCertResult
import com.garnevio.xiangyue.repository.source.api.NickResponse
import com.garnevio.xiangyue.repository.source.api.NoticeRemindPostBean
import com.garnevio.xiangyue.repository.source.api.NorteRoList
import com.garnevio.xiangyue.repository.source.api.PairButtonInfo
import com.garnevio.xiangyue.repository.source.api.PaypointRule
import com.garnevio.xiangyue.repository.source.api.PeerMsgIdResponse
import com.garnevio.xiangyue.repository.source.api.PostWYYDDataRequest
import com.garnevio.xiangyue.repository.source.api.PropListResult
import com.garnevio.xiangyue.repository.source.api.PropShopItem
import com.garnevio.xiangyue.repository.source.api.PullBlack
import com.garnevio.xiangyue.repository.source.api.PullReport
import com.garnevio.xiangyue.repository.source.api.QueryUserCallRecord
import com.garnevio.xiangyue.repository.source.api.RechargeLimit
import com.garnevio.xiangyue.repository.source.api.RedPacketRainConfig
import com.garnevio.xiangyue.repository.source.api.RedPacketRainReward
import com.garnevio.xiangyue.repository.source.api.RedPacketSubmitReq
import com.garnevio.xiangyue.repository.source.api.ReportStatusEntity
import com.garnevio.xiangyue.repository.source.api.ReqUserReportParam
import com.garnevio.xiangyue.repository.source.api.RqFeedParams
import com.garnevio.xiangyue.repository.source.api.RspFeedEntity
import com.garnevio.xiangyue.repository.source.api.RspLookmeRecordEntity
import com.garnevio.xiangyue.repository.source.api.RspOnlineFirstChatEntity
import com.garnevio.xiangyue.repository.source.api.RspVideoRecordEntity
import com.garnevio.xiangyue.repository.source.api.SelectFemaleListEntity
import com.garnevio.xiangyue.repository.source.api.SendManOneClickRequest
import com.garnevio.xiangyue.repository.source.api.ShareParams
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.repository.source.api.SubmitHomePickUpRequest
import com.garnevio.xiangyue.repository.source.api.TaskContent
import com.garnevio.xiangyue.repository.source.api.TaskTabModel
import com.garnevio.xiangyue.repository.source.api.TaskTipModel
import com.garnevio.xiangyue.repository.source.api.ToggleCityVisibleRequest
import com.garnevio.xiangyue.repository.source.api.ToggleFateCommendationRequest
import com.garnevio.xiangyue.repository.source.api.TopList
import com.garnevio.xiangyue.repository.source.api.TopOrCancelConversationRequest
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.repository.source.api.UpLoadChatText
import com.garnevio.xiangyue.repository.source.api.UploadCertVideo
import com.garnevio.xiangyue.repository.source.api.UploadChatVoice
import com.garnevio.xiangyue.repository.source.api.UsePropRequest
import com.garnevio.xiangyue.repository.source.api.UsePropResult
import com.garnevio.xiangyue.repository.source.api.UserAddMomentRequest
import com.garnevio.xiangyue.repository.source.api.UserCertStatus
import com.garnevio.xiangyue.repository.source.api.UserCheckResponse
import com.garnevio.xiangyue.repository.source.api.UserFuncStateBean
import com.garnevio.xiangyue.repository.source.api.UserNickResponse
import com.garnevio.xiangyue.repository.source.api.UserPrivacy
import com.garnevio.xiangyue.repository.source.api.UserSetInvisibleRequest
import com.garnevio.xiangyue.repository.source.api.UserSettingCertTip
import com.garnevio.xiangyue.repository.source.api.UserVideo
import com.garnevio.xiangyue.repository.source.api.VideoTaskData
import com.garnevio.xiangyue.repository.source.api.YuanBaoList
import com.garnevio.xiangyue.repository.source.api.getUserCheck
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * API 接口
 */
interface XiangyueApi : RandomUserApi {

    // ==================== 用户相关 ====================

    /** 检查用户状态 */
    @POST("XIANGYUE_USER_CHECK")
    suspend fun checkUser(@Body body: getUserCheck): ApiResponse<UserCheckResponse>

    /** 获取用户详细信息 */
    @GET("XIANGYUE_USER_PAGE_INFO_GET")
    suspend fun getUserPageInfo(
        @Query("id") id: Long,
        @Query("type") type: Int = 0
    ): ApiResponse<UserProfile>

    /** 获取我的个人信息 */
    @GET("XIANGYUE_MY_PAGE_INFO_GET")
    suspend fun getMyPageInfo(): ApiResponse<UserProfile>

    /** 上报用户在线心跳 */
    @POST("XIANGYUE_USERCENATER_ONLINE_HEART")
    suspend fun sendOnlineHeartbeat(): ApiResponse<BaseResponse>


    /** 获取用户关系的数量 */
    @POST("XIANGYUE_USER_RELATION_NUMS")
    suspend fun getRelationNums(): ApiResponse<LikeNumsResult>

    /** 清除全部未读 */
    @POST("XIANGYUE_CLEAR_UNREAD_ALL")
    suspend fun clearAllUnread(): ApiResponse<BaseResponse>

    /** 更新已读状态 */
    @POST("XIANGYUE_USER_RELATION_STAT_UPDATE")
    suspend fun updateReadState(@Body body: ClearReadStateRequest): ApiResponse<BaseResponse>

    /** 搭讪一下 */
    @GET("IM_SAY_HI")
    suspend fun sayHi(@Query("peer_uid") peerUid: String?): ApiResponse<Any>?

    /** 增加视频搭讪视频 */
    @POST("XIANGYUE_ADD_ACCOST_VIDEO")
    suspend fun addAccostVideo(@Body body: UpLoadChat): ApiResponse<BaseResponse>

    /** 删除视频搭讪视频 */
    @POST("XIANGYUE_REMOVE_ACCOST_VIDEO")
    suspend fun removeAccostVideo(@Body body: ChatDel): ApiResponse<BaseResponse>

    /** 获取视频搭讪视频列表 */
    @GET("XIANGYUE_BATCH_GET_ACCOST_VEDEO_LIST")
    suspend fun getAccostVideoList(): ApiResponse<List<ChatVideo>>

    /** 设置 默认 视频搭讪视频 */
    @POST("XIANGYUE_ACCOST_VOICE_VIDEO_SET")
    suspend fun setDefaultChatVideo(@Body body: DefaultChatVideo): ApiResponse<BaseResponse>

    /**
     * 获取广告列表
     * @param positionType 位置类型
     */
    @GET("BANNER_LIST")
    suspend fun getBannerList(
        @Query("position_type") positionType: Int
    ): ApiResponse<BannerModel>

    /** 获取首页广告列表 */
    @GET("XIANGYUE_FEED_BANNER_LIST")
    suspend fun getFeedBannerList(): ApiResponse<BannerModel>

    /** 获取首页广告列表 V2版本 */
    @GET("XIANGYUE_FEED_BANNER_LIST_V2")
    suspend fun getFeedBannerV2(): ApiResponse<BannerModel>

    /** 获取首页广告列表 V3版本 */
    @GET("XIANGYUE_FEED_BANNER_LIST_V3")
    suspend fun getFeedBannerV3(): ApiResponse<BannerModel>

    /** 获取首页广告列表 V4版本 */
    @GET("XIANGYUE_FEED_BANNER_LIST_V4")
    suspend fun getFeedBannerV4(): ApiResponse<BannerModel>

    /**
     * 获取广告列表，返回 BannerResult
     * @param positionType 位置类型
     */
    @GET("BANNER_LIST")
    suspend fun getBannerListLegacy(
        @Query("position_type") positionType: Int
    ): ApiResponse<BannerResult>

    /**
     * 获取短文本配置
     * @param textKey 文案 key
     */
    @GET("XIANGYUE_USER_SHORT_TEXT_CONFIG")
    suspend fun getShortTextConfig(
        @Query("text_key") textKey: String
    ): ApiResponse<LongTextModel>

    /**
     * 获取键值配置
     * @param textKey 文案 key
     */
    @GET("XIANGYUE_USER_KEY_VAL_CONFIG")
    suspend fun getKeyValConfig(
        @Query("text_key") textKey: String
    ): ApiResponse<LongTextModel>

    /** 获取所有app图标 */
    @GET("APP_ICON")
    suspend fun getAppIcons(): ApiResponse<AppIconsResult>

    /** 获取双方的聊天设置 */
    @GET("XIANGYUE_USER_SETTING_VIEW_PAIR")
    suspend fun getPairChatSettings(
        @Query("id") id: Long,
        @Query("uid") uid: Long
    ): ApiResponse<List<ChatSettingResult>>

    /** 获取聊天设置 */
    @GET("XIANGYUE_USER_SETTING_VIEW")
    suspend fun getChatSetting(@Query("id") id: Long): ApiResponse<ChatSettingResult>

    /** 获取聊天价格配置 */
    @GET("XIANGYUE_USER_SETTING_CONFIG")
    suspend fun getChatPriceList(): ApiResponse<ChatPriceList>

    /** 签到列表 */
    @GET("XIANGYUE_SIGN_TAB_LIST")
    suspend fun getSignTabList(): ApiResponse<SignListData>

    /** 充值限制 */
    @GET("XIANGYUE_GIFTWALL_LIMIT")
    suspend fun getRechargeLimit(): ApiResponse<RechargeLimit>

    /** 提交文本 */
    @POST("XIANGYUE_TEXT_SUBMIT")
    suspend fun submitText(@Body body: UpLoadChatText): ApiResponse<BaseResponse>

    /** 删除文本串 */
    @POST("XIANGYUE_TEXT_DEL")
    suspend fun deleteText(@Body body: ChatDel): ApiResponse<BaseResponse>

    /** 获取用户的文本串 */
    @GET("XIANGYUE_TEXT_LIST")
    suspend fun getTextList(): ApiResponse<GetChatTextList>

    /**
     * 删除图片
     * */
    @POST("XIANGYUE_PICTURE_DEL")
    suspend fun deletePicture(@Body body: ChatDel): ApiResponse<BaseResponse>

    /**
     * 获取图片列表
     *
     * @param uid
     * @param status status
     */
    @GET("XIANGYUE_PICTURE_LIST")
    suspend fun getPictureList(@Query("uid") uid: Long, @Query("status") status: Long): ApiResponse<GetChatPicList>

    /**
     * 获取是否允许截屏
     *
     * @param yd_token
     */
    @GET("XIANGYUE_USER_CLIENT_SWITCH")
    suspend fun getCanScreenShots(@Query("yd_token") yd_token: String): ApiResponse<CheckCanScreenShots>

    /**
     * 提交照片
     *
     * @param body body
     */
    @POST("XIANGYUE_PICTURE_SUBMIT")
    suspend fun submitPicture(@Body body: UpLoadChat): ApiResponse<BaseResponse?>?


    /**
     * 上传语音
     *
     * @return
     */
    @POST("XIANGYUE_VOICE_SUBMIT")
    suspend fun submitVoice(@Body body: UploadChatVoice): ApiResponse<BaseResponse?>

    /**
     * 上传真人认证视频
     *
     * @param body body
     */
    @POST("XIANGYUE_CERT_VIDEO_SUBMIT")
    suspend fun submitCertVideo(@Body body: UploadCertVideo): ApiResponse<BaseResponse?>?

    /**
     * 删除语音
     * */
    @POST("XIANGYUE_VOICE_DEL")
    suspend fun deleteVoice(@Body body: ChatDel): ApiResponse<BaseResponse>

    /**
     * 更新语音
     *
     * @return
     */
    @POST("XIANGYUE_VOICE_UPDATE")
    suspend fun updateVoiceRemark(@Body body: EditAudioRemarkRequest): ApiResponse<BaseResponse?>

    /**
     * 获取语音列表
     * */
    @GET("XIANGYUE_VOICE_LIST")
    suspend fun getVoiceList(@Query("status") status: Int = 0): ApiResponse<GetChatVoiceList>

    /**
     * 语音识别
     * */
    @POST("IM_VOICE_CONVERT")
    suspend fun convertVoiceToText(@Body body: Audio2TextRequest): ApiResponse<Audio2TextResult>

    /**
     * 添加视频
     * */
    @POST("XIANGYUE_ADD_VIDEO")
    suspend fun addVideo(@Body body: UpLoadChat): ApiResponse<BaseResponse>

    /**
     * 获取未读未接通话
     * @return
     */
    @GET("XIANGYUE_MEDIACENTER_UNREAD_MISSED_CALLS")
    suspend fun getUnreadMissedCalls(): ApiResponse<MissedCallsBean>

    /**
     * 获取视频通话记录
     *
     * @return
     */
    @GET("XIANGYUE_MEDIACENTER_CALL_RECORD")
    suspend fun getCallRecord(
        @Query("cursor") cursor: String
    ): ApiResponse<RspVideoRecordEntity>

    /**
     * 获取会话列表
     *
     * @return
     */
    @GET("IMCENTER_CONVERSATION")
    suspend fun getConversationList(): ApiResponse<TopList?>?

    /**
     * 按对方 uid 获取会话列表
     *
     * @return
     */
    @GET("IMCENTER_CONVERSATION_CLI")
    suspend fun getConversationListByUids(
        @Query("peer_uids") peerUids: String
    ): ApiResponse<TopList?>

    /**  置顶二者会话 */
    @POST("XIANGYUE_IMCENTER_PIN")
    suspend fun pinConversation(@Body body: TopOrCancelConversationRequest): ApiResponse<BaseResponse?>?

    /**  取消置顶二者会话 */
    @POST("XIANGYUE_IMCENTER_UNPIN")
    suspend fun unpinConversation(@Body body: TopOrCancelConversationRequest): ApiResponse<BaseResponse?>?

    /**
     * 获取可以显示的不同类型表单
     *
     * @return
     */
    @GET("XIANGYUE_USER_FUNC_STATE")
    suspend fun getUserFuncState(@Query("scene") scene: Int): ApiResponse<UserFuncStateBean?>?

    /** 是否需要认证 **/
    @GET("XIANGYUE_USER_CHECK_NEED_CERT")
    suspend fun getNeedCert(): ApiResponse<NeedCertResult?>?

    /** 登出会话 **/
    @POST("USERCETER_SESSION_LOGOUT")
    suspend fun logoutSession(@Query("ndid") ndid: String, @Query("uid") uid: Long): ApiResponse<BaseResponse?>

    /** 同意隐私协议 **/
    @POST("XIANGYUE_USER_PRIVICY_AGREE")
    suspend fun agreePrivacy(@Body body: AgreePrivacyRequest): ApiResponse<BaseResponse?>

    /**
     * Both the wrapper and the AvailableNum payload are non-null here. A body that cannot be read
     * as AvailableNum fails the call instead of coming back as null.
     */
    @GET("USER_YUAN_BAO_DETAIL")
    suspend fun getYuanBaoDetail(): ApiResponse<AvailableNum>

    /**
     * Sends all four arguments as query parameters, but cursor only when it is non-null, because
     * Retrofit leaves out a query parameter whose value is null. A call with cursor = null sends
     * uid, page_size and month alone, while cursor = 20 adds cursor=20. The other cursor-paged
     * calls in this interface take a String cursor; this one takes an Int, and its uid is a String
     * rather than a Long. Both the wrapper and the YuanBaoList payload are declared non-null, so
     * callers read the result without null checks.
     */
    @GET("YUAN_BAO_LIST")
    suspend fun getYuanBaoList(
        @Query("uid") uid: String,
        @Query("page_size") pageSize: Int,
        @Query("cursor") cursor: Int?,
        @Query("month") month: String
    ): ApiResponse<YuanBaoList>

    //个人隐私设置
    @GET("XIANGYUE_USER_PRIVICY_VIEW")
    suspend fun getUserPrivacy(): ApiResponse<UserPrivacy>

    /**
     * 获取认证 ticket
     *
     * @return
     */
    @GET("XIANGYUE_TENCET_CERTTIFICATION_API_TICKET")
    suspend fun getCertApiTicket(
        @Query("cert_type") cert_type: Int,
        @Query("realname") realname: String,
        @Query("idNo") idNo: String
    ): ApiResponse<Certification?>?

    @GET("XIANGYUE_USER_SETTING_CERT_TIP")
    suspend fun getCertTip(): ApiResponse<UserSettingCertTip>

    /**
     * Sends category as a query parameter built from the Int's text, so category = 3 puts
     * category=3 in the URL; the client accepts any Int and checks no range. The result is a
     * non-null ApiResponse holding a non-null TaskTipModel, as with the next method. Callers of
     * either therefore get the value directly, without the ?. chains that most methods further
     * down require because they mark both the wrapper and the payload nullable.
     */
    @GET("XIANGYUE_TASK_UNFINISH_ITEM")
    suspend fun getUnfinishedTask(@Query("category") category: Int): ApiResponse<TaskTipModel>

    /**
     * Takes no arguments, so the request is the bare path with no query string, and the reply is
     * read as TaskTabModel. It sits with getUnfinishedTask above and with getTaskStat and drawTask
     * further down, which use other XIANGYUE_TASK paths and other result models. Nothing in this
     * interface orders these task calls, so they can be issued in any sequence. The non-null
     * result matches getUnfinishedTask but differs from getTaskStat, whose wrapper and payload are
     * both nullable.
     */
    @GET("XIANGYUE_TASK_TAB_LIST")
    suspend fun getTaskTabList(): ApiResponse<TaskTabModel>

    /**
     * 认证信息检测
     */
    @POST("XIANGYUE_TENCET_CERTTIFICATION_CHECK_CERT_INFO_V2")
    suspend fun checkCertInfo(@Body body: CheckCertRequest): ApiResponse<CheckCert?>?

    /** 提交身份证信息 */
    @POST("XIANGYUE_USER_ID_CARD_SUBMIT")
    suspend fun submitIdCard(@Body body: CardSubmitBody): ApiResponse<BaseResponse?>?

    /**
     * 获取举报状态
     *
     * @param id 被举报人id
     * @return
     */
    @GET("XIANGYUE_USER_REPORT_STATUS")
    suspend fun getReportStatus(@Query("id") id: Long): ApiResponse<ReportStatusEntity?>?

    /**
     * 提交举报
     *
     * @param body body
     */
    @POST("XIANGYUE_USER_REPORT")
    suspend fun reportUser(@Body body: ReqUserReportParam): ApiResponse<BaseResponse?>?

    /**
     * 获取举报类型列表
     *
     * @return
     */
    @GET("XIANGYUE_USER_REPORT_TYPE_LIST")
    suspend fun getReportTypes(): ApiResponse<GSReportEntity?>?

    /* 获取配对按钮状态 */
    @GET("XIANGYUE_PAIRING_BUTTON")
    suspend fun getPairingButtonState(): ApiResponse<CheckMatchBtnResult?>?
    /* 获取配对按钮信息 */
    @GET("XIANGYUE_PAIRING_BUTTON")
    suspend fun getPairingButtonInfo(): ApiResponse<PairButtonInfo?>?

    /* 获取搭讪按钮 */
    @GET("XIANGYUE_USER_DYNAMIC_CONF")
    suspend fun getSayHiButtonState(): ApiResponse<CheckSayHiBtnResult?>?

    @GET("XIANGYUE_USER_CERT_INFO_STATUS_V2")
    suspend fun getCertStatus(): ApiResponse<UserCertStatus?>?

    /**
     * 一键搭讪批量发送
     */

    @POST("XIANGYUE_USER_PICKUP_BATCH_SEND")
    suspend fun sendPickupBatch(@Body body: SendManOneClickRequest): ApiResponse<BaseResponse>?


    /**
     * 获取一键搭讪用户列表
     *
     * @return
     */
    @GET("XIANGYUE_USER_PICKUP_LIST")
    suspend fun getPickupList(): ApiResponse<GetManOneClickChatData?>?

    /**
     * 修改备注
     */
    @POST("XIANGYUE_USER_REMARK")
    suspend fun saveRemark(@Body body: EditRemarkRequest): ApiResponse<BaseResponse>?

    @GET("XIANGYUE_USERCENATER_ONLINE_DEVLIST")
    suspend fun getOnlineDevices(
        @Query("did") did: String
    ): ApiResponse<DeviceListInfo>?


    /**
     * 设置隐身
     */
    @POST("XIANGYUE_USER_SET_INVISIBLE")
    suspend fun setInvisible(@Body body: UserSetInvisibleRequest): ApiResponse<BaseResponse>?

    /**
     * 更新邀请人信息
     */
    @POST("XIANGYUE_USER_INVITER_INFO_UPDATE")
    suspend fun updateInviterInfo(@Body body: BindInviteCodeRequestBody): ApiResponse<InviteInfo>?

    /**
     * 获取邀请人信息
     */
    @GET("XIANGYUE_USER_INVITER_INFO_GET")
    suspend fun getInviterInfo(): ApiResponse<InviteInfo>?

    @POST("USER_PROPS_USE")
    suspend fun useProp(@Body body: UsePropRequest): ApiResponse<UsePropResult>


    /**
     * Sends three query parameters, all non-null, so each is always present: tdid and ydid as
     * given, and isv4 as the Int's decimal text, for example isv4 = 1 gives isv4=1. Both the
     * ApiResponse and its DynamicClientSwitch payload are nullable, so a caller must handle a
     * missing wrapper and a missing payload separately. This path is not
     * XIANGYUE_USER_CLIENT_SWITCH, which getCanScreenShots uses with only a yd_token. The two are
     * separate requests with separate result models, and changing one does not affect the other.
     */
    @GET("XIANGYUE_USER_DYNAMIC_CLIENT_SWITCH")
    suspend fun getDynamicClientSwitch(
        @Query("tdid") tdid: String,
        @Query("isv4") isv4: Int,
        @Query("ydid") ydid: String
    ): ApiResponse<DynamicClientSwitch?>?

    /**
     * 获取首页搜索配置
     */
    @GET("XIANGYUE_FEED_HOMEPAGE_SEARCH_CONFIG")
    suspend fun getHomepageSearchConfig(): ApiResponse<SelectFemaleListEntity?>

    /**
     * Issues a GET with no arguments and reads the reply as ShareParams. Both the wrapper and the
     * payload are nullable, so callers must check the returned ApiResponse and the ShareParams
     * inside it before using the share data, and choose their own fallback when either is absent.
     */
    @GET("XIANGYUE_SHARE_LINK")
    suspend fun getShareLink(): ApiResponse<ShareParams?>?

    /** 设置聊天价格
     *
     * @return*/
    @POST("XIANGYUE_USER_SETTING_SAVE")
    suspend fun saveChatSetting(@Body body: ChatSettingRequest): ApiResponse<BaseResponse?>?

    /**
     * 屏蔽用户
     */
    @POST("XIANGYUE_USER_RELATION_BLOCK")
    suspend fun blockUser(@Body body: PullBlack): ApiResponse<BaseResponse>?

    //关注
    @POST("XIANGYUE_USER_RELATION_FOLLOW")
    suspend fun followUser(@Body body: AddAndRemoveFriend): ApiResponse<LikeStateResult?>?

    //取关用户
    @POST("XIANGYUE_USER_RELATION_UNFOLLOW")
    suspend fun unfollowUser(@Body body: AddAndRemoveFriend): ApiResponse<BaseResponse?>?

    //取消举报用户
    @POST("XIANGYUE_USER_REPORT_REMOVE")
    suspend fun removeReport(@Body body: PullReport): ApiResponse<BaseResponse?>?

    //关注列表
    @POST("XIANGYUE_USER_RELATION_LIST_FOLLOW")
    suspend fun getFollowList(@Body body: GetLikeListRequest): ApiResponse<GetLikeListResult?>?

    //获取我的粉丝列表
    @POST("XIANGYUE_USER_RELATION_LIST_FANS")
    suspend fun getFansList(@Body body: GetLikeListRequest): ApiResponse<GetLikeListResult?>?

    //亲密好友列表
    @POST("XIANGYUE_IM_INTIMACY_LIST")
    suspend fun getCloseFriendsList(@Body body: CloseFriendsRequest): ApiResponse<CloseFriendsListResult?>?

    //获取黑名单列表
    @GET("XIANGYUE_USER_RELATION_BLOCK_LIST")
    suspend fun getBlockList(): ApiResponse<BlackListEntity?>?

    //设置城市是否可见
    @POST("XIANGYUE_USER_SETTING_CITY_VISIBLE")
    suspend fun setCityVisible(@Body body: ToggleCityVisibleRequest): ApiResponse<BaseResponse?>?
    /** 是否愿意被推荐 **/
    @POST("XIANGYUE_USER_SETTING_SAVE_RECOMMEND")
    suspend fun saveFateRecommendation(@Body body: ToggleFateCommendationRequest): ApiResponse<BaseResponse?>?

    //取消 收藏/点赞朋友圈动态
    @POST("XIANGYUE_USER_UNFAV_MOMENT")
    suspend fun unfavoriteMoment(@Body request: MicroBlogRequest): ApiResponse<BaseResponse?>?
    //朋友圈列表
    @GET("XIANGYUE_USER_VIEW_MOMENT")
    suspend fun getUserMoments(@Query("peer_uid") peer_uid: Long, @Query("cursor") cursor: String): ApiResponse<MicroBlogListResult>?

    //收藏/点赞朋友圈动态
    @POST("XIANGYUE_USER_FAV_MOMENT")
    suspend fun favoriteMoment(@Body request: MicroBlogRequest): ApiResponse<BaseResponse?>?

    @POST("XIANGYUE_USER_VIEW_MOMENT_TIMELINE")
    suspend fun getMomentTimeline(@Body body: GetSquaredRequest): ApiResponse<MicBlogResult?>?


    @POST("XIANGYUE_USER_DEL_MOMENT")
    suspend fun deleteMoment(@Body request: MicroBlogRequest): ApiResponse<BaseResponse?>?

    //发布朋友圈动态
    @POST("XIANGYUE_USER_ADD_MOMENT")
    suspend fun addMoment(@Body body: UserAddMomentRequest): ApiResponse<BaseResponse?>?
    /* 获取用户头像颜色 */
    @GET("XIANGYUE_USER_PROFILE_COLOR")
    suspend fun getProfileColor(
        @Query("id") id: Long
    ): ApiResponse<NickResponse?>?

    @GET("XIANGYUE_FEMALE_MOMENT_CD")
    suspend fun getFemaleMomentCd(): ApiResponse<BaseResponse?>?

    /**
     * 获取注销账号原因列表
     */
    @GET("XIANGYUE_USER_ACCOUNT_DELETE_REASON")
    suspend fun getAccountDeleteReasons(): ApiResponse<LogoutReasonListEntity?>?

    @GET("PROPS_SHOP_LIST")
    suspend fun getPropShopList(@Query("uid") uid: String?): ApiResponse<List<PropShopItem>>?

    @GET("USER_PROPS_LIST")
    suspend fun getPropList(@Query("cursor") cursor: String): ApiResponse<PropListResult?>?

    @POST("PROPS_SHOP_BUY")
    suspend fun buyProp(@Body body: UsePropRequest): ApiResponse<Any>?

    /**
     * 通话评价列表
     */
    @GET("CALL_APPRAISE_LIST")
    suspend fun getAppraiseList(): ApiResponse<List<AppraiseItem>>?

    /** 提交通话评价 */
    @POST("CALL_APPRAISE_SUBMIT")
    suspend fun submitAppraise(@Body body: AppraiseCommitRequest): ApiResponse<BaseResponse?>?

    //最近在联系中
    @POST("XIANGYUE_USER_CALL_RECORD")
    suspend fun getUserCallRecord(): ApiResponse<QueryUserCallRecord?>?

    //获取守护状态
    @GET("XIANGYUE_USER_GUARD_STATUS")
    suspend fun getGuardStatus(@Query("peer_uid") uid: Long): ApiResponse<GuardStates?>?


    @GET("XIANGYUE_FINANCE_GUARD_GOODS")
    suspend fun getGuardGoods(@Query("peer_uid") uid: Long): ApiResponse<NorteRoList?>?

    @POST("XIANGYUE_FINANCE_GUARD_BUY")
    suspend fun buyGuard(@Body body: BuyGuardListRequestBody): ApiResponse<BaseResponse?>?

    /**
     * 获取守护信息
     */
    @GET("XIANGYUE_USER_GUARD_MEMBERS")
    suspend fun getGuardMembers(@Query("cursor") cursor: String): ApiResponse<GuardList?>?

        @POST("XIANGYUE_FEED_LIST_FEMALE")
        suspend fun getFemaleFeedList(
            @Body body: RqFeedParams
        ): ApiResponse<RspFeedEntity>?

        @POST("XIANGYUE_FEED_LIST")
        suspend fun getFeedList(
            @Body body: RqFeedParams
        ): ApiResponse<RspFeedEntity>?

    @POST("XIANGYUE_FINANCE_WITHDRAW_XINBAO_SIGN")
    suspend fun signXinbaoWithdraw(): ApiResponse<BaseResponse?>?
    /**
     * 注销账号
     */
    @POST("XIANGYUE_USER_ACCOUNT_DELETE_V2")
    suspend fun deleteAccount(@Body body: LogoutParam): ApiResponse<BaseResponse?>?
    /**
     * 取消注销账号
     */
    @POST("XIANGYUE_USER_ACCOUNT_DELETE_CANCEL")
    suspend fun cancelAccountDeletion(@Body body: LogoutCancelParam): ApiResponse<BaseResponse?>?

    /**
     * 用户昵称
     */
    @POST("XIANGYUE_USER_NICK")
    suspend fun updateNick(@Body body: GetUserNick): ApiResponse<UserNickResponse?>?
    /**
     * 完成邀请码验证
     */
    @GET("XIANGYUE_USER_INVITE_VERIFY_CODE")
    suspend fun verifyInviteCode(@Query("invite_code") code: String): ApiResponse<InviteInfo?>?
   @GET("XIANGYUE_USER_LAST_INFO")
    suspend fun getLastInfo(@Query("target_uid") uid: Long): ApiResponse<GSProfile?>?

    @POST("XIANGYUE_USER_SMS_SEND")
    suspend fun sendSms(@Body body: LogoutCodeParam): ApiResponse<BaseResponse?>?

    @POST("RED_PACKET_RAIN_SUBMIT")
    suspend fun submitRedPacketRain(@Body body: RedPacketSubmitReq): ApiResponse<RedPacketRainReward?>?

    @GET("RED_PACKET_RAIN_DETAIL")
    suspend fun getRedPacketRainDetail(@Query("uid") uid: Long, @Query("call_id") callId: String): ApiResponse<RedPacketRainConfig?>?

    //获取搭讪列表
    @GET("XIANGYUE_STRATEGY_PICKUP_V2_LIST")
    suspend fun getPickupListV2(): ApiResponse<GreetEntity?>?

    //获取下次搭讪倒计时
    @GET("XIANGYUE_STRATEGY_PICKUP_V2_NEXT_CYCLE_TIME")
    suspend fun getPickupNextCycleTime(): ApiResponse<GreetEntity?>?

    //提交搭讪
    @POST("XIANGYUE_STRATEGY_PICKUP_V2_SUBMIT")
    suspend fun submitPickup(@Body body: SubmitHomePickUpRequest): ApiResponse<BaseResponse?>?

    //重新搭讪
    @POST("XIANGYUE_USER_PICKUP_REPICKUP")
    suspend fun repickupMan(@Body body: ManRePickupRequest): ApiResponse<ManRePickupData?>?

    // 策略列表
    @GET("XIANGYUE_STRATEGY_LIST")
    suspend fun getStrategyList(): ApiResponse<GetStrategyResult?>?

    //最近看过我
    @GET("XIANGYUE_USER_LOOKED_NUM")
    suspend fun getLookedNum(): ApiResponse<MissedCallsBean?>?

    //最近看过我
    @GET("XIANGYUE_USER_LOOKED_RECORD")
    suspend fun getLookedRecord(@Query("cursor") cursor: String): ApiResponse<RspLookmeRecordEntity?>?

    //查询注销原因
    @GET("XIANGYUE_USER_QUERY_LOGOUT_REASON")
    suspend fun getLogoutReason(@Query("user_id") user_id: Long): ApiResponse<GetUserLogoutReasonResponse?>?

    @GET("XIANGYUE_TASK_STAT")
    suspend fun getTaskStat(): ApiResponse<TaskContent?>?

    @GET("BLACK_DETAIL")
    suspend fun checkUserDetailForBlack(): ApiResponse<BlackDetail>

    /* 获取幸运用户列表 */
    @GET("XIANGYUE_FEED_LUCKY_LIST")
    suspend fun getLuckyList(@Query("peer_uid") uid: Long): ApiResponse<FeedLuckyList?>

    /* 获取随机幸运用户列表 */
    @GET("XIANGYUE_FEED_LUCKY_LIST_RAND")
    suspend fun getRandomLuckyList(@Query("peer_uid") uid: Long): ApiResponse<FeedLuckyList?>

    /**
     * Sends a PostWYYDDataRequest as the POST body, serialized by the Retrofit converter, and
     * reads a BaseResponse back. The method takes no other argument, so everything the request
     * carries must already be set on the body object before the call. Both the wrapper and the
     * payload are nullable. A caller that only needs to know whether the post went through must
     * still decide how to treat a null wrapper, apart from a wrapper whose BaseResponse is null.
     */
    @POST("XIANGYUE_USER_YD_DATA_V2")
    suspend fun postYdData(@Body body: PostWYYDDataRequest): ApiResponse<BaseResponse?>?

    /** 获取标签列表 */
    @GET("XIANGYUE_USER_LABEL_LIST")
    suspend fun getLabelList(): ApiResponse<LableListResult?>?

    /** 保存我的标签 */
    @POST("XIANGYUE_USER_LABEL_SAVE")
    suspend fun saveLabels(@Body body: CommitMylabReq): ApiResponse<BaseResponse?>?

    @POST("XIANGYUE_TASK_DRAW")
    suspend fun  drawTask(@Body body: DrawTaskBody): ApiResponse<BaseResponse?>

    /**
     * GET with no arguments whose ApiResponse is non-null while the PaypointRule payload is
     * nullable. A caller can read the wrapper directly but must still handle a missing rule
     * object. getVideoReward, getLuckyList and markPeerRead share this mix. It sits between the
     * fully non-null calls, such as getTaskTabList, and the ones where both layers are nullable,
     * such as getFreeImChance.
     */
    @GET("PAY_POINT_RULE")
    suspend fun getPayPointRule(): ApiResponse<PaypointRule?>

    @GET("XIANGYUE_FINANCE_VIDEO_REWARD")
    suspend fun getVideoReward(@Query("call_id")call_id:String): ApiResponse<VideoTaskData?>

    /**
     * GET with no arguments that reads FreeIMResult, with both layers nullable. It opens the group
     * of XIANGYUE_FINANCE_FREE calls that follows. getFreeTip and submitFreeChat both read
     * FreeMsgResult, the second through a POST with no body, so one model serves both the tip
     * query and the submit reply. getFreeCallChance reads a separate FreeCallResult. None of these
     * four takes any argument, so nothing in their own parameters chooses a user or a peer.
     */
    @GET("XIANGYUE_FINANCE_FREE_CHAT_IM")
    suspend fun getFreeImChance(): ApiResponse<FreeIMResult?>?

    @GET("XIANGYUE_USER_VOICE_PICKUP_GUIDE")
    suspend fun getVoicePickupGuide(): ApiResponse<ChatVoiceGuideResult?>?

    @GET("XIANGYUE_FINANCE_FREE_TIP")
    suspend fun getFreeTip(): ApiResponse<FreeMsgResult?>?

    @POST("XIANGYUE_FINANCE_FREE_CHAT_SUBMIT")
    suspend fun submitFreeChat(): ApiResponse<FreeMsgResult?>?

    @GET("XIANGYUE_FINANCE_FREE_CHAT_CALL")
    suspend fun getFreeCallChance(): ApiResponse<FreeCallResult?>?

    @GET("XIANGYUE_GET_USER_INFO_VIDEO")
    suspend fun getUserVideo(@Query("uid") uid: Long, @Query("id")id: Long): ApiResponse<UserVideo?>

    /**
     * GET with no arguments that reads the reply as LoginInfoResponse, with both the wrapper and
     * the payload nullable. Unlike getUserPageInfo, it passes no id or other parameter. A caller
     * must handle a null ApiResponse and a null payload separately before reading any login page
     * data.
     */
    @GET("LOGIN_PAGE_INFO")
    suspend fun getLoginPageInfo(): ApiResponse<LoginInfoResponse?>?

    /** 获取对方已读的消息id */
    @GET("IM_PEER_READ")
    suspend fun markPeerRead(@Query("peer_uid") uid: Long): ApiResponse<PeerMsgIdResponse?>

    /**
     * Sends a CheckTwoFactorRequest as the POST body and reads a non-null ApiResponse holding a
     * nullable BaseResponse. The caller receives a wrapper object whenever the call returns and
     * needs to check only the inner result. Every input travels in the body rather than the query
     * string, as with checkCertInfo and submitIdCard.
     */
    @POST("XIANGYUE_USER_CERT_CHECT_TWO_FACTOR")
    suspend fun checkTwoFactor(@Body body: CheckTwoFactorRequest): ApiResponse<BaseResponse?>

    /**
     * 是否匿名/无痕
     *
     * @param uid uid
     * @param peerUid peerUid
     * @return
     */
    @GET("XIANGYUE_USER_VIEW_INVISIBLE")
    suspend fun getInvisibleState(
        @Query("uid") uid: Long,
        @Query("peer_uid") peerUid: Long
    ): ApiResponse<IsInvisibleResponse>

    /**
     * Issues a GET, as the annotation sets, with no query parameters or body, and reads the
     * NOTICE_REMIND_LIST reply as RspOnlineFirstChatEntity. The verb comes from the annotation,
     * not from the method name. Neither the wrapper nor the payload is nullable, so callers use
     * the result without null checks. It pairs with the next method, which sends to the
     * NOTICE_REMIND_POST path.
     */
    @GET("XIANGYUE_STRATEGY_NOTICE_REMIND_LIST")
    suspend fun postNoticeRemind(
    ):ApiResponse<RspOnlineFirstChatEntity>

    @POST("XIANGYUE_STRATEGY_NOTICE_REMIND_POST")
    suspend fun getNoticeRemindPost(@Body body: NoticeRemindPostBean): ApiResponse<BaseResponse?>

    /** 检查更新，默认上报当前运行的 ABI 与设备支持的 ABI 列表 */
    @GET("XIANGYUE_APP_UPDATE_CHECK")
    suspend fun checkAppUpdate(
        @Query("runtime_abi") runtime_abi: String = try {
            // Kotlin evaluates these default expressions on each call that leaves the argument
            // out, so Retrofit only sees the finished strings. A caller can pass its own
            // runtime_abi or supported_abis to skip them. The runtime_abi block runs inside try,
            // so any Exception thrown while reaching the application, its PackageManager or its
            // info yields the literal "unknown" instead of failing the update check. The
            // application object here is the one GlobalContext.getApplication returns, and the
            // same call supplies the package name on the next line.
            val pkgManager = GlobalContext.getApplication().packageManager
            // Looks up the ApplicationInfo for this app's own package name, passing
            // PackageManager.GET_SHARED_LIBRARY_FILES as the flag. Only nativeLibraryDir is read
            // from the result. A NameNotFoundException or any other Exception thrown here falls
            // into the catch below and makes runtime_abi "unknown".
            val abiInfo = pkgManager.getApplicationInfo(GlobalContext.getApplication().packageName, PackageManager.GET_SHARED_LIBRARY_FILES)
            // Keeps the text after the last slash of the native library directory, so
            // "/data/app/example/lib/arm64" gives "arm64". A value without any slash is returned
            // whole, since substringAfterLast falls back to the receiver. If nativeLibraryDir is
            // null, the null check Kotlin inserts for the platform-typed value throws, and the
            // catch maps that to "unknown" too. supported_abis instead joins Build.SUPPORTED_ABIS
            // with commas, so ["arm64-v8a", "armeabi-v7a"] becomes "arm64-v8a,armeabi-v7a", sent
            // as one query value.
            abiInfo.nativeLibraryDir.substringAfterLast("/")
        } catch (e: Exception){
            "unknown"
        },
        @Query("supported_abis") supported_abis: String = Build.SUPPORTED_ABIS.joinToString(",")
    ): ApiResponse<GSUpdateModel?>?
}
