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

class MainActivity : BaseActivity<MainActivityPresenter>(){

    companion object {

        //处理通话记录
        private val dealUserCallRecord: () -> Unit = { }
        suspend fun deleteData(): Unit {
            withContext(Dispatchers.Default){
                var audioRecordDao: RecordDao? = RomanAppDatabase.getInstance().getAudioRecordDao()
                audioRecordDao?.deleteOlderThan(System.currentTimeMillis() - -1702967296)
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
