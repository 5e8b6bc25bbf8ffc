/*
 * Backs the recharge dialog. Each public method launches one request in viewModelScope, runs the
 * FinanceApi call on Dispatchers.IO and sets a LiveData on the main thread for the dialog to
 * observe. WeChat, Alipay and yeepay orders post the order data or an error, while a yinshang
 * order goes straight to the UnifyPay plugin. After payment, queryPayResult runs once per poll and
 * posts retryQueryLiveData with a lower count, and the observer decides whether to poll again. The
 * getters are aliases: toastLiveData has three other names, and payErrorLiveData has two.
 */
package com.garnevio.xiangyue.finance.view

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.FinanceApi
import com.garnevio.xiangyue.repository.source.api.GetOrderExtra
import com.garnevio.xiangyue.repository.source.api.GetOrderSceneInfo
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.repository.source.api.RechargeRewardData
import com.garnevio.xiangyue.repository.source.api.RqGetOrderParams
import com.garnevio.xiangyue.repository.source.api.RspGetRechargeInfoEntity
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/** The recharge dialog's view model (ImRechargeDialog): coin levels, orders and the order poll. */
class VideoRechargeViewModel : ViewModel() {

    val walletApi: FinanceApi by KoinJavaComponent.inject(FinanceApi::class.java)

    /**
     * Holds null when the call succeeds with no data.
     */
    val rechargeInfoLiveData = MutableLiveData<RspGetRechargeInfoEntity?>()
    val rechargeRewardLiveData = MutableLiveData<RechargeRewardData>()
    /**
     * Any value set here tells the dialog to close; the only value set is 1.
     */
    val dismissLiveData = MutableLiveData<Any>()
    val toastLiveData = MutableLiveData<String>()
    val payErrorLiveData = MutableLiveData<String>()
    val wechatOrderLiveData = MutableLiveData<WechatOrderModel?>()
    val alipayOrderLiveData = MutableLiveData<AlipayOrderModel?>()
    /**
     * First value: whether the order was created. Second value: the pay uri (empty if the detail
     * has none), or else the server's error message, which may be null.
     */
    val yeepayOrderLiveData = MutableLiveData<Pair<Boolean, String?>?>()
    val payResultLiveData = MutableLiveData<PayResultEntity?>()
    /**
     * Remaining poll count and order id. A count of 0 is posted when the order ends in any state
     * other than 0 or 2.
     */
    val retryQueryLiveData = MutableLiveData<Pair<Int, String>?>()

    // The names the split-out order and poll tasks use for the same LiveData.
    val alipayOrder get() = alipayOrderLiveData
    val alipayError get() = payErrorLiveData
    val orderLiveData get() = wechatOrderLiveData
    val errorLiveData get() = payErrorLiveData
    val rechargeResult get() = yeepayOrderLiveData
    val retryResult get() = retryQueryLiveData
    val payResult get() = payResultLiveData
    val errorMessage get() = toastLiveData
    val messageLiveData get() = toastLiveData
    val exceptionMessage get() = toastLiveData

    /**
     * Shared by the four order methods: an exception during order creation posts a fixed
     * network-error message to payErrorLiveData.
     */
    private val payErrorHandler = CoroutineExceptionHandler { _, _ -> payErrorLiveData.value = "网络异常，请重试" }

