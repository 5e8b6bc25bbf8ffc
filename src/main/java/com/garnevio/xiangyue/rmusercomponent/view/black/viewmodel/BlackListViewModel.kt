/*
 * Loads the blocked users and unblocks one, exposing the outcomes through getters over private
 * LiveData. Both requests run on the IO dispatcher and post their result back in the launching
 * coroutine. Failed envelopes and thrown exceptions both end in errorMessage.
 */
package com.garnevio.xiangyue.rmusercomponent.view.black.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garnevio.xiangyue.repository.source.api.BlackListEntity
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/** The block list (XIANGYUE_USER_RELATION_BLOCK_LIST) and unblocking one user (PullBlack(uid, 2)). */
class BlackListViewModel : GSBaseViewModel() {

    val repository: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    private val blackListResult = MutableLiveData<BlackListEntity?>()
    private val removeResult = MutableLiveData<Long?>()
    private val errorMessage = MutableLiveData<String?>()

    fun getBlackListResult() = blackListResult
    fun getRemoveResult() = removeResult
    fun getErrorMessage() = errorMessage

    /** The list call takes no cursor: the page the server answers is posted as it comes. */
    fun loadBlackList(cursor: String) {
        launch({
            val result = withContext(Dispatchers.IO) { repository.getBlockList() }
            if (result?.isSuccess() == true) blackListResult.value = result.data
            else errorMessage.value = result?.error_msg
        }, { errorMessage.value = it.message })
    }

    fun removeFromBlackList(uid: Long?) {
        // A null uid returns before any request is started.
        val peerId = uid ?: return
        launch({
            val result = withContext(Dispatchers.IO) { removeBlackListResult(peerId) }
            // On success the id itself is posted, telling observers which user was removed. A null
            // result posts a null error message.
            if (result?.isSuccess() == true) removeResult.value = peerId
            else errorMessage.value = result?.error_msg
        }, { errorMessage.value = it.message })
    }
}
