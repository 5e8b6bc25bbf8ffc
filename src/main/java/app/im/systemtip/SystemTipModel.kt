/*
 * System-tip model; the base gets the id, which defaults to -1 and must be non-null.
 */
package app.im.systemtip

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatSystemTipModel

class SystemTipModel(var id: Long? = -1L) :
    BaseImChatSystemTipModel(id!!)
