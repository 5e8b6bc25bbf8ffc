/*
 * Holds the Mine tab's state as LiveData and fills it from one-shot requests started through
 * GSBaseViewModel.launch. Each request runs on the IO dispatcher, and its result is written back
 * in the launching coroutine on the main thread, where setting LiveData values directly is
 * allowed. Thrown exceptions go to a per-call handler rather than to the scope. No load depends on
 * another, so they may run in any order or overlap.
 */
package com.garnevio.xiangyue.rmusercomponent.view

import androidx.lifecycle.MutableLiveData
import app.user.info.UserInfoBuilder
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.LikeNumsResult
import com.garnevio.xiangyue.repository.source.api.SignListData
import com.garnevio.xiangyue.repository.source.api.TaskContent
import com.garnevio.xiangyue.repository.source.api.TaskTipModel
import com.garnevio.xiangyue.repository.source.api.UserCertStatus
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import tech.fenmeria.network.model.BaseModel

/**
 * The "Mine" tab's data: own page info, like counts, cert state, task content, sign list and task
 * tip. Each load runs one request (bodies in this package's Result and Error files) and posts its
 * data; a failed envelope posts its error_msg to errorMessage.
 */
class UserMineViewModel : GSBaseViewModel() {

    /**
     * Resolved lazily from Koin on first read, so constructing the view model does no container
     * lookup.
     */
    val api: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    val userInfo = MutableLiveData<GSUser.Info>()
    val toastMessage = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val openRecommendResult = MutableLiveData<Boolean>()
    val certStatus = MutableLiveData<UserCertStatus?>()
    val likeNums = MutableLiveData<LikeNumsResult?>()
    val taskContent = MutableLiveData<TaskContent?>()
    val signList = MutableLiveData<SignListData?>()
    /**
     * Carries the whole envelope, whether it succeeded or failed, so observers check its state
     * themselves.
     */
    val drawTaskResult = MutableLiveData<GSBaseResponse<BaseModel?>>()
    val taskTip = MutableLiveData<TaskTipModel?>()

    /**
     * Info is built from the response data only on success. A failed envelope posts its error_msg,
     * and a thrown exception posts its message, which may be null.
     */
    fun loadUserInfo() {
        launch({
            val result = withContext(Dispatchers.IO) { getDataResult() }
            if (result.isSuccess()) {
                userInfo.value = UserInfoBuilder.buildInfo(result.data)
            } else {
                errorMessage.value = result.error_msg
            }
        }, { errorMessage.value = it.message })
    }

    fun loadLikeNums() {
        launch({
            val result = withContext(Dispatchers.IO) { getLikeNumResult() }
            // A failed like-count envelope goes to toastMessage, not errorMessage, and the earlier
            // counts stay.
            if (result.isSuccess()) likeNums.value = result.data else toastMessage.value = result.error_msg
        }, { getLikeNumError(it) })
    }

    fun loadCertStatus() {
        launch({
            val result = withContext(Dispatchers.IO) { requestCertStatusResult() }
            // The result may be null. A null or failed result leaves certStatus unchanged and
            // posts nothing.
            if (result?.isSuccess() == true) certStatus.value = result.data
        }, { handleCertStatusError(it) })
    }

    fun loadTaskContent() {
        launch({
            // Task content, the sign list and the task tip use this view model as their query
            // argument.
            val result = withContext(Dispatchers.IO) { queryTaskContentResult(this@UserMineViewModel) }
            if (result?.isSuccess() == true) taskContent.value = result.data
        }, { queryTaskContentError(it) })
    }

    fun loadSignList() {
        launch({
            val result = withContext(Dispatchers.IO) { querySignListResult(this@UserMineViewModel) }
            if (result.isSuccess()) signList.value = result.data
        }, { querySignListError(it) })
    }

    fun loadTaskTip() {
        launch({
            val result = withContext(Dispatchers.IO) { queryTaskTipResultPhoto(this@UserMineViewModel) }
            if (result.isSuccess()) taskTip.value = result.data
        }, { handleQueryTaskTipError(it) })
    }

    fun openRecommend() {
        launch({
            val result = withContext(Dispatchers.IO) { fateCommendationResult() }
            // Only success posts true. A failed result posts its error_msg as a toast, and a null
            // result posts a null toast.
            if (result?.isSuccess() == true) openRecommendResult.value = true
            else toastMessage.value = result?.error_msg
        }, { handleFateCommendationError(it) })
    }

    fun drawTask(body: DrawTaskBody) {
        launch({
            // The envelope is assigned whatever its state; only a thrown exception skips this
            // assignment.
            drawTaskResult.value = withContext(Dispatchers.IO) { drawSignResult(body) }
        }, { handleDrawSignError(it) })
    }
}
