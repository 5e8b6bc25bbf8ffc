package app.util

/**
 * Process-wide singleton holding the shared preference store and the key names grouped in
 * ConfigValues.
 */
object AppConfig {

    /**
     * Constructed with the name "common" once, on first access to AppConfig, so every caller
     * shares this single instance.
     */
    @JvmField
    val commonStore = PrefsStore("common")

    // Callers reach this object as AppConfig.instance, getInstance() and (Java) Companion, and the
    // key names as keys / configValues.
    @JvmField
    val instance = this

    @JvmField
    val Companion = this

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun getCommonStore() = commonStore

    @JvmField
    val keys = ConfigValues

    @JvmField
    val configValues = ConfigValues

    operator fun <T> get(key: String, default: T): T = commonStore[key, default]

    fun <T> getValue(key: String, default: T): T = commonStore[key, default]

    fun getBoolean(key: String, default: Boolean): Boolean = commonStore[key, default]

    fun getString(key: String, default: String): String = commonStore[key, default]

    fun <T> put(key: String, value: T) = commonStore.put(key, value)

    fun <T> put(key: String, commit: Boolean, value: T) = commonStore.put(key, commit, value)

    fun <T> putValue(key: String, value: T) = commonStore.put(key, value)

    fun <T> putCache(key: String, value: T) = commonStore.put(key, value)

    /**
     * Every entry is a plain string and nothing here checks that two entries differ, so a new key
     * must not reuse an existing string, or the two would collide when used against the same
     * store. Most entries are var, so any code can reassign one at runtime, and every later reader
     * of that property sees the new string.
     */
    object ConfigValues {
        @JvmField
        val instance = this

        @JvmField
        val keys = this

        @JvmStatic
        fun getInstance() = this

        @JvmStatic
        fun getCommonStore() = commonStore

        /** Prefix of the per-user key of the chat page's last sync time. */
        fun chatTimeKeyPrefix() = "chat_time_key_"

        /** 美颜参数默认值 */
        const val DEFAULT_BEAUTY_SMOOTH = 70

        // Default whitening level, paired by name with beautyWhite below.
        const val DEFAULT_BEAUTY_WHITE = 80

        // Default face-thinning level, paired by name with reshapeFacethin.
        const val DEFAULT_RESHAPE_FACETHIN = 70

        // Default eye-enlarging level, paired by name with reshapeEyeenlarge.
        const val DEFAULT_RESHAPE_EYEENLARGE = 60

        // Default nose-thinning level, paired by name with reshapeNosethin.
        const val DEFAULT_RESHAPE_NOSETHIN = 30

        // Default small-face level, paired by name with reshapeFacelittle.
        const val DEFAULT_RESHAPE_FACELITTLE = 30

        // Default cheek level, paired by name with reshapeCheek.
        const val DEFAULT_RESHAPE_CHEEK = 20

        /** 记录app是否第一次启动*/
        const val appIsFirstLauncher = "app_is_first_launcher"

        // Being const, this string is inlined into callers at compile time, so changing it takes
        // effect only where those callers are rebuilt. The var keys below are instead read at run
        // time.
        const val maleIsShowAuthTipsDialog = "male_is_show_auth_tips_dialog"

        /** 灰色模式*/
        var isMainGray = "is_main_gray"

        /** 是否需要清除聊天记录*/
        var isNeedDeleteRecord = "is_need_delete_record"

        /**是否显示道具商店 */
        var isShowPropsShop = "is_show_props_shop"

        /** 上次清除聊天记录的时间*/
        var lastDeleteRecordTime = "last_delete_record_time"

        /**匹配限制时间*/
        var pairLimitTime = "pair_limit_time"

        /**匹配次数*/
        var pairNum = "pair_num"

        /**领取好友匹配配置*/
        var pairReceived = "pair_received"

        /** 头像背景*/
        var portraitBg = "portrait_bg"

        /** 头像背景结束时间*/
        var portraitBgEndTime = "portrait_bg_endTime"

        /** 聊天背景*/
        var imDefaultBg = "im_default_bg"

        /** IM完整日志开关*/
        var imFullLogSwitch = "im_full_log_switch"

        /** 主页链接图标*/
        var mainUrlIcon = "main_url_icon"

        /**功能介绍*/
        var funcIntroduction = "func_introduction"

        /** Whether a woman's Mine tab shows its task row: the splash stores it as isFemaleShowTask. */
        val taskVisibleKey get() = isFemaleShowTask

        // whether the moments entry of the Mine tab shows
        var microblogEnabled = "microblog_enabled"

        /** 用于禁止用户更改自己的资料*/
        var isProhibitEditInformation = "is_prohibit_edit_information"

        /** 用于控制亲密度界面朋友圈的可见性*/
        var isShowIntimacyFriendMoment = "is_show_intimacy_friend_moment "

