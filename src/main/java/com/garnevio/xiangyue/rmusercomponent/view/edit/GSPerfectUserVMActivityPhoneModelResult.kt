package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.media.LogoutHelper
import app.util.CommonToast
import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils

import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

class GSPerfectUserVMActivityPhoneModelResult(private val activity: GSPerfectUserVMActivity) {
    /**
     * Success path: the phone model goes through FenroNiaUtils before login routing; the callback
     * ends the session the same way as the error path.
     */
    suspend operator fun invoke(it: FenroNiaPhoneModel) {
        activity.getNavigationRouter().jumpToLogin(activity,FenroNiaUtils.instance.getFenroniaModel(it)) {
            CommonToast.showLong("账号被限制登录");
            ActivityStack.getInstance().finishAll();
            LogoutHelper.logout(activity)
        }

    }

}
