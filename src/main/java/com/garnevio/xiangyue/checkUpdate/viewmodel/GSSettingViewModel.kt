/*
 * Each method puts its result into a LiveData field for the page to observe. loadSettings reads
 * the stored switch directly. The other methods run their request on Dispatchers.IO inside launch
 * and set the field after withContext returns to the launch's context. Their second lambda hands
 * its argument to the matching error handler.
 */
package com.garnevio.xiangyue.checkUpdate.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.AppConfig
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import com.garnevio.xiangyue.repository.source.api.ChatSettingResult
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.PairButtonInfo
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * Model of the settings pages (/setting/setting and /setting/chat): the stored fate-recommendation
 * switch, the pair button, the update check and the chat price settings.
 */
class GSSettingViewModel : GSBaseViewModel() {

    val xiangyueApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    val toastData = MutableLiveData<String>()
    /**
     * toastMsg is the same LiveData object as toastData, so a value set through either one reaches
     * observers of both.
     */
    val toastMsg = toastData
    val updateModelData = MutableLiveData<GSUpdateModel>()
    val fateRecommendationData = MutableLiveData<Boolean>()
    val pairButtonData = MutableLiveData<PairButtonInfo?>()
    val chatSettingResult = MutableLiveData<ChatSettingResult>()

    fun loadSettings() {
        fateRecommendationData.value = AppConfig.instance.get(AppConfig.keys.openFadeRecommendation, false)
    }

    fun queryPairButtonInfo() {
        launch({
            val result = withContext(Dispatchers.IO) { PairButtonInfoFetcher(this@GSSettingViewModel)() }
            // Only a successful result updates pairButtonData, and it may store null when the
            // result has no data. A null or failed result leaves the button state unchanged.
            if (result?.isSuccess == true) {
                pairButtonData.value = result.data
            }
        }, { PairButtonInfoErrorHandler()(it) })
    }

    fun checkUpdate() {
        launch({
            val result = withContext(Dispatchers.IO) { xiangyueApi.checkAppUpdate() }
            val model = result?.data
            if (result?.isSuccess == true && model != null) {
                updateModelData.value = model
            } else {
                // A null result, a failure, or a success with no data shows error_msg. When
                // error_msg is null, or the result itself is null, the up-to-date text is shown
                // instead.
                toastData.value = result?.error_msg ?: "当前为最新版本"
            }
        }, { CheckUpdateErrorHandler()(it) })
    }

    fun loadChatSetting() {
        launch({
            val result = withContext(Dispatchers.IO) { UserChatSettingFetcher(this@GSSettingViewModel)() }
            val data = result.data
            if (result.isSuccess && data != null) {
                chatSettingResult.value = data
            } else {
                // A failure, or a success without data, posts error_msg as it is, null included,
                // to the same toast LiveData that checkUpdate uses.
                toastMsg.value = result.error_msg
            }
        }, { UserChatSettingErrorHandler()(it) })
    }
}
