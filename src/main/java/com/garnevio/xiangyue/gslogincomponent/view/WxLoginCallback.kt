/*
 * Turns a WeChat login outcome into view model state; a failure sets the failed-login flag and
 * posts its code and message with a null profile.
 */
package com.garnevio.xiangyue.gslogincomponent.view

import app.user.profile.model.UserProfile
import app.util.FeatureSwitches
import app.wechat.WechatManager
import app.wechat.callback.LoginCallback
import com.garnevio.xiangyue.repository.source.api.WXLogin

class WxLoginCallback(private val model: GSLoginVMViewModel) : LoginCallback<UserProfile?> {
    override fun onSuccess(userInfo: UserProfile?) {
        // If WeChat is not bound, the profile goes to requestWechatBind and nothing reaches
        // wxLoginResult; if it is bound, code 0 is posted with an empty message.
        if (!WechatManager.getInstance().isWechatBind()) {
            model.requestWechatBind(userInfo)
        } else {
            model.wxLoginResult.setValue(WXLogin(0, userInfo, ""))
        }
    }

    override fun onError(i: Int, errorMsg: String) {
        FeatureSwitches.loginFailed = true
        model.wxLoginResult.setValue(WXLogin(i, null, errorMsg))
    }
}
