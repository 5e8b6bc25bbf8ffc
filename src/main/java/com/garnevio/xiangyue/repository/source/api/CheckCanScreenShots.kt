/*
 * Holds the client switch answer that FinanceApi.getCanScreenShots reads from
 * XIANGYUE_USER_CLIENT_SWITCH. It also holds the coin rate rows that answer lists. Most flags are
 * nullable, so a missing one stays null instead of being read as off.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/**
 * Every field has a default, so the class can be built with no arguments. can() is the only member
 * that reads a field: can_screen_shots 1 gives true, and the default 0 or any other value gives
 * false. im_tip_show_head_gap defaults to 5 rather than 0.
 */
@Keep
class CheckCanScreenShots(
    val is_show_logout: Boolean? = null,
    val is_male_show_task: Boolean? = null,
    val is_female_show_task: Boolean? = null,
    val is_female_im_screenshot: Boolean? = null,
    val is_male_im_screenshot: Boolean? = null,
    val lobby_tab_name: String? = null,
    val risk_warning: String? = null,
    val risk_warning_2: String? = null,
    val risk_warning_2_btn: String? = null,
    val female_filter_age_switch: Boolean = false,
    val is_male_show_activity_tab: Int? = null,
    val is_female_show_activity_tab: Int? = null,
    val is_show_intimacy_friend_moment: Int? = null,
    val activity_tab_txt: String? = null,
    val moment_filter: String? = null,
    val im_default_bg: String? = null,
    val is_show_props_shop: Boolean? = null,
    val is_show_common_msg_yuanyuan: Int? = null,
    val album_visible_intimacy: String? = null,
    val roman_upload_video_max_size: Long = 0,
    val female_im_gift_wall_buz_type: Int? = null,
    val female_video_gift_wall_buz_type: Int? = null,
    val male_im_gift_wall_buz_type: Int? = null,
    val male_video_gift_wall_buz_type: Int? = null,
    val reject_recommend_interval_time: Int = 0,
    val func_introduction: FuncIntroduction? = null,
    val is_gray: Boolean? = null,
    val intimacy_male_content: String? = null,
    val intimacy_female_content: String? = null,
    val coin_rmb_rate: List<CoinRmbRate>? = null,
    val im_tip_show_head_gap: Int = 5,
    val need_delete_conversation: Int = 0,
    val can_screen_shots: Int = 0
) {
    /** Whether screenshots are allowed (can_screen_shots 1). */
    fun can(): Boolean = can_screen_shots == 1
}

/**
 * One entry of coin_rmb_rate: a coin string with two integer amounts, coin_num and rmb, each 0
 * when not given.
 */
@Keep
class CoinRmbRate(val coin: String? = null, val coin_num: Int = 0, val rmb: Int = 0)
