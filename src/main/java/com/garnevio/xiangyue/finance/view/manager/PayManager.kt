/*
 * Starts Alipay, WeChat app and WeChat mini-program payments and reports their outcome to a
 * PayCallback. Alipay and WeChat app payments register their callback in a map keyed by order id.
 * Once the SDK reports success, the order is polled through FinanceApi.getPayDetail at 500 ms
 * intervals, for at most ten queries, until the server gives a final state. WeChat app results
 * arrive separately through onPayResult, which finds the order again by the extData set on the
 * request. The single shared instance and its map are reached from the main thread, Rx io and
 * timer threads and background coroutines.
 */
package com.garnevio.xiangyue.finance.view.manager

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.ArrayMap
import app.atom.model.AtomManager
import app.dialog.reward.payment.PayCallback
import app.dialog.reward.payment.PayOrderHolder
import app.event.bus.EventPoster
import app.log.IkLog
import app.support.AppContext
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import app.util.MainThreadUtils
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garnevio.xiangyue.commoncomponent.track.code.PayFailTrack
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.WechatMiniOrderModel
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import probe.util.toStringOrJson
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PayManager {
    // 订单号 -> 轮询任务，支付结束或查询次数耗尽时移除
    private val mPayTaskMap: MutableMap<String, PayOrderHolder> = ArrayMap()
    /**
     * Resolved from Koin on first access, because inject returns a lazy delegate; the first poll
     * triggers the lookup.
     */
    private val financeApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)

    /**
     * Replaces any earlier entry for the same order id, so a repeated payment for one order keeps
     * only the newest callback.
     */
    private fun addTask(key: String, task: PayOrderHolder) {
        mPayTaskMap[key] = task
        operationLog("add callback", key)
    }

    /**
     * Runs one status query, and retryCount includes this query. Starting from MAX_RETRY_COUNT,
     * calls with 10, 9 … 1 give ten queries. The call with 1 computes remainCount 0 and reports
     * CODE_TIMEOUT if the state is still 0.
     */
    private fun checkPayResult(orderId: String, retryCount: Int) {
        // An exception from getPayDetail goes to CoroutineErrorHandler, which only logs it; no
        // retry is scheduled and the order stays in the map.
        GlobalScope.launch(CoroutineErrorHandler()) {
            val remainCount = retryCount - 1
            val responseModelApiResponse = withContext(Dispatchers.IO) { financeApi.getPayDetail(orderId) }
            // A null response, or null data below, schedules nothing more and leaves the entry in
            // the map.
            if (null != responseModelApiResponse) {
                // A nonzero dm_error shows the server message and still uses up one query.
                if (responseModelApiResponse.dm_error != 0) {
                    CommonToast.showShort(responseModelApiResponse.error_msg ?: "")
                    retryQuery(remainCount, orderId)
                    return@launch
                } else {
                    responseModelApiResponse.data?.let {
                        // Read before the when because removeTask runs at once, while the posted
                        // lambdas execute later on the main thread; if get() yields null, nobody
                        // is notified.
                        val callback = mPayTaskMap[orderId]?.callbackRef
                        // State 0 keeps polling, 2 delivers the detail data through onSuccess, and
                        // any other state reports CODE_OTHER_ERROR.
                        when (it.orderState) {
                            0 -> {
                                retryQuery(remainCount, orderId)
                            }
                            2 -> {
                                MainThreadUtils.runOnMainThread { callback?.get()?.onSuccess(it) }
                                removeTask(orderId)
                            }
                            else -> {
                                MainThreadUtils.runOnMainThread { callback?.get()?.onError(CODE_OTHER_ERROR, "") }
                                removeTask(orderId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Observable.timer emits once after the delay, on RxJava's computation scheduler by default,
     * and then starts the next query.
     */
    private fun checkPayResultDelay(orderId: String, retryCount: Int, delay: Long) {
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe {
            checkPayResult(orderId, retryCount)
        }
    }

    private fun removeTask(orderId: String) {
        mPayTaskMap.remove(orderId)
    }

    /**
     * remainCount is the number of queries still allowed; at 0 the order times out with
     * CODE_TIMEOUT and its entry is removed.
     */
    private fun retryQuery(remainCount: Int, orderId: String) {
        if (remainCount > 0) {
            checkPayResultDelay(orderId, remainCount, POLL_DELAY_MS)
        } else {
            // Looked up before removeTask so the main-thread lambda still holds the callback after
            // the entry is gone.
            val callback = mPayTaskMap[orderId]?.callbackRef?.get()
            MainThreadUtils.runOnMainThread { callback?.onError(CODE_TIMEOUT, "请求超时，请稍后再试") }
            removeTask(orderId)
        }
    }

    private fun errorLog(errorCode: Int, buzId: String) {
        IkLog.logError(LOG_TAG, "errorCode--->$errorCode | buzId--->$buzId")
    }

    /**
     * 支付宝支付：在 io 线程调起支付，结果回到主线程处理
     *
     * @param model AlipayOrderModel?
     * @param callback PayCallback
     */
    fun doAlipay(activity: Activity, model: AlipayOrderModel?, callback: PayCallback) {
        // A null model is reported on the caller's thread with CODE_DATA_INVALID, and nothing is
        // registered.
        model ?: run {
            IkLog.logError(
                LOG_TAG,
                "${"支付宝数据异常"}，errorCode--->$CODE_DATA_INVALID | ${"数据"}--->${
                Gson().toJson(model)
                }"
            )
            callback.onError(CODE_DATA_INVALID, "数据异常")
            return
        }

        // Registration and the payV2 call run on io through subscribeOn, and result handling runs
        // on the main thread through observeOn.
        val observable = Observable.just(model)
        observable.doOnNext {
            // Registered before payV2 starts, so the cancel branch and later polls can find the
            // callback by order id.
            addTask(model.orderId ?: "", PayOrderHolder(model.orderId ?: "", callback))
            MainThreadUtils.runOnMainThread { callback.onFinish() } // this runs on the io thread: the loading dialog needs the main one
        }.subscribeOn(Schedulers.io()).map {
            val payTask = PayTask(activity)
            // payV2 blocks until the Alipay flow returns; the resultStatus of the wrapped result
            // picks the branch below.
            AlipayResult(payTask.payV2(it.detail?.uri, true))
        }.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            IkLog.logDebug(LOG_TAG, "支付宝直结果 $result")
            when {
                //成功
                result.resultStatus == "9000" -> {
                    // Success here only starts server polling; the caller gets onSuccess from
                    // checkPayResult once the order state is 2, or gets a timeout.
                    checkPayResultDelay(model.orderId ?: "", MAX_RETRY_COUNT, POLL_DELAY_MS)
                }
                //取消
                result.resultStatus == "6001" -> {
                    EventPoster.post(PayFailTrack(toStringOrJson(result), 1, model.orderId ?: ""))
                    // The cancel branch reaches the callback through the map, so nothing is
                    // notified if the entry is already gone; the failure branch below calls the
                    // passed callback directly.
                    val canceledCb = mPayTaskMap[model.orderId ?: ""]?.callbackRef
                    canceledCb?.get()?.onError(CODE_CANCELLED, "取消支付")
                    removeTask(model.orderId ?: "")
                }
                // 其他 失败
                else -> {
                    EventPoster.post(PayFailTrack(toStringOrJson(result), 1, model.orderId ?: ""))
                    removeTask(model.orderId ?: "")
                    callback.onError(CODE_OTHER_ERROR, "")
                }
            }
        }
    }

    /**
     * Returns null only when NameNotFoundException is caught; both WeChat payment methods then
     * report CODE_WX_API_NULL.
     */
    @Suppress("DEPRECATION")
    private fun createWxApi(context: Context): IWXAPI? {
        var api: IWXAPI? = null
        try {
            api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", true)
            api.registerApp("WX_APP_ID_PLACEHOLDER")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return api
    }

    /**
     * Opens the mini program with the order fields in its page path. No map entry is added, so no
     * polling or onPayResult lookup follows.
     */
    fun doWxMiniPay(model: WechatMiniOrderModel?, callback: PayCallback) {
        model ?: run {
            IkLog.logError(
                LOG_TAG,
                "${"小程序数据异常"}，errorCode--->$CODE_DATA_INVALID | ${"数据"}--->${
                Gson().toJson(model)
                }"
            )

            callback.onError(CODE_DATA_INVALID, "数据异常")
            return
        }
        // Checked after the null check so an incomplete model is also rejected with
        // CODE_DATA_INVALID.
        if (!model.isAvailable()) {
            IkLog.logError(
                    LOG_TAG,
                    "${"小程序数据异常"}，errorCode--->$CODE_DATA_INVALID | ${"数据"}--->${
                    Gson().toJson(model)
                    }"
            )
            callback.onError(CODE_DATA_INVALID, "数据异常")
            return
        }
        // Each call builds and registers a new IWXAPI from the application context.
        createWxApi(AppContext.getAppContext())?.let {
            if (!it.isWXAppInstalled) {
                EventPoster.post(PayFailTrack("没有安装微信", 0, "${model.charge_id}"))
                callback.onError(CODE_WX_NOT_INSTALLED, "您还没有安装微信")
                IkLog.logError(LOG_TAG, "微信数据异常,用户没有安装微信")
                return
            }
            val req = WXLaunchMiniProgram.Req().apply {
                userName = model.wx_mini_id
                // Each value is concatenated through its string form, so a null field appears as
                // the text null.
                path = ("pages/pay/index?uid=" + ProfilePresenter.getInstance().getUid() + "&&manner=" + model.manner + "&&charge_id=" + model.charge_id + "&&from=" + model.from + "&&pre_peer_msgid=" + model.pre_peer_msgid + "&&call_id=" + model.call_id + "&&peer_id=" + model.peer_id + "&&task_id=" + model.task_id+"&&gold=" + model.gold +"&&money=" + model.money + "&&smid=" + AtomManager.getInstance().getConfig().getSmid())
                IkLog.logError("KK", "传递给小程序的地址:${path}")
                if ("xiangyi".contains("Test")) {
                    miniprogramType = 1  // 可选打开 开发版，体验版和正式版
                } else {
                    miniprogramType = 0
                }
            }
            it.sendReq(req)
            // onFinish follows sendReq right away; the mini-program result is not tracked here.
            callback.onFinish()
        } ?: run {
            errorLog(CODE_WX_API_NULL, "")
            callback.onError(CODE_WX_API_NULL, "")
        }
    }
    /**
     * Sends a WeChat app payment request; the outcome comes back later through onPayResult.
     */
    fun doWxPay(model: WechatOrderModel?, callback: PayCallback) {
        model ?: run {
            IkLog.logError(
                    LOG_TAG,
                    "${"微信数据异常"}，errorCode--->$CODE_DATA_INVALID | ${"数据"}--->${
                    Gson().toJson(model)
                    }"
            )
            callback.onError(CODE_DATA_INVALID, "数据异常")
            return
        }
        if (!model.isAvailable()) {
            IkLog.logError(
                    LOG_TAG,
                    "${"微信数据异常"}，errorCode--->$CODE_DATA_INVALID | ${"数据"}--->${
                    Gson().toJson(model)
                    }"
            )
            callback.onError(CODE_DATA_INVALID, "数据异常")
            return
        }
        createWxApi(AppContext.getAppContext())?.let {
            if (!it.isWXAppInstalled) {
                IkLog.logError(
                        LOG_TAG,
                        "微信数据异常,用户没有安装微信"
                )

                EventPoster.post(PayFailTrack("没有安装微信", 0, model.orderId ?: ""))

                callback.onError(CODE_WX_NOT_INSTALLED, "您还没有安装微信")
                return
            }

            // Fields read from a null detail are null, and timeStamp becomes the text null through
            // interpolation.
            val req = PayReq().apply {
                appId = "WX_APP_ID_PLACEHOLDER"
                partnerId = model.detail?.partnerid
                prepayId = model.detail?.prepayid
                packageValue = "Sign=WXPay"
                nonceStr = model.detail?.noncestr
                timeStamp = "${model.detail?.timestamp}"
                sign = model.detail?.sign
                // Carries the order id so onPayResult can find this order's entry from
                // resp.extData.
                extData = model.orderId
            }
            it.sendReq(req)
            callback.onFinish()
            // onPayResult relies on this entry, and without it a success response starts no
            // polling.
            addTask(model.orderId!!, PayOrderHolder(model.orderId!!, callback))
        } ?: run {
            errorLog(CODE_WX_API_NULL, "")
            callback.onError(CODE_WX_API_NULL, "")
        }
    }

    /**
     * errCode is compared with CODE_SUCCESS (0) and CODE_CANCELLED (-2), so these constants also
     * serve as WeChat response codes.
     */
    fun onPayResult(resp: PayResp) {
        val orderId = resp.extData
        val callback = mPayTaskMap[orderId]
        when (resp.errCode) {
            CODE_SUCCESS -> {
                // 微信结果回调可能延迟，移除支付等待，并发起主动查询
                IkLog.logError("微信","onPayResult=$orderId")
                // With no entry, success does nothing. Otherwise onCancel is called and the entry
                // is kept, so the polls can deliver onSuccess or a timeout.
                if (callback != null) {
                    callback.callbackRef.get()?.onCancel()
                    checkPayResultDelay(orderId, MAX_RETRY_COUNT, POLL_DELAY_MS)
                }
            }
            CODE_CANCELLED -> {
                //用户取消
                EventPoster.post(PayFailTrack(toStringOrJson(resp), 0, orderId))
                callback?.callbackRef?.get()?.onError(CODE_CANCELLED, "取消支付")
                removeTask(orderId)
            }
            else -> {
                EventPoster.post(PayFailTrack(toStringOrJson(resp), 0, orderId))
                callback?.callbackRef?.get()?.onError(CODE_OTHER_ERROR, "")
                removeTask(orderId)
            }
        }
    }

    private fun operationLog(operation: String, buzId: String) {
        IkLog.logInfo(LOG_TAG, "operation--->$operation | buzId--->$buzId")
    }

    companion object {

        const val LOG_TAG = "GsPay"

        /**
         * CODE_SUCCESS and CODE_CANCELLED are matched against errCode in onPayResult; the codes
         * passed to PayCallback.onError come from this list.
         */
        const val CODE_SUCCESS = 0                  //支付成功
        const val CODE_DATA_INVALID = 1             //数据异常
        const val CODE_WX_API_NULL = 2              // 微信API为空
        const val CODE_WX_NOT_INSTALLED = 3         //用户没有安装微信
        const val CODE_FOUR = 4
        const val CODE_CANCELLED = -2               //用户取消
        const val CODE_OTHER_ERROR = 5              // 其他错误信息
        const val CODE_TIMEOUT = 6                  // 查询结果超时
        const val CODE_SEVEN = 7


        const val CODE_UNKNOWN_ERROR = -1
        const val CODE_ERROR_THREE = -3
        const val CODE_ERROR_FOUR = -4
        const val CODE_ERROR_FIVE = -5
        const val CODE_ERROR_SIX = -6


        /**
         * Ten queries 500 ms apart give about five seconds of polling, plus request time, before
         * CODE_TIMEOUT.
         */
        const val MAX_RETRY_COUNT = 10
        const val POLL_DELAY_MS = 500L

        /**
         * The holder object is initialized on first access, so the single PayManager and its map
         * are created by the first getInstance call and shared by every caller.
         */
        fun getInstance() = InstanceHelper.instance
    }

    internal object InstanceHelper {
        val instance = PayManager()
    }
}
