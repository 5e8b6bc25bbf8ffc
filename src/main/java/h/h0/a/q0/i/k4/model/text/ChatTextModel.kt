/*
 * Passes the constructor id to the base class; this class's own id property starts null.
 */
package h.h0.a.q0.i.k4.model.text

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

class ChatTextModel(id: Long? = -1) : BaseImChatTextModel(id!!) {
    var id: Long? = null
}
