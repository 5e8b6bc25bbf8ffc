/*
 * System-tip variant; id defaults to -1, and an explicit null throws NullPointerException.
 */
package app.im.systemtip

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatSystemTipModel

class SystemTipModelVariant(var id: Long? = -1L) :
    BaseImChatSystemTipModel(id!!)