        /**活动页标签文字*/
        var activityTabTxt = "activity_tab_txt"

        /**被下线uid*/
        var logoutUid = "logut_uid"

        /** 控制是否展示系统消息*/
        var openSysMessage = "open_sys_message"

        /**控制是否开启IM震动*/
        var openImVibrator = "open_im_vibrator"

        /**是否已显示隐藏弹窗*/
        var haveShowHideDialog = "have_show_hide_dialog"

        /**魅力页是否显示*/
        var popularityTabIsShow = "popularity_tab_is_show"

        /** 大厅女生入口（任务中心）开关 */
        var femaleEnterEntrance = "female_enter_entrance"

        /** 用于控制男性端是否可以选择年龄*/
        var isMaleOpenSelectAge = "is_male_open_select_age"

        /** 用于控制女性端是否可以选择年龄*/
        var isFemaleOpenSelectAge = "is_female_open_select_age"

        /** The female age filter switch under the name the splash stores it by. */
        val openSelectedAge get() = isFemaleOpenSelectAge

        /** The upload limit (uploadVideoMaxSize) under the name the splash stores it by. */
        val xiangyueUploadVideoMaxSize get() = uploadVideoMaxSize

        /** 用于控制男性端是否显示活动标签*/
        var isMaleShowActivityTab = "is_male_show_activity_tab"

        /** 用于控制女性端是否显示活动标签*/
        var isFemaleShowActivityTab = "is_female_show_activity_tab"

        /** 用于控制男性端是否开启对她隐藏*/
        var isMaleOpenHideToShe = "is_male_open_hide_to_she"

        /** 用于控制女性端是否开启对他隐藏*/
        var isFemaleOpenHideToHe = "is_female_open_hide_to_he"

        /** 是否允许男性端视频最小化*/
        var isAllowMaleVideoMinimal = "is_allow_male_video_minimal "

        /** 是否允许女性端视频最小化*/
        var isAllowFemaleVideoMinimal = "is_allow_female_video_minimal"

        /** 推荐淡化开关*/
        var openFadeRecommendation = "open_fade_recommendation"

        /** 同城可见开关*/
        var openCityVisible = "open_city_visible"

        /** 拒绝推荐时间 */
        var rejectRecmmendTime = "reject_recmmend_time"

        /** 拒绝推荐的间隔时间 */
        var rejectRecmmendTimeInternalTime = "reject_recmmend_time_internal_time"

        /** 已查看用户数 */
        var haveSeeUserCount = "have_see_user_count"

        /** 拒绝推荐次数 */
        var rejectRecommendCount = "reject_recommend_count"

        /** 刷新标识*/
        var refreshMark = "refresh_mark"

        /** 注册是否送礼*/
        var reggift = "reggift"

        /** 是否显示登出 */
        var showLogout = "show_logout"


        /** 用于控制男性端任务列表是否显示*/
        var isMaleShowTask = "is_male_show_task"

        /** 用于控制女性端任务列表是否显示*/
        var isFemaleShowTask = "is_female_show_task"

        /** 女性端亲密度文案*/
        var intimacyFemaleContent = "intimacy_female_content"

        /** 男性端亲密度文案*/
        var intimacyMaleContent = "intimacy_male_content"

        /** 大厅tab名称*/
        var hallTabName = "hall_tab_name"

        /** 风险预警*/
        var riskWarning = "risk_warning"

        /** 风险预警2*/
        var riskWarning2 = "risk_warning_2"

        /** 风险预警2按钮文案*/
        var riskWarning2Btn = "risk_warning_2_btn"

        var currentEv = "current_ev"

        /** 女性IM礼物墙业务类型*/
        var femaleImGiftWallBuzType = "female_im_gift_wall_buz_type"

        /** 女性视频礼物墙类型*/
        var femaleVideoGiftWallBuzType = "female_video_gift_wall_buz_type"

        /** 男性IM礼物墙业务类型*/
        var maleImGiftWallBuzType = "male_im_gift_wall_buz_type"

        /** 兑换开关*/
        var exchangeSwitch = "exchange_switch"

        /** 男性视频礼物墙类型*/
        var maleVideoGiftWallBuzType = "male_video_gift_wall_buz_type"

        /** 女性是否显示邀请码入口*/
        var femaleInviteCodeEntrance = "female_invite_code_entrance"

        /** 注册时间*/
        var registerTime = "register_time"


        /** 男性是否显示邀请码入口*/
        var maleInviteCodeEntrance = "male_invite_code_entrance"

        /** 女性端是否显示亲密度无限制通知按钮*/
        var femaleShowIntimacyUnlimitedNotifyButton = "female_show_intimacy_unlimited_notify_button"

        /** 邀请入口*/
        var inviteEntrance = "invite_entrance"

        /** 收入规则 */
        var moneyRule = "money_rule"

