/*
 * Online-reminder model; the base receives id, which defaults to -1 and cannot be null.
 */
package app.im.onlinereminder

import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatOnlineReminderModel

class OnlineReminderModel(
    var id: Long? = -1L
) : BaseImChatOnlineReminderModel(id!!)
