/*
 * Loads action-center banner data and exposes the outcome through two LiveData fields. A
 * successful response carrying data goes to actionCenterDataLiveData; any other response, or a
 * thrown exception, sends a message to errorLiveData.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.BannerModel
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.util.regex.Pattern

class ActionCenterViewModel : GSBaseViewModel() {

    val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * 动作中心banner数据
     */
    var actionCenterDataLiveData: MutableLiveData<BannerModel> = MutableLiveData()

    /**
     * 获取失败时的错误信息
     */
    var errorLiveData: MutableLiveData<String> = MutableLiveData()

    fun getActionCenterData() {
        launchCatching({

            // The API call runs on the IO dispatcher, and the result is handled back on the
            // launching context.
            val response = withContext(Dispatchers.IO) {
                userApi.getFeedBannerV4()
            }
            // A success response with null data counts as an error, so error_msg is published.
            if (response.isSuccess() && response.data != null) {
                actionCenterDataLiveData.setValue(response.data)
            } else {
                errorLiveData.setValue(response.error_msg)
            }
        }) { e ->
            // 异常信息含英文字母时显示通用提示
            val p = Pattern.compile("(?i)[a-z]")
            // For example, "timeout" contains a letter and shows "网络异常". A null message becomes
            // "", finds no letter, and posts null.
            if (p.matcher(e.message ?: "").find()) {
                errorLiveData.postValue("网络异常")
            } else {
                errorLiveData.postValue(e.message)
            }
        }
    }
}
