package com.garnevio.xiangyue

import android.util.Base64
import app.common.user.LongConnectionManager
import app.db.dao.RecordDao
import app.user.profile.ProfilePresenter
import com.netease.htprotect.result.AntiCheatResult
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import com.garnevio.xiangyue.repository.source.api.DynamicClientSwitch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.app.Dialog
import app.log.IkLog
import app.activity.stack.ActivityStack
import app.media.LogoutHelper
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUntils
import kotlin.coroutines.CoroutineContext
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

class MainActivity : BaseActivity<MainActivityPresenter>(){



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


    companion object {

        //处理通话记录
        private val dealUserCallRecord: () -> Unit = { }
        suspend fun deleteData(): Unit {
            withContext(Dispatchers.Default){
                var audioRecordDao: RecordDao? = RomanAppDatabase.getInstance().getAudioRecordDao()
                audioRecordDao?.deleteOlderThan(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)
            }
        }

        private suspend fun applyPortraitAuditStatus(
            dcs: DynamicClientSwitch,
            activity: MainActivity
        ): Unit = coroutineScope {
            // coroutineScope waits for this child, so the call returns only after the chosen
            // handler has run.
            launch {
                // Both branches require the user to be uncertified, so a certified user gets
                // neither handler whatever the status.
                if (dcs.portrait_re_audit_status == 0
                    && !ProfilePresenter.getInstance().isCertified()
                ) {
                    activity.handlePortraitAuditNormal()
                } else if (dcs.portrait_re_audit_status != 0
                    && !ProfilePresenter.getInstance().isCertified()
                ) {
                    // The flag is cleared before the re-audit handler runs, so that handler sees
                    // the user as uncertified.
                    LongConnectionManager.hasCert = false
                    activity.handlePortraitReAudit(dcs.portrait_re_audit_status)
                }
            }
        }

        class CoroutineErrorHandler(key: kotlin.coroutines.CoroutineContext.Key<*>) :
            AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
            /**
             * This only prints the stack trace; the exception is not rethrown.
             */
            override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }

        private suspend fun fetchDynamicClientSwitch(activity: MainActivity, acResult:AntiCheatResult): GSBaseResponse<DynamicClientSwitch> {
            return withContext(Dispatchers.IO) {
                // NO_WRAP keeps the Base64 token on one line, so no line breaks are sent inside
                // the request value.
                activity.apiService.getDynamicClientSwitch("", 1, Base64.encodeToString(acResult.token.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
            }
        }
    }
}
