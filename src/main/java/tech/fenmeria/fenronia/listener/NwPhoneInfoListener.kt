package tech.fenmeria.fenronia.listener

import fenronia.callback.PhoneLoginCallback
import tech.fenmeria.fenronia.model.FenroNiaPhoneModel

/** The phone lookup outcome under the names onSuccess/onFailed: the same job as PhoneLoginCallback. */
interface NwPhoneInfoListener : PhoneLoginCallback {
    fun onSuccess(model: FenroNiaPhoneModel?)

    fun onFailed(code: Int, message: String?)

    override fun onResult(phone: FenroNiaPhoneModel?) = onSuccess(phone)

    override fun onError(error: Int, msg: String?) = onFailed(error, msg)
}
