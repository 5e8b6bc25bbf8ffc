/*
 * Loads report categories and submits user reports through the injected user API, publishing the
 * results to LiveData. Each call runs its API request on the IO dispatcher inside launchRequest
 * and posts either a result or the server's error_msg. The failure lambda posts a fixed
 * network-error message. Both requests report errors through the same errorMsgLiveData.
 */
package com.garnevio.xiangyue.imbizcomponent.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.commoncomponent.api.useraction.GSReportEntity
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.ReqUserReportParam
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class ImReportViewModel : GSBaseViewModel() {

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    var reportLiveData = MutableLiveData<Boolean>()
    var reportListLiveData = MutableLiveData<GSReportEntity>()
    var errorMsgLiveData = MutableLiveData<String>()

    fun getReportList() {
        launchRequest({
            // A null response makes the !! assertion throw here.
            val data = withContext(Dispatchers.IO) { userApi.getReportTypes() }!!
            // Only non-null data is posted, and the early return skips the error post.
            data.data?.apply {
                reportListLiveData.value = this
                return@launchRequest
            }
            errorMsgLiveData.value = data.error_msg

        }, {
            it.printStackTrace()
            errorMsgLiveData.value = "网络异常，请重试"
        })
    }

    fun report(id: Long, type_ids: String, desc: String?, agreeInfo: Int) {
        launchRequest({
            val data = withContext(Dispatchers.IO) {
                userApi.reportUser(ReqUserReportParam(id, type_ids, desc, agreeInfo))
            }!!
            // A failed response leaves reportLiveData unchanged and posts only error_msg.
            if (data.isSuccess()) {
                reportLiveData.value = true
                return@launchRequest
            }
            errorMsgLiveData.value = data.error_msg

        }, {
            it.printStackTrace()
            errorMsgLiveData.value = "网络异常，请重试"
        })
    }

}
