/*
 * Binds a phone number to the current user, either with an SMS code or through FenroniaSdk's
 * one-click bind, and loads or saves the user's profile through ProfilePresenter. Each method
 * reports its outcome only by posting to the LiveData fields, never by return value, so the UI
 * learns of results by observing them. Saving sends only the profile fields that differ from
 * ProfilePresenter's cached user, plus the photo list. errorLiveData is shared by every method, so
 * one observer sees failures from all of them.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import androidx.lifecycle.MutableLiveData
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUserInfo
import app.user.info.UserInfoBuilder
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.viewmodel.GSBaseViewModel
import app.util.CommonToast
import app.user.model.ActionCallback
import app.user.model.UserModelCallback
import app.login.callback.ViewEventHandler
import app.login.callback.WindowEventHandler
import q.a.i0.e.error.ErrorInfo
import app.fenronia.FenroniaSdk
import fenronia.callback.LoginCallback
import org.koin.java.KoinJavaComponent
import java.util.regex.Pattern

/**
 * 绑定手机号ViewModel
 */
class GSBindPhoneViewModel : GSBaseViewModel() {

    /**
     * Both bind paths post true here on success and nothing on failure; their failures go to
     * errorLiveData instead.
     */
    var bindPhoneResultLiveData = MutableLiveData<Boolean>()
    var codeLiveData = MutableLiveData<Boolean>()
    var errorLiveData = MutableLiveData<String>()
    var userInfoLiveData = MutableLiveData<GSUser.Info>()
    /**
     * Receives only error code 604 from saveUserInfo; that error is also posted to errorLiveData.
     */
    var updateErrorLiveData = MutableLiveData<Int>()
    var saveInfoLiveData = MutableLiveData<Boolean>()

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    fun bindPhone(phone: String, code: String) {
        // The country code is fixed to "86", and spaces are stripped first, so "138 0013 8000" is
        // sent as "13800138000".
        ProfilePresenter.getInstance().bindPhoneWithCode("86", phone.replace(" ", ""), code, object : ViewEventHandler {
            override fun onFailure(nvwaError: ErrorInfo) {
                errorLiveData.postValue(nvwaError.errorMessage)
            }

            override fun onSuccess() {
                bindPhoneResultLiveData.postValue(true)
            }
        })
    }

    fun getCode(phone: String) {
        // Uses the same fixed "86" and space stripping as bindPhone; success posts true to
        // codeLiveData without any payload.
        ProfilePresenter.getInstance().requestCode("86", phone.replace(" ", ""), object : WindowEventHandler {
            override fun onFailure(nvwaError: ErrorInfo) {
                errorLiveData.postValue(nvwaError.errorMessage)
            }

            override fun onSuccess() {
                codeLiveData.postValue(true)
            }
        })
    }

    /**
     * Builds a partial update by comparing each field with the presenter's cached profile. A field
     * is included only if it differs, even when the new value is null, so a cleared sign is sent
     * as null. If both values are equal, including both null, the field is left out. For example,
     * a nick of "A" against a cached "A" is omitted, while a sign of "x" against a cached null
     * adds sign = "x".
     */
    fun getRequestMap(info: GSUserInfo): Map<String, Any?> {
        var requestMap: MutableMap<String, Any?> = mutableMapOf()
        val profile = info.profile
        val oldProfile = ProfilePresenter.getInstance().user.profile
        if (profile?.portrait != oldProfile?.portrait) {
            requestMap["portrait"] = profile?.portrait
        }
        if (profile?.sign != oldProfile?.sign) {
            requestMap["sign"] = profile?.sign
        }

        if (profile?.position != oldProfile?.position) {
            requestMap["position"] = profile?.position
        }

        if (profile?.nick != oldProfile?.nick) {
            requestMap["nick"] = profile?.nick
        }

        if (profile?.gender != oldProfile?.gender) {
            requestMap["gender"] = profile?.gender
        }

        if (profile?.birthday != oldProfile?.birthday) {
            requestMap["birthday"] = profile?.birthday
        }

        if (profile?.stature != oldProfile?.stature) {
            requestMap["stature"] = profile?.stature
        }

        if (profile?.salary != oldProfile?.salary) {
            requestMap["salary"] = profile?.salary
        }

        if (profile?.education != oldProfile?.education) {
            requestMap["education"] = profile?.education
        }

        if (profile?.marriage != oldProfile?.marriage) {
            requestMap["marriage"] = profile?.marriage
        }

        if (profile?.job != oldProfile?.job) {
            requestMap["job"] = profile?.job
        }

        // Unlike the other fields, photo is always sent. A null or empty photo becomes an empty
        // list, so the server always receives a list.
        if (profile?.photo?.isNotEmpty() == true) {
            requestMap["photo"] = profile?.photo
        } else {
            requestMap["photo"] = arrayListOf<String>()
        }

        return requestMap
    }

    fun oneCLickBindPhone() {
        launch({
            FenroniaSdk.getInstance().quickBind(object : LoginCallback {
                override fun onError(errorCode: Int, errorMsg: String) {
                    errorLiveData.postValue(errorMsg)
                }

                override fun onSuccess() {
                    bindPhoneResultLiveData.postValue(true)
                }
            })
        }, {
            // Exceptions thrown here are printed and posted to errorLiveData.
            it.printStackTrace()
            // The message may be null; it is posted as is.
            errorLiveData.postValue(it?.message)
        })
    }

    fun queryUserInfo() {
        launch({
            ProfilePresenter.getInstance().loadUser(object : UserModelCallback<GSUserInfo?> {
                override fun onFailure(nvwaError: ErrorInfo) {
                    errorLiveData.postValue(nvwaError.errorMessage)
                }

                override fun onSuccess(l: GSUserInfo?) {
                    // The profile is converted by UserInfoBuilder before posting, so observers get
                    // a GSUser.Info rather than the raw GSUserInfo.
                    userInfoLiveData.postValue(UserInfoBuilder.buildInfo(l))
                }

            })
        }, {
            // Any ASCII letter in the message, case-insensitive, triggers the generic
            // network-error toast; otherwise the message is shown verbatim. For example, "timeout"
            // shows "网络异常", while a message made only of Chinese characters is shown as is. A null
            // message is matched as "" and falls through to the else branch.
            if (Pattern.compile("(?i)[a-z]").matcher(it?.message ?: "").find()) {
                CommonToast.showShort("网络异常")
            } else {
                CommonToast.showShort(it?.message)
            }
        })
    }

    fun saveUserInfo(info: GSUserInfo) {
        launch({
            // The diff is computed at call time against the presenter's current user, so fields
            // already equal to it are not sent.
            ProfilePresenter.getInstance().updateFromMap(getRequestMap(info), object : ActionCallback {
                override fun onFailure(error: ErrorInfo?) {
                    // For 604, both updateErrorLiveData and errorLiveData fire, so a 604-specific
                    // observer and a general error observer each react.
                    if (error?.errorCode == 604) {
                        updateErrorLiveData.postValue(error?.errorCode)
                    }
                    errorLiveData.postValue(error?.errorMessage)
                }

                override fun onSuccess() {
                    saveInfoLiveData.postValue(true)
                }

            })
        }, {
            if (Pattern.compile("(?i)[a-z]").matcher(it?.message ?: "").find()) {
                CommonToast.showShort("网络异常")
            } else {
                CommonToast.showShort(it?.message)
            }
        })
    }
}
