/*
 * Coroutine exception handler for the list query that holds the activity. On any thrown exception
 * it shows the empty-state view, inflating its stub on first access, and hides the tip text.
 */
package com.garnevio.xiangyue.rmusercomponent.view.msg

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QueryTextErrorHandler(private val activity: CommonMsgListActivity) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.emptyView.visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
    }

}
