/*
 * A video model that keeps its id as a property; a null id throws at construction.
 */
package h.h0.a.q0.i.k4.model.video

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatVideoModel

class ChatVideoIdModel(var id: Long? = -1) : BaseImChatVideoModel(id!!) {
}
