/*
 * Strike variant with the same id rule: default -1, and an explicit null throws.
 */
package app.im.strike

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatStrikeModel

class StrikeModelVariant(var id: Long? = -1L) :
    BaseImChatStrikeModel(id!!)
