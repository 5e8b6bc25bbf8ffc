/*
 * Online reminder model whose id defaults to -1; a null id throws.
 */
package app.dalmelia.model.reminder

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatOnlineReminderModel

open class ChatOnlineReminderModel(var id: Long? = -1) : BaseImChatOnlineReminderModel(id!!)
