/*
 * When the fragment still has a context, converts the phone model through FenroNiaUtils and opens
 * the router's bind flow with a fixed 0 argument; a null context, as after detaching, does
 * nothing.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import android.content.Context
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

internal suspend fun ImChatFragment.onMaleTaskPhone(model: FenroNiaPhoneModel) {
    context?.let {
        getNavigationRouter()
            .jumpToBind(context = it, 0, fenroniaModel = FenroNiaUtils.instance.getFenroniaModel(model), callback = ShowMaleTaskDialogNoop)
    }
}
