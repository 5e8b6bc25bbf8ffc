package h.h0.a.q0.i.k4.model.text

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel

/**
 * The superclass gets the argument through id!!, so callers must pass a non-null id or
 * construction throws.
 */
class ChatTextModel(id: Long? = null) : BaseImChatTextModel(id!!) {
    /**
     * This property is separate from the constructor argument and starts as null whatever id was
     * passed.
     */
    var id: Long? = null
}
