/*
 * Coroutine exception handler tied to one CommonMsgListActivity: when a coroutine that carries it
 * fails, it makes the activity's progress view visible and hides the tv_tip text view. It keeps a
 * reference to that activity for as long as the handler is held.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.text

import com.garnevio.xiangyue.rmusercomponent.view.msg.CommonMsgListActivity

import android.view.View
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class EmptyTipErrorHandler(key: CoroutineExceptionHandler.Key, private val activity: CommonMsgListActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, e: Throwable) {
        // When the patch reports isSupported, neither view is touched.
        if (PatchProxy.proxy(arrayOf(context, e), this, changeQuickRedirect, false, 4518, arrayOf(CoroutineContext::class.java, Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        // Both steps change Android views, so this handler must be called on the main thread; it
        // does not switch threads itself.
        activity.progress.visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
