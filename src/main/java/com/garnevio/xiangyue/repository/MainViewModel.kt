/*
 * Runs the single and batch greeting flows for a screen. Each public method launches a coroutine
 * in viewModelScope, makes its GSUserApi call on Dispatchers.IO, and publishes the result through
 * a private MutableLiveData exposed as a read-only LiveData. Two methods feed the cool-down
 * LiveData and three feed the error LiveData, so an observer cannot tell which call produced a
 * value. sendBatchSayHello gets an HTProtect token and posts it before it submits the batch.
 */
package com.garnevio.xiangyue.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.netease.htprotect.HTProtect
import app.media.CoroutineUtils.createExceptionHandler
import h.h0.a.config.report
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GreetEntity
import com.garnevio.xiangyue.repository.source.api.PostWYYDDataRequest
import com.garnevio.xiangyue.repository.source.api.SubmitHomePickUpRequest
import com.garnevio.xiangyue.rmbasecomponent.utils.CodeException
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import app.util.CommonToast
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import app.log.IkLog

class MainViewModel : GSBaseViewModel() {
    /**
     * Koin resolves the GSUserApi lazily, on the first read of userApi, and not when the view
     * model is built.
     */
    private val userApiDelegate = KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    private val mutableSayHelloUid: MutableLiveData<String> = MutableLiveData()
    val sayHelloUid: LiveData<String> get() = mutableSayHelloUid

    /**
     * Starts at false, so the batch button stays hidden until checkBatchSayHelloButton posts a
     * state.
     */
    private val mutableBatchSayHelloBtn: MutableLiveData<Boolean> = MutableLiveData(false)
    val batchSayHelloBtn: LiveData<Boolean> get() = mutableBatchSayHelloBtn

    private val mutableBatchSayHelloList: MutableLiveData<GreetEntity> = MutableLiveData()
    val batchSayHelloList: LiveData<GreetEntity> get() = mutableBatchSayHelloList

    /**
     * queryBatchSayHelloCD posts only positive values, but queryBatchSayHiList can post 0 when the
     * 30003 response has no data.
     */
    private val mutableBatchSayHelloCd: MutableLiveData<Int> = MutableLiveData()
    val batchSayHelloCd: LiveData<Int> get() = mutableBatchSayHelloCd

    private val mutableBatchSayHelloError: MutableLiveData<CodeException> = MutableLiveData()
    val batchSayHelloError: LiveData<CodeException> get() = mutableBatchSayHelloError

    private val mutableBatchSayHelloSuccess: MutableLiveData<SubmitHomePickUpRequest> = MutableLiveData()
    val batchSayHelloSuccess: LiveData<SubmitHomePickUpRequest> get() = mutableBatchSayHelloSuccess

    private val userApi: GSUserApi
        get() = userApiDelegate.value

    /**
     * 获取下次可以批量打招呼的cd
     */
    fun queryBatchSayHelloCD() {
        viewModelScope.launch(createExceptionHandler()) {
            val response = withContext(Dispatchers.IO) {
                // A null response makes the !! throw, which ends the coroutine inside the launch's
                // exception handler, so none of the LiveData are updated.
                userApi.getPickupNextCycleTime()!!
            }
            val result = response.data
            // A response that is successful but has null data also takes the error branch.
            if (response.isSuccess && result != null) {
                // A null countDownTime becomes 0 and posts nothing, while 120 is posted as 120.
                val countDownTime = result.countDownTime ?: 0
                if (countDownTime > 0) {
                    mutableBatchSayHelloCd.postValue(countDownTime)
                }
            } else {
                mutableBatchSayHelloError.postValue(
                    CodeException(
                        response.dm_error,
                        response.error_msg
                    )
                )
            }
        }
    }