        /** 女性H5入口类型*/
        var femaleH5Entrance = "female_h5_entrance"

        /** 认证状态*/
        var certStatus = "cert_status"

        /** 更新类型*/
        var updateType = "update_type"

        /**是否有新任务*/
        var hasNewTask = "has_new_task"

        /**是否点击了全部已读*/
        var isClickReadAll = "is_click_read_all"

        /**最后一次语音已读时间*/
        var lastAudioReadTime = "last_audio_read_time"

        /**置顶标识*/
        var topKey = "top_key"

        /**是否已勾选隐私政策*/
        var hasCheckPrivacy = "has_check_privacy"

        /**是否已初始化长连接*/
        var hasInitLongConnectOne = "has_init_long_connect_one"

        var hasOpenUsingExitNum = "has_open_using_exit_num"


        /**人脸认证开关 */
        var hasOpenFacecert = "has_open_facecert"

        /**验证码开关*/
        var hasOpenVerificationCode = "has_open_verification_code"

        /**IM延迟开关*/
        var hasOpenImDelay = "has_open_im_delay"

        // Declared val, so unlike the var keys above this name cannot be reassigned at run time.
        // It is not const, so it is read at run time rather than inlined.
        val userAlipayName = "user_alipay_name"

        val userAlipayAccount = "user_alipay_account"

        val userAllowSave = "user_allow_save"

        // This holds only the key name. The rate value itself is not stored in this object.
        val goldRmbRate = "gold_rmb_rate"

        val pointRmbRate = "point_rmb_rate"

        /**是否已展示视频 tips*/
        val hasShowVideoTips = "has_show_video_tips"

        /** 磨皮*/
        var beautySmooth = "beauty_smooth"

        /** 美白*/
        var beautyWhite = "beauty_white"

        /** 瘦脸*/
        var reshapeFacethin = "reshape_facethin"

        /** 大眼*/
        var reshapeEyeenlarge = "reshape_eyeenlarge"

        /** 瘦鼻*/
        var reshapeNosethin = "reshape_nosethin"

        /** 小脸*/
        var reshapeFacelittle = "reshape_facelittle"

        /** 腮*/
        var reshapeCheek = "reshape_cheek"

        /**语音通话请求时间*/
        var chatVoiceRequestTime = "chat_voice_request_time"

        /**上传视频的最大大小*/
        var uploadVideoMaxSize = "XIANGYUE_upload_video_max_size"

        /** The same setting under the profile editor's name. */
        val videoMaxSize get() = uploadVideoMaxSize

        /** Uids (comma-terminated) of the female users who already submitted their profile once. */
        var femaleSubmitUids = "female_submit_uids"

        /**更新弹窗时间*/
        var updateDialogTime = "update_dialog_time"

        /**通知权限1*/
        var notificationPermission1 = "notification_permission1"

        /**通知权限2*/
        var notificationPermission2 = "notification_permission2"

        /** 是否在启动页展示权限弹窗*/
        var showSplashPermission = "show_splash_permission"

        /**是否拒绝了认证权限*/
        var hasRefuseCert = "has_refuse_cert"

        /**图库拒绝弹窗Key*/
        var hasRefuseAlbum = "has_refuse_album"

        /**摄像头拒绝弹窗Key*/
        var hasRefuseCamera = "has_refuse_camera"

        /**录音拒绝弹窗Key*/
        var hasRefuseRecord = "has_refuse_record"

        /**视频拒绝弹窗Key*/
        var hasRefuseVideo = "has_refuse_video"

        /**海报拒绝弹窗Key*/
      var hasRefusePoster = "has_refuse_poster"

        /**上一次弹出提示的时间*/
        var lastEnterReminderTime = "last_enter_reminder_time"

        /**是否已显示小视频*/
        var hasShowSmallVideo = "has_show_small_video"

        /** 是否显示动态*/
      var openMoments = "open_moments"

        /** 是否开启普通私信*/
      var openCommonMsg = "open_common_msg"

        /** 是否开启普通私信定制功能*/
    var openCommonMsgYuanyuan = "open_common_msg_yuanyuan"

        /** 是否允许女性截屏*/
    var isFemaleImScreenshot = "is_female_im_screenshot"

        /** 是否允许男性截屏*/
    var isMaleImScreenshot = "is_male_im_screenshot"

        /** 相册公开权限设置*/
    var albumVisibleIntimacy = "album_visible_intimacy"

        /** 动态过滤开关*/
    var momentFilter = "moment_filter"

        /** 首次收入*/
    var firstIncome = "first_income"

        /** 未收到消息的时间*/
    var notReceiveTime = "not_receive_time"

        /** 未收到消息提示文案*/
    var notReceiveTip = "not_receive_tip"

        /** 是否提交个人信息*/
    var submitUserInfo = "submit_user_info"
    }
}
