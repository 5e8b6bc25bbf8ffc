/*
 * Logs a failure's message, then, only if the fragment still has a context, routes to the bind
 * screen with 0 and an empty callback.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.log.AppLog
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

private suspend fun FlowCollector<FenroNiaPhoneModel>.handleFenroNiaError(it: Throwable, fragment: ImChatFragment) {
    AppLog.logError("FenroNiaUntils", it.message)
    fragment.context?.let {
        fragment.navigationRouter().jumpToBind(it, 0) {  }
    }
}