    fun getRechargeInfo() {
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> toastLiveData.value = "网络异常，请重试" }) {
            // A null response ends the call without posting anything.
            val response = withContext(Dispatchers.IO) { walletApi.getRechargeInfo() } ?: return@launch
            if (response.dm_error == 0) rechargeInfoLiveData.value = response.data
            else toastLiveData.value = response.error_msg ?: ""
        }
    }

    /** The reward offered for a level; with none the dialog closes. */
    fun getRechargeReward(chargeId: Long) {
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> dismissLiveData.value = 1 }) {
            // The null-safe ?.data closes the dialog both for a null response and for null data.
            val data = withContext(Dispatchers.IO) { walletApi.getRechargeReward(chargeId) }?.data
            if (data != null) rechargeRewardLiveData.value = data else dismissLiveData.value = 1
        }
    }

    /** One poll of the order: state 0 polls again, state 2 is paid, any other state ends as failed. */
    fun queryPayResult(orderId: String, retryCount: Int) {
        // An exception still uses up one poll, so the observer sees retryCount - 1 as usual.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> retryQueryLiveData.value = Pair(retryCount - 1, orderId) }) {
            // Example: retryCount 3 posts 2. Whether to stop at 0 is left to the observer.
            val remainCount = retryCount - 1
            // A null response stops this poll chain with no LiveData update.
            val response = withContext(Dispatchers.IO) { walletApi.getPayDetail(orderId) } ?: return@launch
            if (response.dm_error != 0) {
                toastLiveData.value = response.error_msg ?: ""
                retryQueryLiveData.value = Pair(remainCount, orderId)
            } else {
                // Null data also ends the chain silently.
                val data = response.data ?: return@launch
                // Example with retryCount 3: state 0 posts (2, orderId) to poll again, state 2
                // posts the pay detail, and state 1 posts (0, orderId) so no polls remain.
                when (data.orderState) {
                    0 -> retryQueryLiveData.value = Pair(remainCount, orderId)
                    2 -> payResultLiveData.value = data
                    else -> retryQueryLiveData.value = Pair(0, orderId)
                }
            }
        }
    }

    fun createWechatOrder(chargeId: Long, peerId: Long, from: Int, callMessageId: String) {
        viewModelScope.launch(payErrorHandler) {
            val response = withContext(Dispatchers.IO) {
                walletApi.createWechatOrder(orderParams(chargeId, "weixin", peerId, from, callMessageId), "")
            }
            // A null response and null data both count as failure; the message is the server's, or
            // empty.
            if (response?.data != null) wechatOrderLiveData.value = response.data
            else payErrorLiveData.value = response?.error_msg ?: ""
        }
    }

    fun createAlipayOrder(chargeId: Long, peerId: Long, from: Int, callMessageId: String) {
        viewModelScope.launch(payErrorHandler) {
            val response = withContext(Dispatchers.IO) {
                walletApi.createAlipayOrder(orderParams(chargeId, "alipay", peerId, from, callMessageId), "")
            }
            if (response?.data != null) alipayOrderLiveData.value = response.data
            else payErrorLiveData.value = response?.error_msg ?: ""
        }
    }

    fun createYeepayOrder(chargeId: Long, peerId: Long, from: Int, callMessageId: String) {
        viewModelScope.launch(payErrorHandler) {
            val response = withContext(Dispatchers.IO) {
                walletApi.createYeepayOrder(orderParams(chargeId, "yeepay", peerId, from, callMessageId))
            }
            val data = response?.data
            // Yeepay reports success and failure through one LiveData, unlike the other channels.
            yeepayOrderLiveData.value = if (data != null) Pair(true, data.detail?.uri ?: "") else Pair(false, response?.error_msg)
        }
    }

    /** A UnifyPay order is handed to the UnifyPay plugin (channel "04", Alipay mini program). */
    fun createYinshangOrder(chargeId: Long, peerId: Long, from: Int, callMessageId: String, context: Context) {
        viewModelScope.launch(payErrorHandler) {
            val response = withContext(Dispatchers.IO) {
                walletApi.createYinshangOrder(orderParams(chargeId, "yinshang", peerId, from, callMessageId), "")
            }
            val data = response?.data
            if (data != null) {
                // On success no LiveData is set here; the pay data goes straight to the UnifyPay
                // plugin.
                openPayUrl("${data.detail}", context)
            } else {
                payErrorLiveData.value = response?.error_msg ?: ""
            }
        }
    }

    /** Hands a UnifyPay order's pay data to the UnifyPay plugin (channel "04", Alipay mini program). */
    fun openPayUrl(payData: String, context: Context) {
        // Runs on the caller's thread with no coroutine; after a yinshang order it is called from
        // the main-thread coroutine.
        val request = UnifyPayRequest()
        request.payChannel = "04"
        request.payData = payData
        UnifyPayPlugin.getInstance(context).sendPayRequest(request)
    }

    /** From 2 and 3 (a call) carry the message id as jumpto_message_id, others as jumpto_uid. */
    private fun orderParams(chargeId: Long, manner: String, peerId: Long, from: Int, callMessageId: String): RqGetOrderParams {
        // Example: from 3 with message id "m1" gives scene (3, peerId, "", "m1"), and from 1 gives
        // (1, peerId, "m1", "").
        val sceneInfo = if (from == 2 || from == 3) GetOrderSceneInfo(from, peerId, "", callMessageId)
        else GetOrderSceneInfo(from, peerId, callMessageId, "")
        // The manner string names the channel: weixin, alipay, yeepay or yinshang.
        return RqGetOrderParams(chargeId, manner, GetOrderExtra(sceneInfo))
    }
}
