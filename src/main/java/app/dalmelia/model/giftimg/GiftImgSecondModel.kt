/*
 * Second gift image model that passes its non-null id to the base.
 */
package app.dalmelia.model.giftimg

import com.garnevio.xiangyue.imbizcomponent.model.BaseImGiftImgModel

class GiftImgSecondModel(id: Long): BaseImGiftImgModel(id)
