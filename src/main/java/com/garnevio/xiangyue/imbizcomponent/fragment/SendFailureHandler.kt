/*
 * A coroutine exception handler for failed sends. On any uncaught exception it shows a fixed
 * toast, removes the pending audio-recognition entry and shows the recorder's send-failed dialog.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import app.util.CommonToast
import h.h0.a.q0.recorder.RecorderDialog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class SendFailureHandler(key: CoroutineExceptionHandler.Key, private val fragment: ImChatFragment) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CommonToast.showShort("发送失败")
        // The entry is removed only when the pending count is positive, so zero leaves the adapter
        // untouched.
        if (getPendingCount(fragment) > 0) {
            getAdapter(fragment).deleteAudioRecognize()
        }
        // This step is skipped when the fragment has no activity, because the dialog is built from
        // it.
        fragment.activity?.run { RecorderDialog(this).showSendFailed() }
    }
}
