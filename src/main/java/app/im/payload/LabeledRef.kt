/*
 * Message item holding ref, default 0 and nullable with no check, plus optional code and name that
 * start null.
 */
package app.im.payload

import app.ui.base.message.MessageItem

class LabeledRef(
    var ref: Long? = 0L
) : MessageItem {
    var code: Long? = null
    var name: String? = null
}
