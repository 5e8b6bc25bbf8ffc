/*
 * Submits a list of strings to the user API as an ID card request. A success response goes to
 * uploadLiveData, a failure's error_msg goes to the inherited error LiveData, and an exception
 * becomes a toast.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.CardSubmitBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import app.util.CommonToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import tech.fenmeria.network.model.BaseModel
import java.util.regex.Pattern

class ConfirmPersonViewModel : GSUserEditVMViewModel() {
    /**
     * Resolved from Koin lazily, on the first getUserApi call.
     */
    private val userApi: Lazy<GSUserApi> =
        KoinJavaComponent.inject(GSUserApi::class.java)

    private fun getUserApi() = userApi.value

    var uploadLiveData = MutableLiveData<BaseModel>()


    fun uploadPersonImage(list: List<String>) {
        launchRequest({
            val response = withContext(Dispatchers.IO) {
                getUserApi().submitIdCard(CardSubmitBody(list))
            }!!
            if (response.isSuccess()) {
                uploadLiveData.value = response
            } else {
                errorMessageLiveData().value = response.error_msg
            }
        }, {
            // Messages containing Latin letters are raw technical errors; show a generic text instead
            var p: Pattern = Pattern.compile("(?i)[a-z]")
            // The case-insensitive pattern matches any ASCII letter, so "Read timed out" gets the
            // fixed text while a message without Latin letters is shown as is; a null message is
            // matched as empty and so takes the else branch.
            if (p.matcher(it.message ?: "").find())
                CommonToast.showShort("网络异常")
            else
                CommonToast.showShort(it.message)
        })
    }
}
