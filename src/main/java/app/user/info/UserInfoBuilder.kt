/*
 * Turns a server UserProfile, which may be null, into the GSUser view models that the user screens
 * use, putting a fixed default into most text, list and number fields the response lacks. All
 * three builders read the same profile fields. buildHomePageInfo wraps an Info whose income and
 * balance figures are zero, while buildInfo and buildInfoCompact also scan incomes and
 * balance_infos for point, invite and gold coin amounts. Each builder asks the ProfilePresenter
 * singleton for the login state and phone. Each one also writes the response's recharge level onto
 * the nested profile before it builds its result, and keeps nothing between calls.
 */
package app.user.info

import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit
import com.garnevio.xiangyue.commoncomponent.user.entity.GSRecharge_level
import com.garnevio.xiangyue.repository.data.user.GSUser
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile

/**
 * Holds no fields, so every call depends only on its argument and on what ProfilePresenter returns
 * at that moment.
 */
object UserInfoBuilder {

    /**
     * Builds the home page model for the user in userProfile as seen by myUid. isPopupClose is
     * true only when the viewer is looking at their own page, and isCloseFrame and
     * isFirstAttention are always false here.
     */
    fun buildHomePageInfo(myUid: Long, userProfile: UserProfile?): GSUser.HomePageInfo {
        val profile = userProfile?.profile
        val userId = profile?.uid ?: 0L
        // With myUid 42 and a profile uid of 42 this is true. When userProfile or its profile is
        // null, userId falls back to 0, so the flag is true only if myUid is also 0.
        val isPopupClose = userId == myUid
        val userName = profile?.nick ?: ""
        val userAvatarUrl = profile?.portrait ?: ""
        val userHeadImg = profile?.portrait ?: ""
        val sex = profile?.gender ?: 0
        // A missing birthday becomes the text "0", not an empty string, so code that reads
        // userBriDay sees a different value than it does for other absent text fields.
        val birth = profile?.birthday ?: "0"
        val age = profile?.age ?: 0
        val hasLogin = ProfilePresenter.getInstance().isLogin()
        // Only a logged-in session reads the phone, and the first two characters are dropped, so a
        // 13-character value yields 11. A stored phone shorter than two characters makes substring
        // throw StringIndexOutOfBoundsException.
        val phone = if (hasLogin) ProfilePresenter.getInstance().getPhone().substring(2) else ""
        val signature = profile?.sign ?: ""
        val zodiac = profile?.position ?: ""
        val stature = profile?.stature ?: ""
        val salary = profile?.salary ?: ""
        val education = profile?.education ?: ""
        val location = profile?.location ?: ""
        val job = profile?.job ?: ""
        val marriage = profile?.marriage ?: 0
        // the recharge level is sent next to the profile and copied onto it
        var userMark = userProfile?.recharge_level
        // This mutates the profile owned by the caller's userProfile. It runs before the fallback
        // further down, so the profile receives null when the response has no recharge level,
        // while the returned Info gets the default level.
        profile?.recharge_level = userMark
        // Only is_cert equal to 1 counts as verified, and a missing cert_info reads as false. The
        // result goes to isVerifyBasic, because the Info's isVerify is always passed false.
        val isVerify = userProfile?.cert_info?.is_cert == 1
        // Status 1 means online and 2 means busy. Any other status, or a missing online_info,
        // leaves both flags false, and the two can never be true together.
        val isOnline = userProfile?.online_info?.status == 1
        val isBusy = userProfile?.online_info?.status == 2
        val userStatusTxt = userProfile?.online_info?.statusTxt ?: ""
        val userStatusIcon = userProfile?.online_info?.status_icon ?: ""
        val intimacy = userProfile?.intimacy_info
        val videoPreviewUrl = userProfile?.video?.url ?: ""
        val dynamicVideoUrl = userProfile?.voice_video_url ?: ""
        // blocked, globalBlocked and globalCanceled keep their nullability, so the Info can carry
        // null for them as well as an explicit value.
        val blocked = userProfile?.blocked
        val globalBlocked = userProfile?.global_blocked
        val globalCanceled = userProfile?.global_canceled
        val labels = userProfile?.label ?: ArrayList()
        val audit = profile?.audit ?: GSAudit()
        val remark = userProfile?.remark ?: ""
        val callPriceConfig = userProfile?.gsPeerWarnFuncVal
        val nickColor = profile?.nick_color
        val portrait_bg = userProfile?.portrait_bg ?: ""
        val portrait_bg_endtime = userProfile?.portrait_bg_endtime ?: 0L
        // Unlike is_cert, a missing identity-card flag defaults to 1 rather than to an unverified
        // value.
        val isIdCardCert = userProfile?.cert_info?.is_id_card_cert ?: 1
        val photos = profile?.photo ?: ArrayList()
        // A missing strategy_status defaults to 2, while like_state, chat_recharge and
        // video_recharge default to 0.
        val chatTopic = userProfile?.strategy_status ?: 2
        val chatTopicTxt = userProfile?.strategy_tip ?: ""
        val likeState = userProfile?.like_state ?: 0
        val isCall = userProfile?.chat_recharge ?: 0
        val isVideo = userProfile?.video_recharge ?: 0
        // The fallback level has empty text and level 1. It applies only to the returned Info, not
        // to the profile written above.
        if (userMark == null) userMark = GSRecharge_level("", 1)
        // the home page carries no income or balance figures
        val info = GSUser.Info(
            userId = userId,
            userName = userName,
            userBriDay = birth,
            userPhone = phone,
            hasLogin = hasLogin,
            userHeadImg = userHeadImg,
            isVerify = false,
            userAvatarUrl = userAvatarUrl,
            sex = sex,
            signature = signature,
            stature = stature,
            salary = salary,
            education = education,
            todayIntegral = 0.0,
            totalIntegral = 0.0,
            inviteIntegral = 0.0,
            amoutMoney = 0.0,
            isVerifyBasic = isVerify,
            isIdCardCert = isIdCardCert,
            isOnline = isOnline,
            isBusy = isBusy,
            userStatusTxt = userStatusTxt,
            userStatusIcon = userStatusIcon,
            age = age,
            photos = photos,
            videoPreviewUrl = videoPreviewUrl,
            dynamicVideoUrl = dynamicVideoUrl,
            chatTopic = chatTopic,
            chatTopicTxt = chatTopicTxt,
            likeState = likeState,
            isCall = isCall,
            isVideo = isVideo,
            userMark = userMark,
            intimacy = intimacy,
            blocked = blocked,
            globalBlocked = globalBlocked,
            globalCanceled = globalCanceled,
            location = location,
            marriage = marriage,
            job = job,
            labels = labels,
            audit = audit,
            callPriceConfig = callPriceConfig,
            position = zodiac,
            remark = remark,
            nickColor = nickColor,
            portrait_bg = portrait_bg,
            portrait_bg_endtime = portrait_bg_endtime
        )
        // The income, balance and isVerify fields of info stay at their fixed values in this
        // model, whatever the response contains.
        return GSUser.HomePageInfo(
            info = info,
            isCloseFrame = false,
            isFirstAttention = false,
            isPopupClose = isPopupClose,
        )
    }

