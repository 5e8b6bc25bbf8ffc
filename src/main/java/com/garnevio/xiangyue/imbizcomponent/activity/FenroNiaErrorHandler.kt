package com.garnevio.xiangyue.imbizcomponent.activity

import app.log.IkLog
import kotlinx.coroutines.flow.FlowCollector
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

/**
 * Error handler of the FenroNia flow collected in `OnlineFirstChatActivity.handleEventBus`.
 */
internal class FenroNiaErrorHandler(private val activity: OnlineFirstChatActivity) {
    /**
     * Runs as the flow's catch step and emits nothing, so collectors receive no model after a
     * failure.
     */
    public suspend operator fun invoke(collector: FlowCollector<FenroNiaPhoneModel>, e: Throwable) {
        // log the failure and go on without a phone model
        IkLog.logError("FenroNiaUntils", e.message)
        // Opens the same bind screen as the success path, without a prefilled model.
        activity.jumpService.jumpToBind(activity, 0) { FENRONIA_ERROR_NO_OP() }
    }
}
