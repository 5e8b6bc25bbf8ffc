package h.h0.a.q0.notify.quit

import app.im.base.GroupMessageResult

/** Handler of a group notice (a group made, ended, joined, quit or a member removed), as the long link sends it. */
open class QuitGroupNotifier {
    open fun onConversationChanged(e: GroupMessageResult?) {
    }
}