    /**
     * Produces the same fields as the home page builder, and also fills the point, invite point
     * and gold coin figures from the response's income and balance lists. A null userProfile
     * yields an Info with uid 0 and every default.
     */
    fun buildInfo(
        userProfile: UserProfile?
    ): GSUser.Info {
        val profile = userProfile?.profile
        val userId = profile?.uid ?: 0L
        val userName = profile?.nick ?: ""
        val userAvatarUrl = profile?.portrait ?: ""
        val userHeadImg = profile?.portrait ?: ""
        val sex = profile?.gender ?: 0
        val birth = profile?.birthday ?: "0"
        val age = profile?.age ?: 0
        val hasLogin = ProfilePresenter.getInstance().isLogin()
        val phone = if (hasLogin) ProfilePresenter.getInstance().getPhone().substring(2) else ""
        val signature = profile?.sign ?: ""
        val zodiac = profile?.position ?: ""
        val stature = profile?.stature ?: ""
        val salary = profile?.salary ?: ""
        val education = profile?.education ?: ""
        val job = profile?.job ?: ""
        val marriage = profile?.marriage ?: 0
        val location = profile?.location ?: ""
        // the recharge level is sent next to the profile and copied onto it
        var userMark = userProfile?.recharge_level
        profile?.recharge_level = userMark
        // These stay at 0.0 when the matching list is null or holds no entry of the wanted kind.
        var todayIntegral = 0.0
        var totalIntegral = 0.0
        var inviteIntegral = 0.0
        var amoutMoney = 0.0
        // Every entry is checked. If two "point" entries are present, the later one overwrites
        // both figures, so the last match wins. The invite figure reads total_num_2 rather than
        // total_num.
        userProfile?.incomes?.forEach {
            if (it.coin_kind == "point") {
                todayIntegral = it.today_num
                totalIntegral = it.total_num
            }
            if (it.coin_kind == "invite_point") {
                inviteIntegral = it.total_num_2
            }
        }
        // Only entries whose coin_kind is "gold_coin" set the balance, again with the last match
        // winning. Other coin kinds are ignored.
        userProfile?.balance_infos?.forEach {
            if (it.coin_kind == "gold_coin") {
                amoutMoney = it.num
            }
        }
        val isVerify = userProfile?.cert_info?.is_cert == 1
        val isOnline = userProfile?.online_info?.status == 1
        val isBusy = userProfile?.online_info?.status == 2
        val userStatusTxt = userProfile?.online_info?.statusTxt ?: ""
        val userStatusIcon = userProfile?.online_info?.status_icon ?: ""
        val intimacy = userProfile?.intimacy_info
        val photos = profile?.photo ?: ArrayList()
        val videoPreviewUrl = userProfile?.video?.url ?: ""
        val blocked = userProfile?.blocked
        val globalBlocked = userProfile?.global_blocked
        val globalCanceled = userProfile?.global_canceled
        val dynamicVideoUrl = userProfile?.voice_video_url ?: ""
        val labels = userProfile?.label ?: ArrayList()
        val audit = profile?.audit ?: GSAudit()
        val remark = userProfile?.remark ?: ""
        val callPriceConfig = userProfile?.gsPeerWarnFuncVal
        val chatTopic = userProfile?.strategy_status ?: 2
        val chatTopicTxt = userProfile?.strategy_tip ?: ""
        val likeState = userProfile?.like_state ?: 0
        // The default is applied after the write-back above, so the nested profile can still hold
        // null.
        if (userMark == null) userMark = GSRecharge_level("", 1)
        val isCall = userProfile?.chat_recharge ?: 0
        val isVideo = userProfile?.video_recharge ?: 0
        val nickColor = profile?.nick_color
        val portrait_bg = userProfile?.portrait_bg ?: ""
        val portrait_bg_endtime = userProfile?.portrait_bg_endtime ?: 0L
        // The identity-card flag defaults to 1 here too, matching the home page builder.
        val isIdCardCert = userProfile?.cert_info?.is_id_card_cert ?: 1
        return GSUser.Info(
            userId = userId,
            userName = userName,
            userBriDay = birth,
            userPhone = phone,
            hasLogin = hasLogin,
            userHeadImg = userHeadImg,
            isVerify = false,
            userAvatarUrl = userAvatarUrl,
            sex = sex,
            signature = signature,
            stature = stature,
            salary = salary,
            education = education,
            todayIntegral = todayIntegral,
            totalIntegral = totalIntegral,
            inviteIntegral = inviteIntegral,
            amoutMoney = amoutMoney,
            isVerifyBasic = isVerify,
            isIdCardCert = isIdCardCert,
            isOnline = isOnline,
            isBusy = isBusy,
            userStatusTxt = userStatusTxt,
            userStatusIcon = userStatusIcon,
            age = age,
            photos = photos,
            videoPreviewUrl = videoPreviewUrl,
            dynamicVideoUrl = dynamicVideoUrl,
            chatTopic = chatTopic,
            chatTopicTxt = chatTopicTxt,
            likeState = likeState,
            isCall = isCall,
            isVideo = isVideo,
            userMark = userMark,
            intimacy = intimacy,
            blocked = blocked,
            globalBlocked = globalBlocked,
            globalCanceled = globalCanceled,
            location = location,
            marriage = marriage,
            job = job,
            labels = labels,
            audit = audit,
            callPriceConfig = callPriceConfig,
            position = zodiac,
            remark = remark,
            nickColor = nickColor,
            portrait_bg = portrait_bg,
            portrait_bg_endtime = portrait_bg_endtime
        )
    }

