package com.garnevio.xiangyue.rmusercomponent.view.edit

import androidx.lifecycle.MutableLiveData
import app.user.info.UserInfoBuilder
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.InviteInfo
import com.garnevio.xiangyue.repository.source.api.TaskTipModel
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.repository.source.api.UserVideo
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * Own profile editing: loads the profile (userInfo for the form, userDetail for labels/audit),
 * the task tips of the photo (1), album (2) and edit (3) rows, the profile video, and saves the
 * profile (target 0 -> saveResult, target 1 -> deleteResult, the first stage of a photo delete).
 * The request bodies live in this package's Request and Result files.
 */
open class GSUserEditVMViewModel : GSBaseViewModel() {

    val api: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    fun api(): GSUserApi = api

    fun apiService(): GSUserApi = api

    val userId: Long
        get() = ProfilePresenter.getInstance().uid

    val userInfo = MutableLiveData<GSUser.Info>()
    val userInfoLiveData get() = userInfo
    val userDetail = MutableLiveData<UserProfile>()
    val saveResult = MutableLiveData<Boolean>()
    val saveResultLiveData get() = saveResult
    val deleteResult = MutableLiveData<Boolean>()
    val errorMsg = MutableLiveData<String>()
    val messageLiveData = MutableLiveData<String>()
    val errorCodeLiveData = MutableLiveData<Int>()
    val myVideo = MutableLiveData<UserVideo>()
    val videoUrl = MutableLiveData<String>()
    val photoTaskTip = MutableLiveData<TaskTipModel?>()
    val albumTaskTip = MutableLiveData<TaskTipModel?>()
    val editTaskTip = MutableLiveData<TaskTipModel?>()

    fun userInfo() = userInfo
    fun errorMessage() = errorMsg
    fun errorCode() = errorCodeLiveData
    fun saveSuccess() = saveResult
    fun saveTargetSuccess() = deleteResult
    fun errorMessageLiveData() = messageLiveData

    val inviteCheckResult = MutableLiveData<InviteInfo?>()
    val inviteBindResult = MutableLiveData<InviteInfo?>()

    /** Invite code: step 0 checks it (verifyInviteCode), step 1 binds the inviter (updateInviterInfo). */
    fun submitInviteCode(code: String, step: Int) {
        launch({
            if (step == 0) {
                val result = withContext(Dispatchers.IO) { checkInviteCodeRequest(code) }
                if (result?.isSuccess() == true) inviteCheckResult.value = result.data else messageLiveData.value = result?.error_msg
            } else {
                val result = withContext(Dispatchers.IO) { bindInviteCodeRequest(code) }
                if (result?.isSuccess() == true) inviteBindResult.value = result.data else messageLiveData.value = result?.error_msg
            }
        }, { if (step == 0) checkInviteCodeError(it) else bindInviteCodeError(it); messageLiveData.value = it.message })
    }

    val randomNick = MutableLiveData<String?>()

    /** A server-made nick for the gender (XIANGYUE_..._NICK), for the nick edit page. */
    fun loadRandomNick(gender: Int) {
        launch({
            val result = withContext(Dispatchers.IO) { queryUserNickResult(gender) }
            if (result?.isSuccess() == true) randomNick.value = result.data?.nick else messageLiveData.value = result?.error_msg
        }, { queryUserNickError(it) })
    }

    /** The logged-in user's profile through the user SDK (QueryUserInfoCallback posts it). */
    fun loadUserInfo() {
        ProfilePresenter.getInstance().loadUser(QueryUserInfoCallback(this))
    }

    /** The own page info: the form (userInfo) and the raw profile (userDetail). */
    fun fetchUserInfo() {
        launch({
            val result = withContext(Dispatchers.IO) { userInfoResult() }
            if (result.isSuccess()) {
                userDetail.value = result.data
                userInfo.value = UserInfoBuilder.buildInfo(result.data)
            } else {
                errorMsg.value = result.error_msg
            }
        }, { it.printUserInfoError() })
    }

    fun loadTaskTips() {
        launch({
            val photo = withContext(Dispatchers.IO) { queryTaskTipResultPhoto() }
            photoTaskTip.value = if (photo.isSuccess()) photo.data else null
            val album = withContext(Dispatchers.IO) { taskTipAlbumResult() }
            albumTaskTip.value = if (album.isSuccess()) album.data else null
        }, { queryTaskTipError(it) })
    }

    fun loadEditTaskTips() {
        launch({
            val edit = withContext(Dispatchers.IO) { taskTipEditResult() }
            editTaskTip.value = if (edit.isSuccess()) edit.data else null
        }, { queryTaskTipError(it) })
    }

    fun fetchMyVideo() {
        launch({
            val result = withContext(Dispatchers.IO) { getMyVideoRequest() }
            result.data?.let { if (result.isSuccess()) myVideo.value = it }
        }, { getMyVideoError(it) })
    }

    /** Sets the uploaded video as the profile video; videoUrl gets the url, or "" on failure. */
    fun saveVideo(url: String) {
        launch({
            val result = withContext(Dispatchers.IO) { api.addVideo(UpLoadChat(userId, url)) }
            videoUrl.value = if (result.isSuccess()) url else ""
        }, { videoUrl.value = "" })
    }

    /** Saves the editable profile fields; target 0 answers on saveResult, 1 on deleteResult. */
    fun saveUserInfo(info: UserProfile?, target: Int = 0) {
        val profile = info?.profile ?: return
        val map = mutableMapOf<String, Any?>(
            "portrait" to profile.portrait,
            "nick" to profile.nick,
            "gender" to profile.gender,
            "birthday" to profile.birthday,
            "sign" to profile.sign,
            "position" to profile.position,
            "stature" to profile.stature,
            "salary" to profile.salary,
            "education" to profile.education,
            "marriage" to profile.marriage,
            "job" to profile.job,
            "location" to profile.location,
            "photo" to profile.photo
        )
        ProfilePresenter.getInstance().updateFromMap(map, SaveUserInfoCallback(target, this))
    }
}
