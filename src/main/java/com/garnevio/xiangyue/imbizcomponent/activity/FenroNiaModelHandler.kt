package com.garnevio.xiangyue.imbizcomponent.activity

import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

/**
 * Collector of the FenroNia flow in `OnlineFirstChatActivity.handleEventBus`.
 */
internal class FenroNiaModelHandler(private val activity: OnlineFirstChatActivity) {
    public suspend operator fun invoke(model: FenroNiaPhoneModel) {
        // Converts the FenroNia result with FenroNiaUtils, then opens the bind screen; its
        // completion triggers nothing.
        activity.jumpService.jumpToBind(activity, 0, FenroNiaUtils.getFenroniaModel(model), FENRONIA_SUCCESS_NO_OP)
    }
}
