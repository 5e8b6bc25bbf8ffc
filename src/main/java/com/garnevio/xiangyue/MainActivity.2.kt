package com.garnevio.xiangyue

import android.app.Dialog
import app.log.IkLog
import app.activity.stack.ActivityStack
import app.media.LogoutHelper
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUntils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

class MainActivity {


    suspend fun getIconResult() = getXiangyueApi().getAppIcons()

    /**
     * 获取黑名单
     */
    suspend fun getPorhibitEditInformationResult() = getXiangyueApi().getBlackDetail()


    /**
     * 获取banner
     */
    suspend fun getBannerResult() = getXiangyueApi().getFeedBannerV2()

    // One-tap login failed: open the login page without a phone model
    private suspend fun onFenroNiaError(errorInfo: Throwable) {
        IkLog.logError("FenroNiaUntils", errorInfo.message)

        // No phone model is passed here, unlike onFenroNiaPhone. The callback still closes every
        // activity and logs out, as on that path.
        getMainContext().jumpToLogin(this) {
            ActivityStack.getInstance().finishAll()
            LogoutHelper.logout(this@MainActivity)
        }

    }

    private suspend fun onFenroNiaPhone(phoneModel: FenroNiaPhoneModel) {
        getMainContext().jumpToLogin(this, FenroNiaUntils.getFenroniaModel(phoneModel)) {
            ActivityStack.getInstance().finishAll()
            LogoutHelper.logout(this@MainActivity)
        }
    }

    /**
     * Keyed by CoroutineExceptionHandler so the context lookup finds it. Uncaught failures of a
     * root coroutine carrying it are only logged by message, not rethrown.
     */
    class ClearDataErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            IkLog.logError("数据清除报错", exception.message)
        }
    }

    private fun handleEventAction() {

    }
    private fun logoutDialogAction(dialog: Dialog) {
        dialog.dismiss()
    }


}