    /**
     * 查询可批量打招呼的用户列表
     */
    fun queryBatchSayHiList() {
        // Reported before the launch, so the attempt is counted even if the request later throws.
        report(0)

        viewModelScope.launch(createExceptionHandler()) {
            val response = withContext(Dispatchers.IO) {
                userApi.getPickupListV2()!!
            }
            val result = response.data
            if (response.isSuccess && result != null) {
                mutableBatchSayHelloList.postValue(result)
                report(0, 0, "")
            } else {
                report(
                    0,
                    1,
                    response.error_msg
                )
                // 30003: the response carries the remaining cool-down time
                if (response.dm_error == 30003) {
                    // On this code, the remaining time is posted and a toast is shown in place of
                    // the error LiveData.
                    mutableBatchSayHelloCd.postValue(
                        result?.countDownTime ?: 0
                    )
                    CommonToast.showShort(response.error_msg)
                } else {
                    mutableBatchSayHelloError.postValue(
                        CodeException(
                            response.dm_error,
                            response.error_msg
                        )
                    )
                }
            }
        }
    }

    /**
     * 打招呼
     */
    fun sayHello(uid: String?) {
        // A null or empty uid returns without a network call, and the check smart-casts uid to
        // non-null for sayHi.
        if (uid.isNullOrEmpty()) return

        // The second lambda only logs the exception it receives, so a failed greeting posts
        // nothing.
        launchCatching(
            { ->
                val response = withContext(Dispatchers.IO) {
                    userApi.sayHi(uid)!!
                }

                if (response.isSuccess) {
                    // Posts the uid, so observers learn which user was greeted, and a failed
                    // response is silent.
                    mutableSayHelloUid.postValue(uid)
                }
            },
            { e -> IkLog.logError("KK", "sayHello failed: " + e) }
        )
    }


    /**
     * 批量打招呼
     */
    fun sendBatchSayHello(chatId: Long, type: Int) {
        report(3)
        // Built with CoroutineExceptionHandler's key, so it fills the context's handler slot and
        // any exception in this flow is logged.
        var coroutineExceptionHandler = ExceptionLogger(CoroutineExceptionHandler)
        viewModelScope.launch(coroutineExceptionHandler) {

            var msgtkno = withContext(Dispatchers.IO) {
                // Blocks the IO thread while waiting, with a limit of 3 * 1000 = 3000.
                HTProtect.getToken(
                    3 * 1000,
                    "YOUR_HTPROTECT_BUSINESS_ID"
                ).token
            }
            // Logs only whether a token exists and masks its value.
            IkLog.logError("KK", "当前token=" + if (msgtkno.isNullOrEmpty()) "" else "***")
            val request = SubmitHomePickUpRequest(chatId, type)

            withContext(Dispatchers.IO) {
                // Runs before submitPickup and its response is ignored, but if it throws, the
                // submit never happens.
                userApi.postYdData(PostWYYDDataRequest(msgtkno, "batch_pickup_v2"))
            }
            val response = withContext(Dispatchers.IO) {
                userApi.submitPickup(request)!!
            }
            // Posts the request itself, so the observer gets back the chatId and type it sent.
            if (response.isSuccess) {
                report(3, 0)
                mutableBatchSayHelloSuccess.postValue(request)
            } else {
                report(
                    3,
                    1,
                    response.error_msg
                )
                mutableBatchSayHelloError.postValue(
                    CodeException(
                        response.dm_error,
                        response.error_msg
                    )
                )
            }
        }


    }

    fun checkBatchSayHelloButton() {
        viewModelScope.launch(createExceptionHandler()) {
            val response = withContext(Dispatchers.IO) {
                userApi.getSayHiButtonState()!!
            }

            val state = response.data

            // isSuccess is not checked here, and null data leaves the button state unchanged.
            if (state != null)
                mutableBatchSayHelloBtn.postValue(state.is_show_say_hi)

        }
    }


    private class ExceptionLogger(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(
            key
        ),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // Joins the cause and the message, so an exception with no cause logs the text "null"
            // followed by the message.
            IkLog.logError("LRZ", exception.cause.toString() + exception.message)
        }
    }
}
