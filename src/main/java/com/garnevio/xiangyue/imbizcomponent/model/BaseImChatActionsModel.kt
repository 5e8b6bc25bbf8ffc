/*
 * Chat message model holding a system text and its action items, passing msgId to the base id; a
 * null msgId throws.
 */
package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

import com.garnevio.xiangyue.imbizcomponent.messagecontent.ActionsContent

@Keep
open class BaseImChatActionsModel(
        var msgId : Long? = -1,
        var systemContent: String? = null,
        var actionsItemList: List<ActionsContent.ActionItem>? = null) : BaseMessageModel(msgId!!)
