/*
 * Coroutine exception handler for the label save: any uncaught failure shows the activity's
 * comit_fail string as a short toast, the same message as a nonzero dm_error.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SaveExceptionHandler(private val activity: GSLabelSettingActivtiy) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort(activity.getString(R.string.comit_fail))
    }
}
