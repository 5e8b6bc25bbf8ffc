/*
 * Image model passing id, default -1, to its base; altId starts null and is not passed to the
 * base.
 */
package app.im.img

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatImgModel

class ImgModel(
    var id: Long? = -1L
) : BaseImChatImgModel(id!!) {
    var altId: Long? = null
}
