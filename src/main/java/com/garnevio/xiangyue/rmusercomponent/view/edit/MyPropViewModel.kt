/*
 * Loads a cursor-paged list of props and uses a single prop through the injected user API, running
 * each request on the IO dispatcher and publishing results to LiveData the view observes.
 * Server-reported failures are posted to errorLiveData. Thrown exceptions are posted there too,
 * unless their message contains Latin letters, in which case only a short toast appears.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.repository.source.api.PropItem
import com.garnevio.xiangyue.repository.source.api.PropListResult
import com.garnevio.xiangyue.repository.source.api.UsePropRequest
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import com.garnevio.xiangyue.repository.source.api.GSUserApi as UserApi
import app.util.CommonToast
import androidx.lifecycle.MutableLiveData
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MyPropViewModel : GSBaseViewModel() {
    /**
     * Resolved lazily from Koin on first access, so a GSUserApi binding must exist before getData
     * or useProp runs.
     */
    private val userApi: UserApi by KoinJavaComponent.inject(UserApi::class.java)

    var errorLiveData = MutableLiveData<String>()
    var propListLiveData = MutableLiveData<PropListResult>()
    var usePropSucLiveData = MutableLiveData<PropItem>()

    fun getData(cursor: String) {
        launch(tryBlock = {
            val listResponse = withContext(Dispatchers.IO) {
                // A null response fails the non-null assertion below, so it is handled by
                // catchBlock rather than the success check.
                userApi.getPropList(cursor)
            }!!
            if (listResponse.isSuccess()) {
                // A successful response with null data posts nothing, so observers receive neither
                // a list nor an error.
                listResponse.data?.let { propListLiveData.value = it }
            } else {
                errorLiveData.value = listResponse.error_msg
            }
        }, catchBlock = {
            // Messages containing Latin letters are raw exception texts, so a generic toast is shown instead
            val pattern = Pattern.compile("(?i)[a-z]")
            if (!pattern.matcher(it.message ?: "").find()) {
                // A null message matches against an empty string, finds no letter and lands here,
                // posting null.
                errorLiveData.value = (it.message)
            } else {
                CommonToast.showShort("网络异常")
            }
        })
    }

    fun useProp(propItem: PropItem) {
        launch(tryBlock = {
            val propResponse = withContext(Dispatchers.IO) {
                userApi.useProp(UsePropRequest(propItem.props_id))
            }
            if (propResponse.isSuccess()) {
                // Falls back to the default text when either data or its tip is null.
                CommonToast.showLong(propResponse.data?.tip ?: "使用成功")
                // Posts the caller's item rather than anything from the response, so the view can
                // match it to its own entry.
                usePropSucLiveData.value = propItem
            } else {
                errorLiveData.value = (propResponse.error_msg)
            }
        }, catchBlock = {
            // Messages containing Latin letters are raw exception texts, so a generic toast is shown instead
            val pattern = Pattern.compile("(?i)[a-z]")
            if (!pattern.matcher(it.message ?: "").find()) {
                errorLiveData.value = (it.message)
            } else {
                CommonToast.showShort("网络异常")
            }
        })
    }
}
