/*
 * Claims the current sign-in reward. SignTaskFetcher runs on the IO dispatcher; on success the
 * coin dialog is shown, the day is marked signed and the adapter is refreshed, and on failure a
 * retry toast is shown.
 */
package com.garnevio.xiangyue

import app.util.CommonToast
import app.ui.dialog.GoldCoinDialog
import com.garnevio.xiangyue.repository.source.api.SignListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 领取签到奖励协程任务，成功后显示弹窗并刷新 adapter
 */
internal class SignRewardHandler(
    private val signData: SignListData,
    private val activity: MainActivity
) {

    suspend fun invoke() {
        val sign = signData.sign_tab
        val resp = withContext(Dispatchers.IO) {
            SignTaskFetcher(activity, signData).invoke()
        }
        if (resp.isSuccess) {
            val idx = sign.cur_sign_day
            // cur_sign_day counts from 1, so day 3 reads index 2 of sign_reward_list.
            val reward = sign.sign_reward_list!![idx - 1].reward
            val dialog = GoldCoinDialog(activity, "+金币$reward")
            // Closing the dialog calls back into the activity's onTimerButton.
            dialog.setOnDismissListener { activity.onTimerButton() }
            dialog.show()
            sign.sign_reward_list!![idx - 1].is_sign = true
            activity.adapter.notifyDataSetChanged()
            sign.task_stat = 3
        } else {
            CommonToast.showShort("领取失败，请重试")
        }
    }
}
