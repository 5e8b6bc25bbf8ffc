package com.garnevio.xiangyue.imbizcomponent.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.util.CommonToast
import com.garnevio.xiangyue.finance.view.ImRechargeDialog
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.fetchRechargeInfo
import com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel.getGiftBannerResult
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The chat page's gift button: the peer's gift walls, the walls' newly unlocked gifts, the coin balance and
 * the gift banners are asked for, then the gift panel opens (sending: GiftWallResultAction).
 */
fun ImChatFragment.showGiftPanel() {
    lifecycleScope.launch(ImChatFragment.ExceptionLogger(CoroutineExceptionHandler.Key)) {
        val walls = withContext(Dispatchers.IO) { ImChatFragmentQueryFirstGiftWallResult(this@showGiftPanel).invoke(this) }
        val wallData = walls?.data
        if (walls?.dm_error != 0 || wallData == null) {
            CommonToast.showShort(walls?.error_msg ?: "")
            return@launch
        }
        val ids = wallData.wall_list?.joinToString(",") { it.id.toString() } ?: ""
        val newGifts = withContext(Dispatchers.IO) { giftApi.checkGiftWall(ids, "", chatTarget.targetId) }?.data
            ?: GSGiftAPIModel.GiftWallCheckResponse()
        val balance = withContext(Dispatchers.IO) { chatModel.fetchRechargeInfo() }?.data?.balance ?: 0
        val banners = runCatching { withContext(Dispatchers.IO) { chatModel.getGiftBannerResult() }.data?.list }.getOrNull()
        val context = context ?: return@launch
        giftPanel = GiftPanelDialog(context, wallData, newGifts, balance, GiftWallResultAction(this@showGiftPanel),
            { showGiftRecharge() }, banners ?: emptyList()).also { it.show() }
    }
}

/** The panel's recharge button, a row's recharge tap, or coins too few for a gift or a message: the recharge dialog; closing it asks the state again and closes the panel. */
fun ImChatFragment.showGiftRecharge() {
    val activity = activity as? AppCompatActivity ?: return
    ImRechargeDialog(activity).apply {
        setPeer_id(chatTarget.targetId)
        setOnDismissListener { RechargeDismissAction(this@showGiftRecharge).invoke() }
        show()
    }
}
