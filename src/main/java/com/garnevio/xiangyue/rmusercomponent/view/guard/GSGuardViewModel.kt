/*
 * Fetches one page of guard members for a cursor off the main thread and publishes either the list
 * or a readable error string through LiveData. Callers observe guardListLiveData and
 * errorLiveData. The error lambda passed to launchRequest here only prints the stack trace.
 */
package com.garnevio.xiangyue.rmusercomponent.view.guard

import app.util.StringUtils
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GuardList
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.util.regex.Pattern

/**
 * 守护页ViewModel
 */
class GSGuardViewModel : GSBaseViewModel() {

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /**
     * 守护榜单
     */
    var guardListLiveData = MutableLiveData<GuardList>()
    /**
     * Gets one of three messages when the response fails or has null data.
     */
    var errorLiveData = MutableLiveData<String>()

    fun queryGuardList(cursor: String) {
        launchRequest(
            block = {
                val apiResp = withContext(Dispatchers.IO) {
                    // The cursor is passed unchanged, and the !! throws NullPointerException if
                    // the call returns null.
                    userApi.getGuardMembers(cursor)
                }!!

                if (apiResp.isSuccess && apiResp.data != null) {
                    guardListLiveData.value = apiResp.data
                } else {
                    // Messages containing Latin letters are treated as raw technical errors
                    if (StringUtils.isNullOrEmpty(apiResp.error_msg)) {
                        // A null or empty error_msg falls back to a generic service message.
                        errorLiveData.value = "服务异常"
                    } else if (Pattern.compile("(?i)[a-z]").matcher(apiResp.error_msg ?: "").find()) {
                        errorLiveData.value = "网络异常"
                    } else {
                        // A message with no a-z letters is shown as is, while "HTTP 500" would
                        // have matched the pattern above.
                        errorLiveData.value = apiResp.error_msg ?: "服务异常"
                    }
                }
            },
            error = {
                it.printStackTrace()
            }
        )
    }
}
