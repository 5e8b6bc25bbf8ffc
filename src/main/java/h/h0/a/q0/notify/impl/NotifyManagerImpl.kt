/*
 * Bridges the long link's JSON pushes to QuitGroupNotifier handlers. register adds the listener
 * and unregister removes it. In between, each push with a body and one of the five group types is
 * parsed once and passed to every handler added so far.
 */
package h.h0.a.q0.notify.impl

import app.im.api2.LongConnectManager
import app.im.api2.PushTypes
import app.im.base.GroupMessageResult
import app.im.sdk.callback.JsonCallback
import com.garnevio.xiangyue.imbizcomponent.message.model.ImMessageModel
import com.google.gson.Gson
import h.h0.a.q0.notify.quit.QuitGroupNotifier
import java.util.concurrent.CopyOnWriteArrayList

/** Passes the long link's group notices, read as GroupMessageResult, to its handlers while registered. */
class NotifyManagerImpl : ImMessageModel {
    /**
     * Iteration works on a snapshot, so addHandler can run during a dispatch without error, and
     * the new handler gets only later pushes.
     */
    private val handlers = CopyOnWriteArrayList<QuitGroupNotifier>()

    private val listener = JsonCallback { type, body ->
        if (body != null && type in GROUP_TYPES) {
            // The body is turned back into text with toString and parsed with a new Gson on each
            // push.
            val result = Gson().fromJson(body.toString(), GroupMessageResult::class.java)
            for (handler in handlers) {
                handler.onConversationChanged(result)
            }
        }
    }

    override fun register() {
        LongConnectManager.getInstance().addListener(listener)
    }

    override fun unregister() {
        LongConnectManager.getInstance().removeListener(listener)
    }

    override fun addHandler(handler: QuitGroupNotifier) {
        handlers.add(handler)
    }

    companion object {
        /**
         * Pushes of any other type are ignored.
         */
        private val GROUP_TYPES = setOf(
            PushTypes.CREATE_GROUP, PushTypes.DISMISS_GROUP, PushTypes.JOIN_GROUP,
            PushTypes.QUIT_GROUP, PushTypes.KICKOUT_GROUP
        )
    }
}
