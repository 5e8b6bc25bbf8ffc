/*
 * Callbacks for a payment's outcome: success, error with code and message, cancellation, and
 * finish.
 */
package app.dialog.reward.payment

import com.garnevio.xiangyue.repository.source.api.PayResultEntity

interface PayCallback {
    fun onSuccess(result: PayResultEntity?)
    fun onError(code: Int, message: String)
    fun onCancel()
    fun onFinish()
}
