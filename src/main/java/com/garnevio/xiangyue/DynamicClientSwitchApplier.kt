/*
 * Fetches the dynamic switch set for a MainActivity and mirrors it into the common preference
 * store, then passes it to the UI. The fetch runs on Dispatchers.IO, the store writes run in the
 * caller's context, and only the final UI step moves to the main thread. Flags from warn_func_val
 * are derived from its fields, and the three nested config objects are stored as Gson JSON only
 * when present.
 */
package com.garnevio.xiangyue

import app.util.AppConfig.ConfigValues as PreferenceHelper
import app.util.StringUtils
import com.google.gson.Gson
import com.netease.htprotect.result.AntiCheatResult
import com.garnevio.xiangyue.commoncomponent.ModelMoneyRule
import com.garnevio.xiangyue.repository.source.api.FemaleUpgrade
import com.garnevio.xiangyue.repository.source.api.ModelInviteEntrance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Random

suspend fun MainActivity.applyDynamicClientSwitch(acResult: AntiCheatResult) {


    // Any exception from the fetch is rethrown here and reaches the exception handler of the
    // launching coroutine; nothing below runs in that case.
    val response = withContext(Dispatchers.IO) {
        fetchDynamicClientSwitch(acResult)
    }

    // A null data field skips every write, so previously stored values stay as they were.
    response.data?.let { dynSwitch ->
        // 写入各项开关偏好
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().femaleInviteCodeEntrance, dynSwitch.female_invite_code_entrance)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().registerTime, dynSwitch.register_time)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().maleInviteCodeEntrance, dynSwitch.male_invite_code_entrance)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().femaleShowIntimacyUnlimitedNotifyButton, dynSwitch.female_show_intimacy_unlimited_notify_button)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().openFadeRecommendation, dynSwitch.user_recommend_value)

        // city_visible and not_receive_tip may be null; they fall back to false and an empty
        // string, so the stored types stay Boolean and String.
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().openCityVisible, dynSwitch.city_visible ?: false)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isMaleOpenHideToShe, dynSwitch.is_male_show_set_invisible)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isMaleOpenSelectAge, dynSwitch.male_filter_age_switch)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isFemaleOpenHideToHe, dynSwitch.is_female_show_set_invisible)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isAllowMaleVideoMinimal, dynSwitch.is_allow_male_video_minimal)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isAllowFemaleVideoMinimal, dynSwitch.is_allow_female_video_minimal)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().isProhibitEditInformation, dynSwitch.is_prohibit_edit_information)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().popularityTabIsShow, dynSwitch.popularity_tab_is_show)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().notReceiveTip, dynSwitch.not_receive_tip ?: "")

        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().pairReceived, dynSwitch.pair_received)
        PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().imFullLogSwitch, dynSwitch.im_log_switch)

        updateMomentTab(dynSwitch.is_show_moment_tab)
        // user_recommend_value is both stored under openFadeRecommendation above and passed on
        // here.
        applyUserRecommendValue(dynSwitch.user_recommend_value)

        // warn_func_val 相关配置
        if (dynSwitch.warn_func_val == null) {
            // Without warn_func_val every warning feature is reset to its off value, so settings
            // from an earlier response do not survive.
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenUsingExitNum, 0)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenFacecert, false)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenVerificationCode, false)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenImDelay, "")
        } else {
            val warnVal = dynSwitch.warn_func_val

            // 自动登出次数随机
            val autoLogout = warnVal?.auto_logout
            // auto_logout is read as "min,max"; a missing or empty string turns the exit count off
            // with 0.
            if (autoLogout.isNullOrEmpty()) {
                PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenUsingExitNum, 0)
            } else {
                var min = 0
                // Example: "3,7" gives min 3 and max 7, so rand is 3 plus nextInt(5), from 3 to 7.
                // "5" alone throws on get(1) and non-numbers throw NumberFormatException; both
                // reach the catch, give max 0 and store 0.
                val max = autoLogout.let {
                    try {
                        val segs = dynSwitch.warn_func_val?.auto_logout?.split(",")
                        min = segs?.get(0)?.toInt() ?: 0
                        segs?.get(1)?.toInt() ?: 0
                    } catch (e: Exception) {
                        0
                    }
                }
                // Both bounds must be positive, so "0,5" disables the feature instead of drawing
                // from 0 to 5.
                if (max > 0 && min > 0) {
                    val rand = min + Random().nextInt(max - min + 1)
                    PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenUsingExitNum, rand)
                } else {
                    PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenUsingExitNum, 0)
                }
            }

            // Only presence matters: any non-empty re_cert or verify_code turns its flag on, and
            // the text itself is not stored.
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenFacecert, !warnVal?.re_cert.isNullOrEmpty())
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenVerificationCode, !warnVal?.verify_code.isNullOrEmpty())
        }

        // IM 延迟配置
        if (!StringUtils.isNullOrEmpty(dynSwitch.warn_func_val?.im_delay)) {
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenImDelay, dynSwitch.warn_func_val?.im_delay)
        } else {
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().hasOpenImDelay, "")
        }

        // 入口相关配置
        if (dynSwitch.invite_entrance != null) {
            val entranceJson = Gson().toJson(dynSwitch.invite_entrance, ModelInviteEntrance::class.java)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().inviteEntrance, entranceJson)
        }

        if (dynSwitch.money_rule != null) {
            val ruleJson = Gson().toJson(dynSwitch.money_rule, ModelMoneyRule::class.java)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().moneyRule, ruleJson)
        }

        if (dynSwitch.female_show_upgrade_h5_entrance != null) {
            val upgradeJson = Gson().toJson(dynSwitch.female_show_upgrade_h5_entrance, FemaleUpgrade::class.java)
            PreferenceHelper.getCommonStore().put(PreferenceHelper.getInstance().femaleH5Entrance, upgradeJson)
        }

        // This runs only after all the preference writes above have been issued.
        withContext(Dispatchers.Main) {
            applyDynamicClientSwitchUi(dynSwitch, this@applyDynamicClientSwitch)
        }
    }
}
