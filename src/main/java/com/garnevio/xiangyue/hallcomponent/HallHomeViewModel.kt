/*
 * Hall-page view model that loads pairing-button info and the homepage search config from the
 * injected user API and publishes them through LiveData. Each request is passed to launchRequest
 * with a second block that prints the stack trace of a thrown error. The API call runs on the IO
 * dispatcher, and the LiveData is set after withContext returns. Only the pairing request reports
 * failures through errorMsgLiveData.
 */
package com.garnevio.xiangyue.hallcomponent

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.PairButtonInfo
import com.garnevio.xiangyue.repository.source.api.SelectFemaleListEntity
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

/**
 *    大厅页面-Model
 */
class HallHomeViewModel : GSBaseViewModel() {
    /**
     * 获取接口实例
     */
    private val userApi: GSUserApi by inject(GSUserApi::class.java)

    /**
     * 数据相关
     */
    var selectFemaleList: MutableLiveData<SelectFemaleListEntity> = MutableLiveData()
    var errorMsgLiveData: MutableLiveData<String> = MutableLiveData()
    var pairButtonInfoLiveData: MutableLiveData<PairButtonInfo> = MutableLiveData()

    //----------------------数据相关 end------------------------

    /**
     * 获取配对按钮信息
     */
    fun getPairButtonInfo() {
        launchRequest({
            val baseResp = withContext(Dispatchers.IO) {
                userApi.getPairingButtonInfo()
            }
            val mData = baseResp?.data
            // A success flag with null data counts as failure and falls to the else branch.
            if (baseResp?.isSuccess() == true && mData != null) {
                pairButtonInfoLiveData.value = mData
            } else {
                // Posts null when baseResp itself is null or carries no error_msg.
                errorMsgLiveData.value = baseResp?.error_msg
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 获取女性筛选列表
     */
    fun loadSelectFemaleList() {
        launchRequest({
            val baseResp = withContext(Dispatchers.IO) {
                userApi.getHomepageSearchConfig()
            }
            val mData = baseResp.data
            // A failed or empty response posts nothing, so observers keep the previous list and
            // get no error message.
            if (baseResp.isSuccess() && mData != null) {
                selectFemaleList.value = mData
            }
        }, {
            it.printStackTrace()
        })
    }

}
