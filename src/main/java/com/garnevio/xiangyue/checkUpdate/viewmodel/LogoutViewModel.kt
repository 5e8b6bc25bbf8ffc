/*
 * Fetches account-deletion reasons and submits a deletion request through an injected user API,
 * running each network call on Dispatchers.IO inside launchRequest. Results reach observers only
 * through three LiveData fields: the reason list, a success flag, or an error text, which the
 * failure lambda also fills with a fixed network message.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.LogoutParam
import com.garnevio.xiangyue.repository.source.api.LogoutReasonListEntity
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class LogoutViewModel : GSBaseViewModel() {
    /**
     * Koin returns a Lazy here, so the API is looked up only on the first resolveUserApi call.
     */
    private val userApiLazy = KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    var deleteReasonLiveData = MutableLiveData<LogoutReasonListEntity>()
    var logoutLiveData = MutableLiveData<Boolean>()
    var errorMsgLiveData = MutableLiveData<String>()

    private fun resolveUserApi(): GSUserApi {
        return userApiLazy.value
    }
    /**
     * 查询注销理由列表
     */
    fun queryLogoutReason() {
        launchRequest({
            withContext(Dispatchers.IO) {
                resolveUserApi().getAccountDeleteReasons()
            }?.let {
                if (it.data != null) {   // 请求数据成功
                    deleteReasonLiveData.value = it.data
                } else {                // 请求数据失败
                    errorMsgLiveData.value = it.error_msg
                }
            }

        }, { e ->
//            此处捕获协程内异常
            e.printStackTrace()
            errorMsgLiveData.value = "网络异常，请重试"
        })
    }


    /**
     * 提交注销申请
     */
    fun postLogout(reason: List<String>) {
        launchRequest({
            val result = withContext(Dispatchers.IO) {
                resolveUserApi().deleteAccount(LogoutParam("android", reason, ""))
            }
            // A null result fails the == true check, so errorMsgLiveData receives null.
            if (result?.isSuccess() == true) {   // 注销成功
                logoutLiveData.value = true
            } else {                    // 注销失败
                errorMsgLiveData.value = result?.error_msg
            }
        }, { e ->
//            此处捕获协程内异常
            e.printStackTrace()
            errorMsgLiveData.value = "网络异常，请重试"
        })

    }
}
