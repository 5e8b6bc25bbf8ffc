/*
 * Fetches the current user's close-friends page for a cursor on the IO dispatcher, then publishes
 * either the result or an error message through two LiveData fields.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.CloseFriendsListResult
import com.garnevio.xiangyue.repository.source.api.CloseFriendsRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import java.util.regex.Pattern

class CloseFriendsViewModel : GSBaseViewModel() {

    /**
     * Koin resolves the API lazily, on the first read of userApi rather than at construction.
     */
    private val userApiDelegate = KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)
    val userApi: GSUserApi get() = userApiDelegate.value
    var errorLiveData: MutableLiveData<String> = MutableLiveData()
    var closeFriendsLiveData: MutableLiveData<CloseFriendsListResult> = MutableLiveData()

    //查询好友列表
    fun queryCloseFriendsData(cursor: Int) {
        launchRequest({
            val response = withContext(Dispatchers.IO) {
                val params = CloseFriendsRequest(
                    ProfilePresenter.getInstance().uid,
                    cursor
                )
                // A null response throws NullPointerException here instead of reaching the error
                // branch below.
                userApi.getCloseFriendsList(params)!!
            }
            // A successful response with null data still takes the error branch, which may publish
            // a null error_msg.
            if (response.isSuccess() && response.data != null) {
                closeFriendsLiveData.value = response.data
            } else {
                errorLiveData.value = response.error_msg
            }
        }) { ex ->
            // Messages containing Latin letters are replaced by a generic network error
            val pattern = Pattern.compile("(?i)[a-z]")
            val matcher = pattern.matcher(ex.message ?: "")
            // A message such as "timeout" is replaced; "连接失败" is posted unchanged; a null message
            // matches nothing, so null is posted.
            if (matcher.find()) {
                errorLiveData.postValue("网络异常")
            } else {
                errorLiveData.postValue(ex.message)
            }
        }
    }
}
