/*
 * Extends the finance recharge dialog so that payment success, closing and pay clicks inside a
 * video call also send a FirstMinuteChargeback track, carrying the call id and the event time of
 * rechargeEntity.
 */
package videochat.call.dialog

import com.garnevio.xiangyue.commoncomponent.track.code.FirstMinuteChargeback
import com.garnevio.xiangyue.finance.view.ImRechargeDialog
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity
import com.garnevio.xiangyue.videochat.chat.model.VideoChatRechargeTipsEntity

/**
 * Recharge dialog shown in a video call that sends [FirstMinuteChargeback] tracks
 * when [rechargeEntity] is set:
 * - button type 2: dismiss()
 * - button type 3: clickPay()
 * - button type 4: showPaySuccess()
 */
class FirstMinuteRechargeDialog(
    private val activity: MixVideoChatActivity,
    val rechargeEntity: VideoChatRechargeTipsEntity? = null,
) : ImRechargeDialog(activity) {

    override fun showPaySuccess(entity: PayResultEntity?) {
        super.showPaySuccess(entity)
        // The super call runs first, so the success handling happens even without a tips entity.
        // Only the track depends on rechargeEntity being set.
        val tips = rechargeEntity ?: return
        // call_id is null when the activity has no videoChatParams. money is null when no recharge
        // level is selected.
        FirstMinuteChargeback(
            call_id = activity.videoChatParams?.callId,
            trigger_time = tips.eventTime,
            button_type = "4",
            money = getSelectedRechargeLevel()?.money?.toString(),
        ).sendTrack()
    }

    override fun dismiss() {
        // The dialog is always closed. The track is sent afterwards, only when rechargeEntity is
        // non-null, and without money because closing reports no level.
        super.dismiss()
        // track=2: dialog dismissed.
        val tips = rechargeEntity ?: return
        FirstMinuteChargeback(
            call_id = activity.videoChatParams?.callId,
            trigger_time = tips.eventTime,
            button_type = "2",
            money = null,
        ).sendTrack()
    }

    override fun clickPay() {
        // track=3: pay clicked.
        super.clickPay()
        // The selected level is read after super.clickPay() returns, so money reflects the
        // selection at that moment.
        val tips = rechargeEntity ?: return
        FirstMinuteChargeback(
            call_id = activity.videoChatParams?.callId,
            trigger_time = tips.eventTime,
            button_type = "3",
            money = getSelectedRechargeLevel()?.money?.toString(),
        ).sendTrack()
    }
}