    /**
     * Returns the same field values as buildInfo for the same input. The only difference is that
     * audit and the dynamic video URL are read as nullable and given their defaults when the Info
     * is built.
     */
    fun buildInfoCompact(
        userProfile: UserProfile?
    ): GSUser.Info {
        val profile = userProfile?.profile
        val userId = profile?.uid ?: 0L
        val userName = profile?.nick ?: ""
        val userAvatarUrl = profile?.portrait ?: ""
        val userHeadImg = profile?.portrait ?: ""
        val sex = profile?.gender ?: 0
        val birth = profile?.birthday ?: "0"
        val age = profile?.age ?: 0
        val hasLogin = ProfilePresenter.getInstance().isLogin()
        val phone = if (hasLogin) ProfilePresenter.getInstance().getPhone().substring(2) else ""
        val signature = profile?.sign ?: ""
        val zodiac = profile?.position ?: ""
        val stature = profile?.stature ?: ""
        val salary = profile?.salary ?: ""
        val education = profile?.education ?: ""
        val location = profile?.location ?: ""
        val job = profile?.job ?: ""
        val marriage = profile?.marriage ?: 0
        // Read before the write-back further down and given its default only later, so the profile
        // and the Info can disagree in the same way as in the other builders.
        var userMark = userProfile?.recharge_level
        // Left nullable here. The empty GSAudit default is supplied when the Info is constructed.
        val audit = profile?.audit
        val portrait_bg = userProfile?.portrait_bg ?: ""
        val portrait_bg_endtime = userProfile?.portrait_bg_endtime ?: 0L
        // the recharge level is sent next to the profile and copied onto it
        profile?.recharge_level = userMark
        var todayIntegral = 0.0
        var totalIntegral = 0.0
        var inviteIntegral = 0.0
        var amoutMoney = 0.0
        // Same scan as in buildInfo: the last "point" entry sets today and total points, and the
        // last "invite_point" entry sets the invite total from total_num_2.
        userProfile?.incomes?.forEach {
            if (it.coin_kind == "point") {
                todayIntegral = it.today_num
                totalIntegral = it.total_num
            }
            if (it.coin_kind == "invite_point") {
                inviteIntegral = it.total_num_2
            }
        }
        // A missing balance list leaves the gold coin amount at 0.0.
        userProfile?.balance_infos?.forEach {
            if (it.coin_kind == "gold_coin") {
                amoutMoney = it.num
            }
        }
        val isVerify = userProfile?.cert_info?.is_cert == 1
        val isOnline = userProfile?.online_info?.status == 1
        val isBusy = userProfile?.online_info?.status == 2
        val userStatusTxt = userProfile?.online_info?.statusTxt ?: ""
        val userStatusIcon = userProfile?.online_info?.status_icon ?: ""
        val intimacy = userProfile?.intimacy_info
        val photos = profile?.photo ?: ArrayList()
        val videoPreviewUrl = userProfile?.video?.url ?: ""
        // Kept nullable until construction, where a null becomes an empty string, the same result
        // buildInfo gets by defaulting early.
        val dynamicVideoUrl = userProfile?.voice_video_url
        val blocked = userProfile?.blocked
        val globalBlocked = userProfile?.global_blocked
        val globalCanceled = userProfile?.global_canceled
        val labels = userProfile?.label ?: ArrayList()
        val remark = userProfile?.remark ?: ""
        val callPriceConfig = userProfile?.gsPeerWarnFuncVal
        val nickColor = profile?.nick_color
        val chatTopic = userProfile?.strategy_status ?: 2
        val chatTopicTxt = userProfile?.strategy_tip ?: ""
        val likeState = userProfile?.like_state ?: 0
        // The default level has empty text and level 1, and it reaches only the returned Info.
        if (userMark == null) userMark = GSRecharge_level("", 1)
        val isCall = userProfile?.chat_recharge ?: 0
        val isVideo = userProfile?.video_recharge ?: 0
        val isIdCardCert = userProfile?.cert_info?.is_id_card_cert ?: 1
        // isVerify is always passed false here, as in the other builders. The verified state
        // travels in isVerifyBasic instead.
        return GSUser.Info(
            userId = userId,
            userName = userName,
            userBriDay = birth,
            userPhone = phone,
            hasLogin = hasLogin,
            userHeadImg = userHeadImg,
            isVerify = false,
            userAvatarUrl = userAvatarUrl,
            sex = sex,
            signature = signature,
            stature = stature,
            salary = salary,
            education = education,
            todayIntegral = todayIntegral,
            totalIntegral = totalIntegral,
            inviteIntegral = inviteIntegral,
            amoutMoney = amoutMoney,
            isVerifyBasic = isVerify,
            isIdCardCert = isIdCardCert,
            isOnline = isOnline,
            isBusy = isBusy,
            userStatusTxt = userStatusTxt,
            userStatusIcon = userStatusIcon,
            age = age,
            photos = photos,
            videoPreviewUrl = videoPreviewUrl,
            dynamicVideoUrl = dynamicVideoUrl ?: "",
            chatTopic = chatTopic,
            chatTopicTxt = chatTopicTxt,
            likeState = likeState,
            isCall = isCall,
            isVideo = isVideo,
            userMark = userMark,
            intimacy = intimacy,
            blocked = blocked,
            globalBlocked = globalBlocked,
            globalCanceled = globalCanceled,
            location = location,
            marriage = marriage,
            job = job,
            labels = labels,
            audit = audit ?: GSAudit(),
            callPriceConfig = callPriceConfig,
            position = zodiac,
            remark = remark,
            nickColor = nickColor,
            portrait_bg = portrait_bg,
            portrait_bg_endtime = portrait_bg_endtime
        )
    }


}
