package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.media.LogoutHelper
import app.util.CommonToast
import app.activity.stack.ActivityStack
import kotlinx.coroutines.flow.FlowCollector
import app.log.AppLog
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

class GSPerfectUserVMActivityPhoneModelError(private val activity: GSPerfectUserVMActivity) {
    /**
     * Error path: logs the message under the FenroNiaUtils tag, then routes to login with no phone
     * model; the callback ends the session.
     */
    suspend operator fun invoke(collector: FlowCollector<FenroNiaPhoneModel>, e: Throwable) {
        AppLog.logError("FenroNiaUntils", e.message)
        activity.getNavigationRouter().jumpToLogin(activity) {
            CommonToast.showLong("账号被限制登录");
            ActivityStack.getInstance().finishAll();
            LogoutHelper.logout(activity)
        }
    }

}
