/*
 * Image model variant; id defaults to -1 and must be non-null when supplied.
 */
package app.im.img

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatImgModel

class ImgModelVariant(var id: Long? = -1L) :
    BaseImChatImgModel(id!!)
