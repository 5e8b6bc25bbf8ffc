/*
 * Reports the outcome of a save action to the edit view model, and on success uses target to
 * choose which flag to set.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.user.model.ActionCallback
import q.a.i0.e.error.ErrorInfo

class SaveUserInfoCallback internal constructor(
    private val target: Int,
    private val viewModel: GSUserEditVMViewModel
) :
    ActionCallback {
    override fun onFailure(error: ErrorInfo?) {
        // Only error code 604 is forwarded to errorCode, yet every failure, even a null error,
        // sets errorMessage.
        if(error?.errorCode ==604){
            viewModel.errorCode().setValue(error?.errorCode)
        }
        viewModel.errorMessage()
            .setValue(error?.errorMessage)
    }

    override fun onSuccess() {
        // Target 0 sets saveSuccess; any other value, such as 1, sets saveTargetSuccess.
        if (target == 0) {
            viewModel.saveSuccess().setValue(true)
        } else {
            viewModel.saveTargetSuccess().setValue(true)
        }
    }
}
