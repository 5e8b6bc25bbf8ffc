/*
 * Copies the server's screenshot configuration into the app's common key-value store and into an
 * expiring cache, after posting a SplashStartEvent. Each field of canScreenShots goes to its own
 * AppConfig key. Some values are written only when valid, some get a fallback, and coin entries
 * become coin-to-rmb ratios. The response parameter is read only for the per-user
 * delete-conversation flag, and the function does no network work itself.
 */
package com.garnevio.xiangyue.splash

import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.util.AppConfig
import app.util.StringUtils
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import app.cache.expiry.ExpiringCache
import app.event.bus.EventPoster
import app.time.format.SplashStartEvent
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.CheckCanScreenShots
import app.log.IkLog as LogUtils

private var changeQuickRedirect: ChangeQuickRedirect? = null

internal suspend fun saveScreenShotsConfig(canScreenShots: CheckCanScreenShots, response: GSBaseResponse<CheckCanScreenShots>) {
    if (PatchProxy.proxy(
            arrayOf<Any?>(canScreenShots),
            null,
            changeQuickRedirect,
            true,
            11484,
            arrayOf<Class<*>>(Any::class.java),
            Any::class.java
        ).isSupported
    ) {
        return
    }
    // The event is posted before any value is stored, so a listener that reacts at once may still
    // read the previous settings.
    EventPoster.post(SplashStartEvent())
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.showLogout, canScreenShots.is_show_logout)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isMaleShowTask, canScreenShots.is_male_show_task)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isFemaleShowTask, canScreenShots.is_female_show_task)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isFemaleImScreenshot, canScreenShots.is_female_im_screenshot)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isMaleImScreenshot, canScreenShots.is_male_im_screenshot)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.hallTabName, canScreenShots.lobby_tab_name)
    // A null risk warning text, here and in the next two keys, is stored as empty text instead of
    // null.
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.riskWarning, if (canScreenShots.risk_warning != null) {
        canScreenShots.risk_warning
    }  else "")
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.riskWarning2, if (canScreenShots.risk_warning_2 != null) {
        canScreenShots.risk_warning_2
    }  else "")
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.riskWarning2Btn, if (canScreenShots.risk_warning_2_btn != null) {
        canScreenShots.risk_warning_2_btn
    }  else "")
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.openSelectedAge,  canScreenShots.female_filter_age_switch)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isMaleShowActivityTab,  canScreenShots.is_male_show_activity_tab)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isFemaleShowActivityTab,  canScreenShots.is_female_show_activity_tab)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isShowIntimacyFriendMoment,  canScreenShots.is_show_intimacy_friend_moment)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.activityTabTxt,  canScreenShots.activity_tab_txt ?: "")
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.momentFilter,  canScreenShots.moment_filter)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.imDefaultBg,  canScreenShots.im_default_bg ?: "")
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isShowPropsShop,  canScreenShots.is_show_props_shop)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.openCommonMsgYuanyuan,  canScreenShots.is_show_common_msg_yuanyuan)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.albumVisibleIntimacy,  canScreenShots.album_visible_intimacy)
    // A size of 0 or less leaves the previously stored upload limit in place instead of
    // overwriting it.
    if (canScreenShots.roman_upload_video_max_size > 0L) {
        AppConfig.instance.getCommonStore().put(
            AppConfig.ConfigValues.instance.xiangyueUploadVideoMaxSize,
            canScreenShots.roman_upload_video_max_size
        )
    }
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.femaleImGiftWallBuzType,  canScreenShots.female_im_gift_wall_buz_type)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.femaleVideoGiftWallBuzType,  canScreenShots.female_video_gift_wall_buz_type)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.maleImGiftWallBuzType,  canScreenShots.male_im_gift_wall_buz_type)
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.maleVideoGiftWallBuzType,  canScreenShots.male_video_gift_wall_buz_type)
    // An interval of 0 or below is replaced by 1: for example, -5 is stored as 1, while 30 is
    // stored as 30.
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.rejectRecmmendTimeInternalTime,  if (canScreenShots.reject_recommend_interval_time > 0) canScreenShots.reject_recommend_interval_time else 1)
    // func_introduction is kept as a JSON string; if it is null, Gson writes the text null.
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.funcIntroduction,
        Gson().toJson(
            canScreenShots.func_introduction
        )
    )
    AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isMainGray,  canScreenShots.is_gray)

    // Null or empty intimacy texts are skipped, so any text stored earlier survives.
    if (!StringUtils.isNullOrEmpty(canScreenShots.intimacy_male_content)) {
        AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.intimacyMaleContent,  canScreenShots.intimacy_male_content)
    }
    if (!StringUtils.isNullOrEmpty(canScreenShots.intimacy_female_content)) {
        AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.intimacyFemaleContent,  canScreenShots.intimacy_female_content)
    }

    // The flag is written only when a uid is known (not 0), under a key ending in that uid, so
    // each account has its own entry; a null response.data stores null.
    if (ProfilePresenter.getInstance().uid != 0L) {
        val shots = response.data
        AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.isNeedDeleteRecord + ProfilePresenter.getInstance().uid, shots?.need_delete_conversation)
    }
    // Only entries whose coin is gold or point are used; if several entries share a coin, the last
    // one wins.
    if (canScreenShots.coin_rmb_rate != null && !canScreenShots.coin_rmb_rate.isEmpty()) {
        for (rate in canScreenShots.coin_rmb_rate) {
            if (rate.coin == "gold") {
                // The ratio is coins per rmb in float: coin_num 100 with rmb 1 stores 100.0.
                // Because the division is in float, rmb 0 gives Infinity instead of throwing.
                val f = rate.coin_num.toFloat() / rate.rmb
                AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.goldRmbRate, f)
            } else if (rate.coin == "point") {
                val f = rate.coin_num.toFloat() / rate.rmb
                AppConfig.instance.getCommonStore().put(AppConfig.ConfigValues.instance.pointRmbRate, f)
            }
        }
    }
    // Cached as JSON for six months; a failed save is only logged.
    val imTipShowHeadGap: Int = canScreenShots.im_tip_show_head_gap
    // The six-month span is added to the current time below to form the absolute expiry moment
    // passed to saveValue.
    val expireMillis = ExpiringCache.month2TimeMillis(6).toLong()
    try {
        ExpiringCache.saveValue(
            1, "im_tip_show_head_gap",
            Gson().toJson(imTipShowHeadGap),
            System.currentTimeMillis() + expireMillis,
            null
        )
    } catch (e: Exception) {
        // Only the key and value are logged; the caught exception itself is dropped.
        LogUtils.logError("DbSave", "DbSave save the value:im_tip_show_head_gap:$imTipShowHeadGap")
    }
}
