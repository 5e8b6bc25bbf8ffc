/*
 * Backs a user's home page. It loads profile, report, guard, free-chat, like and blacklist state
 * from the injected user API and publishes each result through its own LiveData for the screen to
 * observe. Each request runs its API call on the IO dispatcher and sets the LiveData after the
 * call returns. The "next person" flow shares a user-id list and a cursor kept in AppConstants:
 * getLuckyList checks whether the cursor has reached the end of the list, and requestLuckyList
 * refills the list and resets the cursor.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.CoroutineUtils.createExceptionHandler
import app.user.profile.ProfilePresenter
import app.user.info.UserInfoBuilder
import app.config2.AppConstants
import app.util.CommonToast
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.FreeCallResult
import com.garnevio.xiangyue.repository.source.api.FreeIMResult
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.GuardStates
import com.garnevio.xiangyue.repository.source.api.LikeStateResult
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class GSHomePageVMViewModel : GSBaseViewModel() {
    /**
     * Resolved lazily through Koin on first use, so a GSUserApi binding must be registered before
     * any request method runs.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    /** The user API under the names the split-out request files use. */
    val api: GSUserApi get() = userApi
    /**
     * Returns the same instance as api, so either name reaches one shared client.
     */
    val repository: GSUserApi get() = userApi

    /**
     * The first value is 0 on success with the built info, or the server's dm_error with null info
     * on failure, so observers can branch on the code alone.
     */
    var homePageLiveData = MutableLiveData<Pair<Int, GSUser.HomePageInfo?>>()
    var guardStatusLiveData = MutableLiveData<GuardStates>()
    var freeCallMsgCount = MutableLiveData<FreeCallResult>()
    var freeImMsgCount = MutableLiveData<FreeIMResult>()
    var likeLiveData = MutableLiveData<LikeStateResult>()
    var blockLikeLiveData = MutableLiveData<Int>()
    var addBlackLiveData = MutableLiveData<Int>()
    var isInvisibleLiveData = MutableLiveData<Boolean>()
    var removeBlackLiveData = MutableLiveData<Int>()
    /**
     * Shared by the failures of changeRemark, queryFreeChatCall and queryGuardStatus, so an
     * observer cannot tell which request produced a message; a null error_msg arrives as an empty
     * string.
     */
    var remarkErrorLiveData = MutableLiveData<String>()
    var remarkLiveData = MutableLiveData<Int>()
    var errorCodeLiveData = MutableLiveData<Int>()
    var nextPersonLiveData = MutableLiveData<Boolean>()
    val isReportLiveData = MutableLiveData<Boolean>()

    /**
     * 查询举报的状态
     * @param uid Long
     */
    fun queryReportStatus(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.getReportStatus(uid) }!!
            if (result.isSuccess()) {
                // True only when status equals 2; a null data or status yields false. A failed
                // request leaves the previous value in place.
                isReportLiveData.value = result.data?.status == 2
            }
        }, {})
    }

    fun changeRemark(id: Long, remark: String) {
        viewModelScope.launch(createExceptionHandler()) {
            val result = withContext(Dispatchers.IO) { userApi.changeRemark(id.toString(), remark) }!!
            // Success is judged by dm_error == 0 here rather than isSuccess(), unlike the other
            // requests.
            if (result.dm_error == 0) {
                remarkLiveData.value = 0
            } else {
                remarkErrorLiveData.value = result.error_msg ?: ""
            }
        }
    }

    fun queryData(uid: Long, queryList: Boolean = false) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.getGslUserInfo(uid) }
            if (result.isSuccess()) {
                isInvisibleLiveData.value = result.data?.is_set_invisible
                // Builds the page from the current user's uid and the fetched data, so the builder
                // can compare the viewer with the viewed user.
                homePageLiveData.value = 0 to UserInfoBuilder.buildHomePageInfo(ProfilePresenter.getInstance().uid, result.data)
                // The lucky-list check runs only after a successful profile load.
                if (queryList) {
                    getLuckyList(uid)
                }
            } else {
                homePageLiveData.value = result.dm_error to null
            }
        }, {})
    }

    // 幸运列表已到末尾或为空时清空并重新请求
    fun getLuckyList(uid: Long) {
        val userIdList = AppConstants.userIdList
        if (userIdList?.isNotEmpty() == true) {
            // For example, with 3 ids and currentIndex 2, 2 >= 2 means the last id was reached.
            // The list is then cleared and refetched. With currentIndex 1, there is still a next
            // person.
            if (AppConstants.currentIndex >= userIdList.size - 1) {
                nextPersonLiveData.value = false
                AppConstants.currentIndex = -1
                AppConstants.userIdList = null
                requestLuckyList(uid)
            } else {
                nextPersonLiveData.value = true
            }
        } else {
            // A null or empty list takes the same reset-and-refetch path as an exhausted list.
            nextPersonLiveData.value = false
            AppConstants.currentIndex = -1
            AppConstants.userIdList = null

            requestLuckyList(uid)
        }
    }

    fun queryFreeChatCall() {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.getFreeChatCallNumReal() }!!
            if (result.isSuccess()) {
                freeCallMsgCount.value = result.data
            } else {
                remarkErrorLiveData.value = result.error_msg ?: ""
            }
        }, {})
    }

    fun queryGuardStatus(peer_uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.guardStates(peer_uid) }!!
            if (result.isSuccess()) {
                guardStatusLiveData.value = result.data
            } else {
                remarkErrorLiveData.value = result.error_msg ?: ""
            }
        }, {})
    }

    fun queryImFreeMsg() {
        viewModelScope.launch(createExceptionHandler()) {
            val result = withContext(Dispatchers.IO) { userApi.getIMFreeNum() }!!
            if (result.isSuccess()) {
                // postValue is used here, so the update is safe whatever thread
                // createExceptionHandler() resumes on.
                freeImMsgCount.postValue(result.data)
            }
        }
    }


    fun addLike(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.addLike(uid) }!!
            if (result.isSuccess()) {
                likeLiveData.value = result.data
            } else {
                // Error 20015 still reaches errorCodeLiveData, but no toast is shown for it.
                if (result.dm_error != 20015) {
                    CommonToast.showShort(result.error_msg ?: "")
                }
                errorCodeLiveData.value = result.dm_error
            }
        }, {})
    }

    fun blockLike(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.blockLike(uid) }!!
            if (result.isSuccess()) {
                // 0 marks success; any other value is the server's dm_error. addBlack and
                // removeBlack follow the same convention.
                blockLikeLiveData.value = 0
            } else {
                blockLikeLiveData.value = result.dm_error
            }
        }, {})
    }

    fun addBlack(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.addBlackList(uid) }!!
            if (result.isSuccess()) {
                addBlackLiveData.value = 0
            } else {
                addBlackLiveData.value = result.dm_error
            }
        }, {})
    }

    fun removeBlack(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.removeBlackList(uid) }!!
            if (result.isSuccess()) {
                removeBlackLiveData.value = 0
            } else {
                removeBlackLiveData.value = result.dm_error
            }
        }, {})
    }

    fun removeReport(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.hideReport(uid) }!!
            if (result.isSuccess()) {
                // The outcome is shown only as a toast, with no LiveData for the screen to react
                // to.
                CommonToast.showShort("提交成功，我们会尽快核实")
            } else {
                CommonToast.showShort(result.error_msg ?: "")
            }
        }, {})
    }

    fun requestLuckyList(uid: Long) {
        launchOnUI({
            val result = withContext(Dispatchers.IO) { userApi.getLuckyList(uid) }
            if (result.isSuccess()) {
                // The cursor is reset to -1 before the new list is stored, so the first advance
                // lands on index 0.
                AppConstants.currentIndex = -1
                AppConstants.userIdList = result.data?.list
                // True is posted only for a non-empty list. An empty list or a failed request
                // posts nothing, which leaves the false that getLuckyList set before calling here.
                if (AppConstants.userIdList?.isNotEmpty() == true) {
                    nextPersonLiveData.value = true
                }
            }
        }, {})
    }
}
