/*
 * A video model whose id must be non-null at construction; videoId starts null.
 */
package h.h0.a.q0.i.k4.model.video

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatVideoModel

class ChatVideoModel(
    var id: Long? = -1
) : BaseImChatVideoModel(
    id!!
) {
    var videoId: Long? = null
}
