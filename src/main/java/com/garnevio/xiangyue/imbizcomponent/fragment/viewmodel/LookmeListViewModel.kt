/*
 * Fetches one page of the current user's close-friends list off the main thread and publishes the
 * result to closeFriendsLiveData, or the server's error text to errorLiveData. Exceptions raised
 * during the request are shown as a toast instead.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.CloseFriendsListResult
import com.garnevio.xiangyue.repository.source.api.CloseFriendsRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject
import java.util.regex.Pattern

class LookmeListViewModel : GSBaseViewModel() {

    /**
     * Resolved lazily from Koin the first time it is accessed.
     */
    val userApi: GSUserApi by inject<GSUserApi>(GSUserApi::class.java)


    var errorLiveData: MutableLiveData<String> =
        MutableLiveData<String>()


    var closeFriendsLiveData = MutableLiveData<CloseFriendsListResult>()


    fun queryCloseFriendsData(cursor: Int) {
        launchRequest({
            val result = withContext(Dispatchers.IO) {
                // The request pairs the current profile uid with the caller's cursor; a null
                // response throws here.
                userApi.getCloseFriendsList(CloseFriendsRequest(ProfilePresenter.getInstance().uid, cursor))!!
            }
            // Success needs both the flag and non-null data; otherwise error_msg, which may itself
            // be null, is posted.
            if (result.isSuccess() && result.data != null) {
                closeFriendsLiveData.value = result.data
            } else {
                errorLiveData.value = result.error_msg
            }
        }, {
            // Messages containing Latin letters are shown as a generic network error
            val ex = it.message
            val matcher = Pattern.compile("(?i)[a-z]").matcher(ex ?: "")
            // For example, "timeout" matches and shows the generic string, while a message with no
            // Latin letters is shown as is.
            if (matcher.find()) {
                CommonToast.showShortRes(R.string.net_exception)
            } else {
                CommonToast.showShort(it.message)
            }
        })
    }

}
