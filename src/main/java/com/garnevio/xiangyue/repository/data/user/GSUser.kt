/*
 * Holds a user's profile data in serializable data classes. Info keeps the fields, each with a
 * default, and adds read-only aliases under other names that are computed from them. HomePageInfo
 * wraps an Info together with three page flags.
 */
package com.garnevio.xiangyue.repository.data.user

import com.garnevio.xiangyue.commoncomponent.user.entity.GSAudit
import com.garnevio.xiangyue.commoncomponent.user.entity.GSIntimacyInfo
import com.garnevio.xiangyue.commoncomponent.user.entity.GSLableInfo
import com.garnevio.xiangyue.commoncomponent.user.entity.GSPeerWarnFuncVal
import com.garnevio.xiangyue.commoncomponent.user.entity.GSRecharge_level
import java.io.Serializable

/** A user as the profile screens show it, built from a UserProfile by app.user.info.UserInfoBuilder. */
class GSUser {

    /**
     * Every parameter has a default, so Info() builds an empty user. As a data class, its equals
     * and copy cover only these constructor fields, not the aliases below.
     */
    data class Info(
        val userId: Long = 0L,
        val userName: String = "",
        val userBriDay: String = "0",
        val userPhone: String = "",
        val hasLogin: Boolean = false,
        val userHeadImg: String = "",
        val isVerify: Boolean = false,
        val userAvatarUrl: String = "",
        val sex: Int = 0,
        val signature: String? = "",
        val stature: String? = "",
        val salary: String? = "",
        val education: String? = "",
        val todayIntegral: Double = 0.0,
        val totalIntegral: Double = 0.0,
        val inviteIntegral: Double = 0.0,
        val amoutMoney: Double = 0.0,
        val isVerifyBasic: Boolean = false,
        val isIdCardCert: Int = 1,
        val isOnline: Boolean = false,
        val isBusy: Boolean = false,
        val userStatusTxt: String = "",
        val userStatusIcon: String = "",
        val age: Int = 0,
        val photos: List<String?> = ArrayList(),
        val videoPreviewUrl: String = "",
        val dynamicVideoUrl: String? = "",
        val chatTopic: Int = 2,
        val chatTopicTxt: String = "",
        val likeState: Int = 0,
        val isCall: Int = 0,
        val isVideo: Int = 0,
        val userMark: GSRecharge_level? = null,
        val intimacy: GSIntimacyInfo? = null,
        val blocked: Boolean? = null,
        val globalBlocked: Boolean? = null,
        val globalCanceled: Boolean? = null,
        val location: String? = "",
        val marriage: Int = 0,
        val job: String? = "",
        val labels: List<GSLableInfo> = ArrayList(),
        val audit: GSAudit? = null,
        val callPriceConfig: GSPeerWarnFuncVal? = null,
        val position: String? = "",
        val remark: String = "",
        val nickColor: String? = null,
        val portrait_bg: String? = "",
        val portrait_bg_endtime: Long = 0L
    ) : Serializable {
        // the names the user screens read
        val id: Long get() = userId
        // Each alias is a getter with no backing field, so it always follows its source field, and
        // serialization stores only the constructor fields.
        val name: String get() = userName
        // Both url and bigUrl read userAvatarUrl; neither reads userHeadImg.
        val url: String get() = userAvatarUrl
        val gender: Int get() = sex
        val accountNum: Double get() = amoutMoney
        val nick_color: String? get() = nickColor
        // strategy_status reads chatTopic, which defaults to 2, and strategy_tip reads
        // chatTopicTxt.
        val strategy_status: Int get() = chatTopic
        val strategy_tip: String get() = chatTopicTxt
        // birthday reads userBriDay, whose default is the string 0, not an empty string.
        val birthday: String get() = userBriDay
        // height returns the stature string, not a number, and it may be null.
        val height: String? get() = stature
        val monthlyIncome: String? get() = salary
        val work: String? get() = job
        val emotion: Int get() = marriage
        // photo and label return the same list objects as photos and labels, not copies of them.
        val photo: List<String?> get() = photos
        val label: List<GSLableInfo> get() = labels
        val video: String get() = videoPreviewUrl
        val bigUrl: String get() = userAvatarUrl
    }

    /**
     * Holds an Info and three flags that are all false by default; it can be serialized because
     * Info is Serializable too.
     */
    data class HomePageInfo(
        val info: Info,
        val isCloseFrame: Boolean = false,
        val isFirstAttention: Boolean = false,
        val isPopupClose: Boolean = false
    ) : Serializable
}
