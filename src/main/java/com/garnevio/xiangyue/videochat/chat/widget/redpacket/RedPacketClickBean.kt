/*
 * Redeems a red packet rain by submitting the bean's token and click counts to the user API and
 * exposing the outcome as a flow of ResState. Failed attempts are retried after a delay; once
 * retries run out, the error is turned into an error state. After a success, the bean is marked
 * enabled and saved, and a tracking event is posted both before each attempt and after success.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import app.event.bus.EventPoster
import app.log.IkLog
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.track.code.RedPacketRainTrack
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.RedPacketRainReward
import com.garnevio.xiangyue.repository.source.api.RedPacketSubmitReq
import app.upload.bridge.ResState
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry

//红包雨兑换
fun redPacketRainSubmit(
    userApi: GSUserApi,
    bean: RedPacketClickBean,
    reStratApp: Boolean = false,
): Flow<ResState<RedPacketRainReward>> {
    // A bean is only set enabled after a successful redemption below, so a saved, redeemed bean or
    // one without a token gives an empty flow and no request.
    if (bean.enabled || bean.token.isEmpty()) {
        return emptyFlow()
    }
    return flow<RedPacketRainReward> {
        // retry re-runs this whole block, so the status 0 tracking event is posted once per
        // attempt, up to four times.
        sendRedPacketTrack(bean, 0, null, null, reStratApp)
        val data = RedPacketSubmitReq(bean.token).also {
            it.red_packet_click_num = bean.clickCount.toString()
            it.props_click_num = bean.saveCount.toString()
        }
        val result = userApi.submitRedPacketRain(data)
        // Throwing here lets a server-side failure go through the same retry and catch path as a
        // network exception.
        if (!result.isSuccess) {
            throw CodeException(result.dm_error, result.error_msg)
        }
        val resultData = result.data ?: throw Exception("Data is null")
        emit(resultData)
    }.retry(3) {
        delay(4000)
        IkLog.logError(
            "redpacket",
            "领取红包雨奖励失败：开始重试:${bean.token}"
        )
        true
    }.map<RedPacketRainReward, ResState<RedPacketRainReward>> { data -> ResState.success(data) }
        .catch { throwable ->
            emit(ResState.error(throwable))
        }.onEach { result ->
            if (result.isSuccess) {
                val rainReward = result.data
                if (rainReward != null) {
                    // Saving the enabled flag makes later calls with this bean hit the empty-flow
                    // guard.
                    bean.enabled = true
                    bean.save()
                    // Status 1 reports the yuanbao amount and the number of prop bags, with a null
                    // props_list counted as 0.
                    sendRedPacketTrack(
                        bean,
                        1,
                        rainReward.yuanbao.num,
                        (rainReward.props_list?.size ?: 0).toString(),
                        reStratApp
                    )
                    IkLog.logError(
                        "redpacket",
                        "兑换成功：元宝-${rainReward.yuanbao.num},${rainReward.yuanbao.bg_url}  礼袋：${rainReward.props_list?.size ?: 0}"
                    )
                }
            }
        }
}

//红包雨埋点
private fun sendRedPacketTrack(
    bean: RedPacketClickBean,
    status: Int,
    getYuanbaoNum: String?,
    getGiftBagNum: String?,
    reStratApp: Boolean,
) {
    // Any exception from building or posting the event is swallowed, so tracking never fails the
    // redemption flow.
    try {
        EventPoster.post(
            RedPacketRainTrack(
                status,
                bean.token,
                ProfilePresenter.getInstance().getUserInfo().uid.toString(),
                bean.totalNum.toString(),
                bean.clickCount.toString(),
                bean.saveCount.toString(),
                bean.propsNum.toString(),
                bean.isRecovered,
                getYuanbaoNum,
                getGiftBagNum,
                bean.duration.toString(),
                !bean.isRecovered && reStratApp
            )
        )
    } catch (e: Exception) {
        // tracking failures are ignored
    }
}
