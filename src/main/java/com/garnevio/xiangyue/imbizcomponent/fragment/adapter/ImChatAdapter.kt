/*
 * Backs a chat RecyclerView whose rows live in CommonAdapter's dataList; onRegisterWithType maps
 * each row model class to a view factory and a holder factory from the companion. Outgoing
 * messages are keyed by sequence id: insertLocalMessage appends a row with sendStatus 1, and
 * onSendSuccess, convertData, onSendFailed or reSendSort later find that row by the same id and
 * rewrite it. Time rows are added when messages are at least five minutes apart. Paging methods
 * prepend or append batches with matching range notifications. Each method first offers its call
 * to PatchProxy and returns early when the proxy handles it.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.media.TimeHelper
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import app.dalmelia.model.chatimg.ChatImgModel
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text.GroupChatTextModel
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemGroupOtherImgModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemGroupOthersMsgModelView
import app.dalmelia.holder.groupimg.GroupOtherImgHolder
import app.dalmelia.group.text.others.GroupOthersMsgHolder
import app.dalmelia.chat.actions.model.ChatActionsModel
import app.dalmelia.chat.actions.model.ChatActionsModelAlt
import app.dalmelia.chat.audio.model.ChatAudioModel
import app.dalmelia.chat.audio.model.ChatAudioTimedModel
import app.dalmelia.chat.system.model.ChatSystemModel
import app.dalmelia.chat.system.model.ChatSystemModelAlt
import app.dalmelia.chat.tip.model.ChatFreeTipModel
import app.dalmelia.chat.tip.model.ChatFreeTipModelAlt
import app.im.freemsgtip.FreeMsgTip
import app.dalmelia.chat.gift.model.GiftImageModel
import app.dalmelia.chat.gift.model.GiftImageModelAlt
import app.im.freemsgtip.FreeMsgTipVariant
import app.im.payload.LabeledRef
import app.im.img.ImgModel
import app.im.img.ImgModelVariant
import app.im.normalsystem.NormalSystemModel
import app.im.normalsystem.NormalSystemModelVariant
import app.im.onlinereminder.OnlineReminderModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.richtext.ImChatRichTextModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.sayhello.SayHelloTipModel
import app.im.serversystem.ServerSystemModel
import app.im.strike.StrikeModel
import app.im.strike.StrikeModelVariant
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.system.ImChatTimeStampModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.system.setTimeText
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.system.setTimestamp
import app.im.systemtip.SystemTipModel
import app.im.systemtip.SystemTipModelVariant
import h.h0.a.q0.i.k4.model.text.ChatTextModel
import h.h0.a.q0.i.k4.model.text.ChatTextIdModel
import h.h0.a.q0.i.k4.model.video.ChatVideoIdModel
import h.h0.a.q0.i.k4.model.video.ChatVideoModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemMyActionsModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.actions.ItemOthersActionsModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio.ItemMyAudioModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio.ItemOtherAudioModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice.ItemMyCustomerServiceSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.customerservice.ItemOtherCustomerServiceSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.freemsgtip.ItemMyFreeMsgTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.freemsgtip.ItemOtherFreeMsgTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyGiftModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherGiftModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.guard.ItemMyGuardTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.guard.ItemOtherGuardTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemOtherImgModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.normalsystem.ItemMyNormalSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.normalsystem.ItemOtherNormalSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.online.ItemOtherOnlineReminderModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.richtext.ItemRichTextModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.sayhello.SayHelloTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.serversystem.ItemOtherServerSystemModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.strike.ItemMyStrikeModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.strike.ItemOtherStrikeModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.system.ImChatSysModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.systemtip.ItemMySystemTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.systemtip.ItemOtherSystemTipModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.text.ItemMyMsgModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.video.ItemMyVideoModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.video.ItemOtherVideoModelView
import h.h0.a.q0.i.k4.actions.presenter.MyActionsPresenter
import h.h0.a.q0.i.k4.actions.presenter.OthersActionsPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.audio.ItemMyAudioPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.audio.ItemOtherAudioPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.customerservice.ItemMyCustomerServiceSystemPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.customerservice.ItemOtherCustomerServiceSystemPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.freemsgtip.ItemMyFreeMsgTipPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.freemsgtip.ItemOtherFreeMsgTipPresenter
import app.im.chat.gift.holder.MyGiftViewHolder
import app.im.chat.gift.holder.OtherGiftViewHolder
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.guard.ChatGuardOtherHolder
import im.message.guardtip.MyGuardTipHolder
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.img.MyImgHolder
import im.message.image.OtherImageHolder
import app.dalmelia.holder.normalsystem.MyNormalSystemViewHolder
import app.dalmelia.holder.normalsystem.OtherNormalSystemViewHolder
import app.dalmelia.holder.online.OnlineReminderViewHolder
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.richtext.ItemRichTextPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.sayhello.SayHelloTipPresenter
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.serversystem.ItemOtherServerSystemPresenter
import app.dalmelia.holder.strike.MyStrikeViewHolder
import app.dalmelia.holder.strike.OtherStrikeViewHolder
import im.holder.system.SystemMsgHolder
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.systemtip.MySystemTipHolder
import im.holder.systemtip.OtherSystemTipHolder
import im.chat.holder.text.MyMsgHolder
import im.chat.holder.text.OtherTextMsgHolder
import im.chat.holder.video.MyVideoMsgHolder
import im.chat.holder.video.OtherVideoMsgHolder
import com.garnevio.xiangyue.imbizcomponent.helper.ImImageHelper
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import com.garnevio.xiangyue.imbizcomponent.model.BaseMessageModel
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.CommonAdapter
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel
import app.device.CollectionUtils
import app.log.IkLog
import im.model.BaseUserInfo as NWImBaseUserInfoEntity
import app.im.model.ImageContent as NWImageContent

/**
 * 文件描述: ImChatAdapter 聊天消息适配器
 */
open class ImChatAdapter(var conversationType: Int) : CommonAdapter<BaseRecyclerModel>(conversationType) {

    // uid
    var uid: Long = 0
        get() = field
        set(value) {
            // Plain store with no refresh, so changing uid does not rebind rows already on screen.
            // getPeerLastMessage reads it on every call. createMyVideoPresenter reads it only once
            // per holder, so a holder built earlier keeps the old value.
            field = value
        }

    // 我自己的头像
    var myNewPortrait: String? = null
        get() = field
        set(value) {
            // Stored without side effects and read only by insertLocalMessage. That method copies
            // it into the user info of each new local text, image, gift or audio row, so set it
            // before sending, because rows that were already inserted keep the value they got.
            field = value
        }

    // 对方的头像
    var otherNewPortrait: String? = null
        get() = field
        set(value) {
            field = value
        }

    // 头像
    var portrait: String? = null
        get() = field
        set(value) {
            // Read once in createMyVideoPresenter, with null turned into an empty string. Holders
            // that already exist keep the value they were built with.
            field = value
        }

    // 昵称
    var nick: String? = null
        get() = field
        set(value) {
            // Like portrait, read only when a my-side video holder is built. A null nick reaches
            // the holder as an empty string.
            field = value
        }


    // 重发
    internal var onResendListener: ((content: String, localId: Long) -> Unit)? = null

    // 充值
    internal var onRechargeClickListener: (() -> Unit)? = null

    // 点击视频
    internal var onVideoClickListener: (() -> Unit)? = null

    // 下载
    internal var onDownloadClickListener: ((contentUrl: String) -> Unit)? = null

    // 点击头像
    internal var portraitClickListener: ((userModel: NWImBaseUserInfoEntity) -> Unit)? = null


    /**
     * 标记发送失败
     */
    fun onSendFailed(sequenceId: Long) {
        // The proxy gets the arguments and their boxed parameter types. When isSupported comes
        // back true, the call has been handled elsewhere and the body below is skipped. Every
        // instance method and companion factory in this adapter starts with this same guard.
        if (PatchProxy.proxy(arrayOf<Any?>(sequenceId), this, changeQuickRedirect, false, 2257,
                        arrayOf<Class<*>>(Long::class.javaObjectType), Void::class.java).isSupported) {
            return
        }
        // Walks from the newest row to the oldest and never breaks, so every text, image, audio or
        // gift row whose sequence id matches is marked. Other row types, such as video, are never
        // touched. When nothing matches, the list and the screen stay unchanged.
        this.dataList.let { list ->
            for (i in list.size - 1 downTo 0) {
                val model = list[i]
                when {
                    // 2 is the failure value this adapter writes; insertLocalMessage writes 1 for
                    // a row still being sent. Passing sendStatusPayloadKey as the payload lets
                    // bind code that checks payloads update only the status part instead of
                    // redrawing the whole row.
                    model is ChatTextModel && model.getSequenceId() == sequenceId -> {
                        val textModel = model
                        textModel.sendStatus = 2
                        notifyItemChanged(i, sendStatusPayloadKey)
                    }

                    // The image, audio and gift branches repeat the text branch. Each branch
                    // relies on getSequenceId of its own model type, and the when picks at most
                    // one branch per row.
                    model is ImgModel && model.getSequenceId() == sequenceId -> {
                        val imgModel = model
                        imgModel.sendStatus = 2
                        notifyItemChanged(i, sendStatusPayloadKey)
                    }

                    model is ChatAudioModel && model.getSequenceId() == sequenceId -> {
                        val audioModel = model
                        audioModel.sendStatus = 2
                        notifyItemChanged(i, sendStatusPayloadKey)
                    }

                    model is GiftImageModel && model.getSequenceId() == sequenceId -> {
                        val giftModel = model
                        giftModel.sendStatus = 2
                        notifyItemChanged(i, sendStatusPayloadKey)
                    }
                }
            }
        }
    }

    /**
     * 发送成功后根据 sequenceId 找到对应的本地消息并刷新
     */
    fun onSendSuccess(msgEntity: ChatMessageItemEntity?) {
        // Hook for the send receipt. A null entity does nothing. Otherwise, only the newest row
        // whose sequence id matches is rewritten with the server's values, and the scan stops
        // there.
        if (PatchProxy.proxy(arrayOf<Any?>(msgEntity), this, changeQuickRedirect, false, 2256,
                        arrayOf<Class<*>>(ChatMessageItemEntity::class.java), Void::class.java).isSupported) {
            return
        }
        if (msgEntity == null) return
        // The scan runs newest first because a just-sent message sits near the end of the list,
        // and the return in each branch stops at the first hit. If no row of the four supported
        // types matches, the method ends silently with no notification.
        this.dataList.let { list ->
            for (i in list.size - 1 downTo 0) {
                val model = list[i]
                when {
                    model is ChatTextModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val textModel = model
                        // The sequence id is reset to 0, so a later lookup for this id, such as a
                        // repeated receipt or a failure report, no longer finds this row. Once the
                        // server id is set below, the row is addressed by msgId.
                        textModel.setSequenceId(0L)
                        textModel.sendStatus = msgEntity.status
                        // If the receipt carries no content or no content text, the locally typed
                        // text stays. For example, null content keeps "hi" as it is.
                        textModel.text = msgEntity.content?.content ?: textModel.text
                        textModel.msgId = msgEntity.messageId
                        // Safe cast: if the content is not a TextContent, or its guard is null,
                        // guard becomes false rather than throwing.
                        val textContent = msgEntity.content as? TextContent
                        textModel.guard = textContent?.guard ?: false
                        // The server user info replaces the one insertLocalMessage built from
                        // myNewPortrait, so the portrait shown from now on is the one from the
                        // receipt.
                        textModel.userMModel = msgEntity.userInfo
                        textModel.createTime = msgEntity.createTime
                        notifyItemChanged(i, sendStatusPayloadKey)
                        return
                    }
                    model is ImgModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val imgModel = model
                        imgModel.setSequenceId(0L)
                        imgModel.sendStatus = msgEntity.status
                        // No type check here: the image path is read straight from
                        // content.content. Unlike the text branch, there is no fallback to the old
                        // value.
                        val imgContent = msgEntity.content
                        imgModel.msgId = msgEntity.messageId
                        imgModel.img = imgContent.content
                        imgModel.createTime = msgEntity.createTime
                        imgModel.userMModel = msgEntity.userInfo
                        notifyItemChanged(i, sendStatusPayloadKey)
                        return
                    }
                    model is ChatAudioModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val audioModel = model
                        audioModel.setSequenceId(0L)
                        audioModel.sendStatus = msgEntity.status
                        // Safe cast. If the content is not AudioContent, audioUrl, audioFile and
                        // duration become null and guard becomes false. The old local values are
                        // not kept.
                        val audioContent = msgEntity.content as? AudioContent
                        audioModel.msgId = msgEntity.messageId
                        audioModel.audioUrl = audioContent?.audioUrl
                        audioModel.audioFile = audioContent?.audioFile
                        audioModel.duration = audioContent?.duration
                        audioModel.guard = audioContent?.guard ?: false
                        audioModel.createTime = msgEntity.createTime
                        audioModel.userMModel = msgEntity.userInfo
                        notifyItemChanged(i, sendStatusPayloadKey)
                        return
                    }
                    model is GiftImageModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val giftModel = model
                        giftModel.setSequenceId(0L)
                        giftModel.sendStatus = msgEntity.status
                        // The gift fields also use a safe cast. With the wrong content type, name
                        // and iconUrl become empty strings, worth becomes 0 and resource becomes
                        // null.
                        val giftContent = msgEntity.content as? GiftContent
                        giftModel.msgId = msgEntity.messageId
                        giftModel.name = giftContent?.name ?: ""
                        giftModel.worth = giftContent?.worth ?: 0
                        giftModel.iconUrl = giftContent?.iconUrl ?: ""
                        giftModel.resource = giftContent?.resource
                        giftModel.createTime = msgEntity.createTime
                        giftModel.userMModel = msgEntity.userInfo
                        notifyItemChanged(i, sendStatusPayloadKey)
                        return
                    }
                }
            }
        }
    }

    /**
     * 重新发送排序
     */
    fun reSendSort(msgEntity: ChatMessageItemEntity?) {
        // Applies a resend result to the matching local row and moves that row to the bottom of
        // the list. A null entity does nothing.
        if (PatchProxy.proxy(arrayOf<Any?>(msgEntity), this, changeQuickRedirect, false, 2258,
                        arrayOf<Class<*>>(ChatMessageItemEntity::class.java), Void::class.java).isSupported) {
            return
        }
        if (msgEntity == null) return
        // There is no return in the branches, so the scan goes on to lower indices after a move.
        // The moved row now sits past the current index, so it is not visited again in this pass.
        this.dataList.let { list ->
            for (i in list.size - 1 downTo 0) {
                val model = list[i]
                when {
                    // Unlike onSendSuccess, the sequence id is left in place. A later
                    // onSendSuccess, convertData or onSendFailed with the same id can therefore
                    // still find this row.
                    model is ChatTextModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val textModel = model
                        textModel.sendStatus = msgEntity.status
                        textModel.text = msgEntity.content?.content ?: textModel.text
                        textModel.msgId = msgEntity.messageId
                        textModel.userMModel = msgEntity.userInfo
                        textModel.createTime = msgEntity.createTime
                        // This moves the row to the end. Example: with 5 rows and a match at 2,
                        // removeAt(2) leaves 4 rows, and add(4, model) puts the row at index 4.
                        // Because a move and a content change happen together, the whole list is
                        // refreshed instead of one item.
                        list.removeAt(i)
                        list.add(list.size, model)
                        notifyDataSetChanged()
                    }
                    model is ImgModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val imgModel = model
                        imgModel.sendStatus = msgEntity.status
                        imgModel.img = msgEntity.content.content
                        imgModel.msgId = msgEntity.messageId
                        imgModel.createTime = msgEntity.createTime
                        imgModel.userMModel = msgEntity.userInfo
                        list.removeAt(i)
                        list.add(list.size, model)
                        notifyDataSetChanged()
                    }
                    model is ChatAudioModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val audioModel = model
                        audioModel.sendStatus = msgEntity.status
                        // Hard cast. A resend whose content is not AudioContent throws a
                        // ClassCastException here, after sendStatus has already changed.
                        val audioContent = msgEntity.content as AudioContent
                        audioModel.audioUrl = audioContent.audioUrl
                        audioModel.audioFile = audioContent.audioFile
                        audioModel.duration = audioContent.duration
                        audioModel.msgId = msgEntity.messageId
                        audioModel.createTime = msgEntity.createTime
                        audioModel.userMModel = msgEntity.userInfo
                        list.removeAt(i)
                        list.add(list.size, model)
                        notifyDataSetChanged()
                    }
                    model is GiftImageModel && model.getSequenceId() == msgEntity.sequenceId -> {
                        val giftModel = model
                        giftModel.sendStatus = msgEntity.status
                        // Hard cast, as in the audio branch. The content must be a GiftContent,
                        // and the gift fields are copied as they are, with no defaults.
                        val giftContent = msgEntity.content as GiftContent
                        giftModel.name = giftContent.name
                        giftModel.worth = giftContent.worth
                        giftModel.iconUrl = giftContent.iconUrl
                        giftModel.resource = giftContent.resource
                        giftModel.msgId = msgEntity.messageId
                        giftModel.createTime = msgEntity.createTime
                        giftModel.userMModel = msgEntity.userInfo
                        list.removeAt(i)
                        list.add(list.size, model)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 添加时间
     */
    fun addTimeStamp(preMsgEntityTime: Long, nextMsgEntityTime: Long,
                     list: MutableList<BaseRecyclerModel>) {
        // Appends to the list it is given and sends no notification, so callers that pass dataList
        // must notify on their own, as checkTime does.
        if (PatchProxy.proxy(arrayOf<Any?>(preMsgEntityTime, nextMsgEntityTime, list), this, changeQuickRedirect, false, 2264,
                        arrayOf<Class<*>>(Long::class.javaObjectType, Long::class.javaObjectType, List::class.java),
                        Void::class.java).isSupported) {
            return
        }
        // The gap threshold is 5 × 60 × 1000 = 300000 ms. Example: pre 1000000 and next 1300000
        // give a gap of exactly 300000, so a row is added; next 1299999 adds nothing. A negative
        // gap, where next is older, never adds a row.
        if (nextMsgEntityTime - preMsgEntityTime >= 5 * 60 * 1000L) {
            // The time row carries the newer message's time, formatted by
            // TimeHelper.formatSmartTime, so the separator sits just before the message it dates.
            val model = ImChatTimeStampModel(nextMsgEntityTime)
            model.setTimeText(TimeHelper.formatSmartTime(nextMsgEntityTime))
            model.setTimestamp(nextMsgEntityTime)
            list.add(model)
        }
    }

    /**
     * 添加时间消息(为空)
     */
    fun addtime() {
        // Puts one time row, for the current wall-clock time, into an empty list so an empty chat
        // still shows a time. It sends no notification, so the caller must refresh the view.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2265,
                        arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        // A list that already has rows is left untouched, so calling this again after any row
        // exists adds nothing.
        if (this.dataList.isEmpty()) {
            val now = System.currentTimeMillis()
            val model = ImChatTimeStampModel(now)
            model.setTimeText(TimeHelper.formatSmartTime(now))
            model.setTimestamp(now)
            dataList.add(model)
        }
    }

    /**
     * 检测时间
     */
    private fun checkTime(msgEntity: ChatMessageItemEntity) {
        // Adds a time row in front of an incoming local message when the gap to the last message
        // row is at least five minutes. An empty list, or a list with no message rows, gets no
        // time row here.
        if (PatchProxy.proxy(arrayOf<Any?>(msgEntity), this, changeQuickRedirect, false, 2254,
                        arrayOf<Class<*>>(ChatMessageItemEntity::class.java), Void::class.java).isSupported) {
            return
        }
        if (!CollectionUtils.isEmpty(dataList)) {
            // getLastMessage skips rows that are not BaseMessageModel, so the gap is measured from
            // the last real message rather than from the last row.
            val lastMessage: BaseMessageModel? = getLastMessage()
            if (lastMessage != null) {
                val lastTime = lastMessage.createTime
                val newTime = msgEntity.createTime
                // The list size is compared before and after, because addTimeStamp does not report
                // whether it added a row. Only a real append triggers a single insert at the old
                // end position.
                val sizeBefore = dataList.size
                addTimeStamp(lastTime, newTime, dataList)
                if (dataList.size > sizeBefore) {
                    notifyItemInserted(sizeBefore)
                }
            }
        }
    }

    /**
     * 发送回执后只刷新对应消息的发送状态
     */
    fun convertData(newItem: ChatMessageItemEntity) {
        // Applies a send receipt that only changes status. It scans from the oldest row up, resets
        // the matching row's sequence id to 0 and writes the new status; text, image and user
        // fields stay as they were.
        if (PatchProxy.proxy(arrayOf<Any?>(newItem), this, changeQuickRedirect, false, 2266,
                        arrayOf<Class<*>>(ChatMessageItemEntity::class.java), Void::class.java).isSupported) {
            return
        }
        for (i in 0..dataList.size - 1) {
            val model = dataList[i]
            when {
                // The text branch updates only the sequence id and the status. The message content
                // is not replaced.
                model is ChatTextModel && model.getSequenceId() == newItem.sequenceId -> {
                    model.setSequenceId(0L)
                    model.sendStatus = newItem.status
                    notifyItemChanged(i, sendStatusPayloadKey)
                }
                // The image, audio and gift branches return after their first match, which is the
                // oldest matching row because this scan runs in ascending order.
                model is ImgModel && model.getSequenceId() == newItem.sequenceId -> {
                    model.setSequenceId(0L)
                    model.sendStatus = newItem.status
                    notifyItemChanged(i, sendStatusPayloadKey)
                    return
                }
                model is ChatAudioModel && model.getSequenceId() == newItem.sequenceId -> {
                    model.setSequenceId(0L)
                    model.sendStatus = newItem.status
                    notifyItemChanged(i, sendStatusPayloadKey)
                    return
                }
                model is GiftImageModel && model.getSequenceId() == newItem.sequenceId -> {
                    model.setSequenceId(0L)
                    model.sendStatus = newItem.status
                    notifyItemChanged(i, sendStatusPayloadKey)
                    return
                }
            }
        }
    }

    /**
     * 删除本地的语音占位消息(msgId 为 -1)及末尾的时间条目
     */
    fun deleteAudioRecognize() {
        // Removes every audio row whose msgId is -1, then trims time rows left at the tail, then
        // redraws the whole list.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2261,
                        arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        // The scan runs backwards so that removeAt does not shift rows that have not been visited
        // yet. Example: [a, p1, b, p2] with two placeholders removes p2 at index 3, then p1 at
        // index 1, and leaves [a, b].
        for (i in dataList.size - 1 downTo 0) {
            val model = dataList[i]
            if (model is ChatAudioModel && model.msgId == -1L) {
                dataList.removeAt(i)
            }
        }
        // Time rows at the tail are dropped, because a time row appended for a removed placeholder
        // would otherwise have no message after it. Example: [msg, time, placeholder] becomes
        // [msg, time] and then [msg]. The while loop stops on an empty list.
        while (dataList.size != 0 && dataList[dataList.size - 1] is ImChatTimeStampModel) {
            dataList.removeAt(dataList.size - 1)
        }
        // Removals can be scattered, so a single full refresh replaces per-item notifications.
        notifyDataSetChanged()
    }

    /**
     * 删除本地的礼物过渡消息(msgId 为 -1)及末尾的时间条目
     */
    fun deleteGiftLoadingMsg() {
        // Same removal and tail-trim as deleteAudioRecognize, but for gift rows whose msgId is -1.
        // A log line is written afterwards even when nothing was removed.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2262,
                        arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        for (i in dataList.size - 1 downTo 0) {
            val model = dataList[i]
            if (model is GiftImageModel && model.msgId == -1L) {
                dataList.removeAt(i)
            }
        }
        while (dataList.size != 0 && dataList[dataList.size - 1] is ImChatTimeStampModel) {
            dataList.removeAt(dataList.size - 1)
        }
        notifyDataSetChanged()
        IkLog.info("KK", "删除礼物过渡消息")
    }

    /**
     * 查找消息位置, 没有时返回 -1
     */
    fun findItemPosition(msgId: Long): Int {
        // When the proxy handles this call, its result is unboxed through Number into the returned
        // position.
        val patch = PatchProxy.proxy(arrayOf<Any?>(msgId), this, changeQuickRedirect, false, 2263,
                arrayOf<Class<*>>(Long::class.javaObjectType), Int::class.javaObjectType)
        if (patch.isSupported) {
            return (patch.result as Number).toInt()
        }
        var position = -1
        // The loop runs downward and never breaks, so the last assignment wins and the result is
        // the lowest matching index. Example: matches at 7 and 2 return 2. The result is -1 when
        // no BaseMessageModel has ids equal to msgId.
        for (i in dataList.size - 1 downTo 0) {
            val model = dataList[i]
            if (model is BaseMessageModel && model.ids == msgId) {
                position = i
            }
        }
        return position
    }

    /**
     * 第一条消息
     */
    fun getFirstMessage(): BaseMessageModel? {
        // Returns the first row that is a BaseMessageModel and skips other row types, such as time
        // rows. Returns null when there is none, including for an empty list.
        val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2252,
                arrayOf<Class<*>>(), BaseMessageModel::class.java)
        if (patch.isSupported) {
            return patch.result as BaseMessageModel?
        }
        for (i in 0 until dataList.size) {
            if (dataList[i] is BaseMessageModel) {
                return dataList[i] as BaseMessageModel
            }
        }
        return null
    }

    /**
     * 最后一条消息
     */
    fun getLastMessage(): BaseMessageModel? {
        // Scans from the end and returns the newest BaseMessageModel row. checkTime relies on this
        // to measure the gap before a new message; null means no message row exists.
        val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2251,
                arrayOf<Class<*>>(), BaseMessageModel::class.java)
        if (patch.isSupported) {
            return patch.result as BaseMessageModel?
        }
        for (i in dataList.size - 1 downTo 0) {
            if (dataList[i] is BaseMessageModel) {
                return dataList[i] as BaseMessageModel
            }
        }
        return null
    }

    /**
     * 最后一条 uid 对应用户的消息
     */
    fun getPeerLastMessage(): BaseMessageModel? {
        // Returns the newest message row whose sender uid equals the uid field. A row with no user
        // info counts as uid 0, so while uid is still 0 such rows also match.
        val patch = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2253,
                arrayOf<Class<*>>(), BaseMessageModel::class.java)
        if (patch.isSupported) {
            return patch.result as BaseMessageModel?
        }
        for (i in dataList.size - 1 downTo 0) {
            val model = dataList[i]
            if (model is BaseMessageModel && (model.userMModel?.uid ?: 0L) == uid) {
                return dataList[i] as BaseMessageModel
            }
        }
        return null
    }

    /**
     * 插入本地发送的消息
     */
    fun insertLocalMessage(msgEntity: ChatMessageItemEntity) {
        // Turns an outgoing entity into a row with sendStatus 1 and the entity's sequence id, so
        // the later receipt methods can find it. The sender info is rebuilt with myNewPortrait as
        // the portrait.
        if (PatchProxy.proxy(arrayOf<Any?>(msgEntity), this, changeQuickRedirect, false, 2255,
                        arrayOf<Class<*>>(ChatMessageItemEntity::class.java), Void::class.java).isSupported) {
            return
        }
        // The time check runs before the append, so any time row it adds lands just above the new
        // message.
        checkTime(msgEntity)
        // Content type 1 builds a text row, 2 an image row, 120 a gift row and 121 an audio row.
        // Any other value adds no message row.
        when (msgEntity.contentType) {
            1 -> {
                val textModel = ChatTextModel(msgEntity.messageId)
                // Safe cast, used only for guard. The text itself comes from content.content,
                // whatever the content class is.
                val textContent = msgEntity.content as? TextContent
                textModel.text = msgEntity.content.content
                textModel.userMModel = msgEntity.userInfo
                // A fresh user info replaces the userInfo set just above. It keeps uid and nick
                // from the entity but takes the portrait from myNewPortrait, so the row shows the
                // current user's own portrait.
                val userEntity = NWImBaseUserInfoEntity()
                userEntity.portrait = myNewPortrait
                userEntity.uid = msgEntity.userInfo.uid
                userEntity.nick = msgEntity.userInfo.nick
                textModel.userMModel = userEntity
                // "== true" maps both a non-TextContent and a null guard to false.
                textModel.guard = textContent?.guard == true
                textModel.sendStatus = 1
                textModel.createTime = msgEntity.createTime
                // This sequence id is the only key that onSendSuccess, convertData, onSendFailed
                // and reSendSort use to find this row later.
                textModel.setSequenceId(msgEntity.sequenceId)
                dataList.add(textModel)
                // The row is the last item, so a single insert at size − 1 keeps the view in step.
                // Example: 9 rows before the add means an insert at 9.
                notifyItemInserted(dataList.size - 1)
            }
            2 -> {
                val imgModel = ImgModel(msgEntity.messageId)
                imgModel.img = msgEntity.content.content
                imgModel.userMModel = msgEntity.userInfo
                val userEntity = NWImBaseUserInfoEntity()
                userEntity.portrait = myNewPortrait
                userEntity.uid = msgEntity.userInfo.uid
                userEntity.nick = msgEntity.userInfo.nick
                imgModel.userMModel = userEntity
                imgModel.sendStatus = 1
                imgModel.createTime = msgEntity.createTime
                imgModel.setSequenceId(msgEntity.sequenceId)
                // Hard cast: an image entity must carry NWImageContent, or this throws after the
                // model is built but before it is added. The helper gets the model with all other
                // fields already set.
                ImImageHelper.fillImageInfo(msgEntity.content as NWImageContent, imgModel)
                dataList.add(imgModel)
                notifyItemInserted(dataList.size - 1)
            }
            120 -> {
                val giftModel = GiftImageModel(msgEntity.messageId)
                // Hard cast. Gift entities must carry GiftContent, and name, worth, iconUrl and
                // resource are copied with no defaults.
                val giftContent = msgEntity.content as GiftContent
                giftModel.name = giftContent.name
                giftModel.worth = giftContent.worth
                giftModel.iconUrl = giftContent.iconUrl
                giftModel.resource = giftContent.resource
                giftModel.userMModel = msgEntity.userInfo
                val userEntity = NWImBaseUserInfoEntity()
                userEntity.portrait = myNewPortrait
                userEntity.uid = msgEntity.userInfo.uid
                userEntity.nick = msgEntity.userInfo.nick
                giftModel.userMModel = userEntity
                giftModel.sendStatus = 1
                giftModel.createTime = msgEntity.createTime
                giftModel.setSequenceId(msgEntity.sequenceId)
                dataList.add(giftModel)
                notifyItemInserted(dataList.size - 1)
            }
            121 -> {
                val audioModel = ChatAudioModel(msgEntity.messageId)
                // Hard cast to AudioContent. A null guard becomes false.
                val audioContent = msgEntity.content as AudioContent
                audioModel.audioUrl = audioContent.audioUrl
                audioModel.audioFile = audioContent.audioFile
                audioModel.duration = audioContent.duration
                audioModel.guard = audioContent.guard ?: false
                audioModel.userMModel = msgEntity.userInfo
                val userEntity = NWImBaseUserInfoEntity()
                userEntity.portrait = myNewPortrait
                userEntity.uid = msgEntity.userInfo.uid
                userEntity.nick = msgEntity.userInfo.nick
                audioModel.userMModel = userEntity
                audioModel.sendStatus = 1
                audioModel.createTime = msgEntity.createTime
                audioModel.setSequenceId(msgEntity.sequenceId)
                dataList.add(audioModel)
                // The audio row is appended first. When the message id is not -1 and the duration
                // is positive, deleteAudioRecognize then removes the -1 placeholder rows, trims
                // trailing time rows and does a full refresh, so the single insert below is
                // skipped. A -1 id or a zero duration takes the normal insert path.
                if (msgEntity.messageId != -1L && audioContent.duration.toInt() > 0) {
                    deleteAudioRecognize()
                    return
                }
                notifyItemInserted(dataList.size - 1)
            }
        }
    }

    /**
     * 在顶部插入新消息
     */
    fun insertTopNewMessage(data: List<BaseRecyclerModel>?) {
        // Prepends a batch. Empty input changes nothing. When the adapter already has rows, the
        // batch goes in at index 0; otherwise it is simply added. Either way, positions 0 to n − 1
        // are reported as inserted.
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2260,
                        arrayOf<Class<*>>(List::class.java), Void::class.java).isSupported) {
            return
        }
        if (!CollectionUtils.isEmpty(data)) {
            val newData = data!!
            // Example: 20 existing rows and 5 new ones. The new rows take indices 0 to 4, the old
            // rows move to 5 to 24, and notifyItemRangeInserted(0, 5) tells the view exactly that.
            if (dataList != null && !dataList.isNullOrEmpty()) {
                val size = dataList.size
                IkLog.info("KK", "消息adapter加载新数据:" + dataList.size + ",新增数据:" + newData.size)
                dataList.addAll(0, newData)
                notifyItemRangeInserted(0, newData.size)
                return
            }
            // With an empty adapter, adding the batch and inserting at 0 give the same positions
            // as the prepend path.
            dataList.addAll(newData)
            notifyItemRangeInserted(0, newData.size)
        }
    }

    /**
     * 加载更多(插入到顶部)
     */
    fun onFetchMore(data: List<BaseRecyclerModel>?) {
        // Loads older history into the top of the list. Empty input changes nothing. The batch
        // keeps its own order at indices 0 to n − 1, and the existing rows shift down by n.
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2249,
                        arrayOf<Class<*>>(List::class.java), Void::class.java).isSupported) {
            return
        }
        if (!CollectionUtils.isEmpty(data)) {
            val newData = data!!
            IkLog.info("KK", "消息adapter加载更多数据:" + dataList.size + ",新增数据:" + newData.size)
            dataList.addAll(0, newData)
            notifyItemRangeInserted(0, newData.size)
        }
    }

    /**
     * 加载更多(追加到末尾)
     */
    fun onFetchNewMore(data: List<BaseRecyclerModel>?) {
        // Appends a batch after the current rows. The old size is captured before addAll, because
        // it is the first new index. Example: 10 rows plus 3 gives notifyItemRangeInserted(10, 3),
        // which covers indices 10 to 12.
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2250,
                        arrayOf<Class<*>>(List::class.java), Void::class.java).isSupported) {
            return
        }
        if (!CollectionUtils.isEmpty(data)) {
            val newData = data!!
            IkLog.info("KK", "消息adapter加载更多数据:" + dataList.size + ",新增数据:" + newData.size)
            val size = dataList.size
            dataList.addAll(newData)
            notifyItemRangeInserted(size, newData.size)
        }
    }

    /**
     * 新消息(追加到末尾)
     */
    fun onNewMessage(data: List<BaseRecyclerModel>?) {
        // Appends incoming messages. With existing rows, the insert starts at the old size; with
        // an empty adapter it starts at 0, which is the same number. Empty input changes nothing.
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 2259,
                        arrayOf<Class<*>>(List::class.java), Void::class.java).isSupported) {
            return
        }
        if (!CollectionUtils.isEmpty(data)) {
            val newData = data!!
            if (dataList != null && !dataList.isNullOrEmpty()) {
                val size = dataList.size
                IkLog.info("KK", "消息adapter加载新数据:" + dataList.size + ",新增数据:" + newData.size)
                dataList.addAll(newData)
                notifyItemRangeInserted(size, newData.size)
                return
            }
            dataList.addAll(newData)
            notifyItemRangeInserted(0, newData.size)
        }
    }

    /**
     * Stores the callback that customer-service and server-system holders call with a content URL.
     * Holders read the field at click time, so setting it after rows exist still works, and while
     * it is null a click does nothing.
     */
    fun setOnDownloadClickListener(listener: (contentUrl: String) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 2247,
                        arrayOf<Class<*>>(Function1::class.java), Void::class.java).isSupported) {
            return
        }
        onDownloadClickListener = listener
    }

    /**
     * Stores the callback shared by the my/other normal-system and free-message-tip holders. It is
     * read when clicked, so a late set still reaches holders that already exist.
     */
    fun setOnRechargeClickListener(listener: () -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 2246,
                        arrayOf<Class<*>>(Function0::class.java), Void::class.java).isSupported) {
            return
        }
        onRechargeClickListener = listener
    }

    /**
     * Stores the callback used by both my-side and other-side video holders. It is read at click
     * time, and a null listener makes the click a no-op.
     */
    fun setOnVideoClickListener(listener: () -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 2245,
                        arrayOf<Class<*>>(Function0::class.java), Void::class.java).isSupported) {
            return
        }
        onVideoClickListener = listener
    }

    /**
     * Only the two group-chat other-side holders, image and text, forward a user model here.
     * Single-chat rows never call it.
     */
    fun setPortraitClickListener(listener: (userModel: NWImBaseUserInfoEntity) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 2248,
                        arrayOf<Class<*>>(Function1::class.java), Void::class.java).isSupported) {
            return
        }
        portraitClickListener = listener
    }

    /**
     * The my-side text, image, gift and audio holders pass content and localId here. It is read
     * per click, so a listener replaced later takes effect at once.
     */
    fun setResendListener(listener: (content: String, localId: Long) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 2244,
                        arrayOf<Class<*>>(Function2::class.java), Void::class.java).isSupported) {
            return
        }
        onResendListener = listener
    }

    /**
     *  群聊 - 他人消息
     */
    private fun registerGroupOtherMsg() {
        // Registers the group-chat rows sent by others. ChatImgModel and GroupChatTextModel each
        // get a view and a holder that forwards portrait clicks. onRegisterWithType calls it after
        // the single-chat registrations.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2242,
                        arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        registerItemType(
                ChatImgModel::class.java,
                Companion::createGroupOtherImgView,
                { createGroupOtherImgPresenter(this, it) }
        )
        registerItemType(
                GroupChatTextModel::class.java,
                Companion::createGroupOthersMsgView,
                { createGroupOthersMsgPresenter(this, it) }
        )
    }

    /**
     * 单聊 - 他人消息
     */
    private fun registerSingleOtherMsg() {
        // Registers the single-chat rows sent by others, each under a model class distinct from
        // its my-side twin. Holders for video, server-system, normal-system, free-tip and
        // customer-service rows capture the adapter to reach its listener fields; the rest are
        // built from the view alone.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2243,
                        arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        /**
         * 文字消息
         */
        registerItemType(
                ChatTextIdModel::class.java,
                { ItemOthersMsgModelView.create(it) },
                Companion::createOthersMsgPresenter
        )


        /**
         * 图片消息
         */
        registerItemType(
                ImgModelVariant::class.java,
                Companion::createOtherImgView,
                { OtherImageHolder(it) }
        )


        /**
         * 礼物消息
         */
        registerItemType(
                GiftImageModelAlt::class.java,
                Companion::createOtherGiftView,
                { OtherGiftViewHolder(it) }
        )


        /**
         * 音频消息
         */
        registerItemType(
                ChatAudioTimedModel::class.java,
                Companion::createOtherAudioView,
                { ItemOtherAudioPresenter(it) }
        )


        /**
         * 视频消息
         */
        registerItemType(
                ChatVideoIdModel::class.java,
                Companion::createOtherVideoView,
                { createOtherVideoPresenter(this, it) }
        )


        /**
         * 服务端系统消息
         */
        registerItemType(
                ServerSystemModel::class.java,
                Companion::createOtherServerSystemView,
                { createOtherServerSystemPresenter(this, it) }
        )


        /**
         * 在线提醒
         */
        registerItemType(
                OnlineReminderModel::class.java,
                Companion::createOtherOnlineReminderView,
                { OnlineReminderViewHolder(it) }
        )


        /**
         * 警告
         */
        registerItemType(
                StrikeModelVariant::class.java,
                Companion::createOtherStrikeView,
                { OtherStrikeViewHolder(it) }
        )


        /**
         * 普通系统消息
         */
        registerItemType(
                NormalSystemModelVariant::class.java,
                Companion::createOtherNormalSystemView,
                { createOtherNormalSystemPresenter(this, it) }
        )


        /**
         * 免费消息提示
         */
        registerItemType(
                ChatFreeTipModelAlt::class.java,
                Companion::createOtherFreeMsgTipView,
                { createOtherFreeMsgTipPresenter(this, it) }
        )


        /**
         * 守护提示
         */
        registerItemType(
                FreeMsgTipVariant::class.java,
                Companion::createOtherGuardTipView,
                Companion::createOtherGuardTipPresenter
        )


        /**
         * 系统提示
         */
        registerItemType(
                SystemTipModelVariant::class.java,
                Companion::createOtherSystemTipView,
                Companion::createOtherSystemTipPresenter
        )


        /**
         * 客服消息
         */
        registerItemType(
                ChatSystemModelAlt::class.java,
                Companion::createOtherCustomerServiceView,
                { createOtherCustomerServicePresenter(this, it) }
        )


        /**
         * 动作消息
         */
        registerItemType(
                ChatActionsModelAlt::class.java,
                Companion::createOthersActionsView,
                Companion::createOthersActionsPresenter
        )


        /**
         * 富文本
         */
        registerItemType(
                ImChatRichTextModel::class.java,
                Companion::createRichTextView,
                Companion::createRichTextPresenter
        )

    }


    /**
     * Calls super first and then registers the 13 my-side model classes, the single-chat and
     * group-chat other-side sets, and finally the time row. The type argument is used only in the
     * super call here.
     */
    override fun onRegisterWithType(type: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(type), this, changeQuickRedirect, false, 2241,
                        arrayOf<Class<*>>(Int::class.javaObjectType), Void::class.java).isSupported) {
            return
        }
        // The base registration runs before this class adds its own, so these pairings are added
        // on top of whatever CommonAdapter registers for the type.
        super.onRegisterWithType(type)
        /**
         * 文字消息
         */
        registerItemType(
                ChatTextModel::class.java,
                Companion::createMyMsgView,
                { createMyMsgPresenter(this, it) },
        )


        /**
         * 图片
         */
        registerItemType(
                ImgModel::class.java,
                Companion::createMyImgView,
                { createMyImgPresenter(this, it) }
        )


        /**
         * 礼物
         */
        registerItemType(
                GiftImageModel::class.java,
                Companion::createMyGiftView,
                { createMyGiftPresenter(this, it) },
        )


        /**
         * 音频
         */
        registerItemType(
                ChatAudioModel::class.java,
                Companion::createMyAudioView,
                { createMyAudioPresenter(this, it) },
        )


        /**
         * 视频
         */
        registerItemType(
                ChatVideoModel::class.java,
                Companion::createMyVideoView,
                { createMyVideoPresenter(this, it) },
        )


        /**
         * 警告
         */
        registerItemType(
                StrikeModel::class.java,
                Companion::createMyStrikeView,
                { MyStrikeViewHolder(it) }
        )


        /**
         * 普通系统消息
         */
        registerItemType(
                NormalSystemModel::class.java,
                Companion::createMyNormalSystemView,
                { createMyNormalSystemPresenter(this, it) }
        )


        /**
         * 免费消息提示
         */
        registerItemType(
                ChatFreeTipModel::class.java,
                Companion::createMyFreeMsgTipView,
                { createMyFreeMsgTipPresenter(this, it) },
        )


        /**
         * 守护
         */
        registerItemType(
                FreeMsgTip::class.java,
                Companion::createMyGuardTipView,
                Companion::createMyGuardTipPresenter,
        )


        /**
         * 系统提示
         */
        registerItemType(
                SystemTipModel::class.java,
                Companion::createMySystemTipView,
                Companion::createMySystemTipPresenter,
        )


        /**
         * 打招呼
         */
        registerItemType(
                SayHelloTipModel::class.java,
                Companion::createSayHelloTipView,
                Companion::createSayHelloTipPresenter
        )


        /**
         * 客服消息
         */
        registerItemType(
                ChatSystemModel::class.java,
                Companion::createMyCustomerServiceView,
                { createMyCustomerServicePresenter(this, it) }
        )


        /**
         * 动作消息
         */
        registerItemType(
                ChatActionsModel::class.java,
                Companion::createMyActionsView,
                Companion::createMyActionsPresenter
        )


        /**
         * 单聊 - 他人消息
         */
        registerSingleOtherMsg()


        /**
         * 群聊 - 他人消息
         */
        registerGroupOtherMsg()


        /**
         * 时间条目
         */
        registerItemType(
                ImChatTimeStampModel::class.java,
                Companion::createImChatSysView,
                { SystemMsgHolder(it) }
        )
    }

    /**
     * Holds the factories used in registerItemType. View factories inflate through each view's
     * create, and holder factories take the adapter where they must reach its listener fields or
     * user values.
     */
    companion object {
        /**
         * Kept static and exposed as a plain field, so instance methods and companion factories
         * all pass the same redirect to PatchProxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // 仅刷新发送状态时使用的 payload
        const val sendStatusPayloadKey = "payload_send_status"

        /**
         * Builds the my-side text row view from the parent ViewGroup. Like every view factory
         * here, it returns the proxy's result instead when the proxy handles the call.
         */
        fun createMyMsgView(group: ViewGroup): ItemMyMsgModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2267,
                    arrayOf(ViewGroup::class.java),
                    ItemMyMsgModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyMsgModelView
            }

            return ItemMyMsgModelView.create(group)
        }

        /**
         * Wraps the resend callback in a lambda that reads adapter.onResendListener on each
         * resend. A listener set after the holder exists is still used, and a null one does
         * nothing.
         */
        fun createMyMsgPresenter(
                adapter: ImChatAdapter,
                view: ItemMyMsgModelView
        ): MyMsgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2268,
                    arrayOf(ImChatAdapter::class.java, ItemMyMsgModelView::class.java),
                    MyMsgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyMsgHolder
            }

            // The content and localId that MyMsgHolder supplies are passed on unchanged. How it
            // fills them is up to the holder.
            return MyMsgHolder(view) { content, localId -> adapter.onResendListener?.invoke(content, localId) }
        }

        /**
         * Builds the my-side image row view.
         */
        fun createMyImgView(group: ViewGroup): ItemMyImgModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2269,
                    arrayOf(ViewGroup::class.java),
                    ItemMyImgModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyImgModelView
            }

            return ItemMyImgModelView.create(group)
        }

        /**
         * The image holder gets the same deferred resend forwarding as the text holder.
         */
        fun createMyImgPresenter(
                adapter: ImChatAdapter,
                view: ItemMyImgModelView
        ): MyImgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2270,
                    arrayOf(ImChatAdapter::class.java, ItemMyImgModelView::class.java),
                    MyImgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyImgHolder
            }

            return MyImgHolder(view) { content, localId -> adapter.onResendListener?.invoke(content, localId) }
        }

        /**
         * Builds the my-side gift row view.
         */
        fun createMyGiftView(group: ViewGroup): ItemMyGiftModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2271,
                    arrayOf(ViewGroup::class.java),
                    ItemMyGiftModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyGiftModelView
            }

            return ItemMyGiftModelView.create(group)
        }

        /**
         * The gift holder forwards resend requests to onResendListener, read at call time.
         */
        fun createMyGiftPresenter(
                adapter: ImChatAdapter,
                view: ItemMyGiftModelView
        ): MyGiftViewHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2272,
                    arrayOf(ImChatAdapter::class.java, ItemMyGiftModelView::class.java),
                    MyGiftViewHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyGiftViewHolder
            }

            return MyGiftViewHolder(view) { content, localId -> adapter.onResendListener?.invoke(content, localId) }
        }

        /**
         * Builds the my-side audio row view.
         */
        fun createMyAudioView(group: ViewGroup): ItemMyAudioModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2273,
                    arrayOf(ViewGroup::class.java),
                    ItemMyAudioModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyAudioModelView
            }

            return ItemMyAudioModelView.create(group)
        }

        /**
         * Audio resends reach the same onResendListener as text, image and gift, with the content
         * and localId the holder provides.
         */
        fun createMyAudioPresenter(
                adapter: ImChatAdapter,
                view: ItemMyAudioModelView
        ): ItemMyAudioPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2274,
                    arrayOf(ImChatAdapter::class.java, ItemMyAudioModelView::class.java),
                    ItemMyAudioPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyAudioPresenter
            }

            return ItemMyAudioPresenter(view) { content, localId -> adapter.onResendListener?.invoke(content, localId) }
        }

        /**
         * Builds the my-side video row view.
         */
        fun createMyVideoView(group: ViewGroup): ItemMyVideoModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2275,
                    arrayOf(ViewGroup::class.java),
                    ItemMyVideoModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyVideoModelView
            }

            return ItemMyVideoModelView.create(group)
        }

        /**
         * uid, nick and portrait are read now and passed by value, so later changes to those
         * fields do not reach this holder. Null nick and portrait become empty strings. Only the
         * click callback is deferred.
         */
        fun createMyVideoPresenter(
                adapter: ImChatAdapter,
                view: ItemMyVideoModelView
        ): MyVideoMsgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2276,
                    arrayOf(ImChatAdapter::class.java, ItemMyVideoModelView::class.java),
                    MyVideoMsgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyVideoMsgHolder
            }

            return MyVideoMsgHolder(
                    view, adapter.uid, adapter.nick ?: "",
                    adapter.portrait ?: ""
            ) { adapter.onVideoClickListener?.invoke() }
        }

        /**
         * Builds the my-side strike row view. Its holder, MyStrikeViewHolder, is built right in
         * the registration from the view alone.
         */
        fun createMyStrikeView(group: ViewGroup): ItemMyStrikeModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2277,
                    arrayOf(ViewGroup::class.java),
                    ItemMyStrikeModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyStrikeModelView
            }

            return ItemMyStrikeModelView.create(group)
        }

        /**
         * Builds the my-side normal-system row view.
         */
        fun createMyNormalSystemView(group: ViewGroup): ItemMyNormalSystemModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2278,
                    arrayOf(ViewGroup::class.java),
                    ItemMyNormalSystemModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyNormalSystemModelView
            }

            return ItemMyNormalSystemModelView.create(group)
        }

        /**
         * Normal-system rows forward their click to onRechargeClickListener, which is read when
         * the click happens.
         */
        fun createMyNormalSystemPresenter(
                adapter: ImChatAdapter,
                view: ItemMyNormalSystemModelView
        ): MyNormalSystemViewHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2279,
                    arrayOf(ImChatAdapter::class.java, ItemMyNormalSystemModelView::class.java),
                    MyNormalSystemViewHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyNormalSystemViewHolder
            }

            return MyNormalSystemViewHolder(view) { adapter.onRechargeClickListener?.invoke() }
        }

        /**
         * Builds the my-side free-message-tip row view.
         */
        fun createMyFreeMsgTipView(group: ViewGroup): ItemMyFreeMsgTipModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2280,
                    arrayOf(ViewGroup::class.java),
                    ItemMyFreeMsgTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyFreeMsgTipModelView
            }

            return ItemMyFreeMsgTipModelView.create(group)
        }

        /**
         * Free-message tips share the recharge callback with normal-system rows, so one
         * setOnRechargeClickListener call serves both.
         */
        fun createMyFreeMsgTipPresenter(
                adapter: ImChatAdapter,
                view: ItemMyFreeMsgTipModelView
        ): ItemMyFreeMsgTipPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2281,
                    arrayOf(ImChatAdapter::class.java, ItemMyFreeMsgTipModelView::class.java),
                    ItemMyFreeMsgTipPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyFreeMsgTipPresenter
            }

            return ItemMyFreeMsgTipPresenter(view) { adapter.onRechargeClickListener?.invoke() }
        }

        /**
         * Builds the view that the registration pairs with FreeMsgTip rows on the my side.
         */
        fun createMyGuardTipView(group: ViewGroup): ItemMyGuardTipModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2282,
                    arrayOf(ViewGroup::class.java),
                    ItemMyGuardTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyGuardTipModelView
            }

            return ItemMyGuardTipModelView.create(group)
        }

        /**
         * Takes only the view and needs no adapter, because this holder forwards no callbacks.
         */
        fun createMyGuardTipPresenter(view: ItemMyGuardTipModelView): MyGuardTipHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2283,
                    arrayOf(ItemMyGuardTipModelView::class.java),
                    MyGuardTipHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyGuardTipHolder
            }

            return MyGuardTipHolder(view)
        }

        /**
         * Builds the my-side system-tip row view.
         */
        fun createMySystemTipView(group: ViewGroup): ItemMySystemTipModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2284,
                    arrayOf(ViewGroup::class.java),
                    ItemMySystemTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMySystemTipModelView
            }

            return ItemMySystemTipModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createMySystemTipPresenter(view: ItemMySystemTipModelView): MySystemTipHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2285,
                    arrayOf(ItemMySystemTipModelView::class.java),
                    MySystemTipHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as MySystemTipHolder
            }

            return MySystemTipHolder(view)
        }

        /**
         * Builds the say-hello tip view. This row type has no other-side registration.
         */
        fun createSayHelloTipView(group: ViewGroup): SayHelloTipModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2286,
                    arrayOf(ViewGroup::class.java),
                    SayHelloTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as SayHelloTipModelView
            }

            return SayHelloTipModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createSayHelloTipPresenter(view: SayHelloTipModelView): SayHelloTipPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2287,
                    arrayOf(SayHelloTipModelView::class.java),
                    SayHelloTipPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as SayHelloTipPresenter
            }

            return SayHelloTipPresenter(view)
        }

        /**
         * Builds the my-side customer-service row view.
         */
        fun createMyCustomerServiceView(group: ViewGroup): ItemMyCustomerServiceSystemModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2288,
                    arrayOf(ViewGroup::class.java),
                    ItemMyCustomerServiceSystemModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyCustomerServiceSystemModelView
            }

            return ItemMyCustomerServiceSystemModelView.create(group)
        }

        /**
         * Customer-service rows forward a URL string to onDownloadClickListener when a download is
         * triggered. The listener is looked up at that moment.
         */
        fun createMyCustomerServicePresenter(
                adapter: ImChatAdapter,
                view: ItemMyCustomerServiceSystemModelView
        ): ItemMyCustomerServiceSystemPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2289,
                    arrayOf(ImChatAdapter::class.java, ItemMyCustomerServiceSystemModelView::class.java),
                    ItemMyCustomerServiceSystemPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyCustomerServiceSystemPresenter
            }

            // "it" is the URL string the holder supplies, passed through unchanged. While no
            // listener is set, nothing happens.
            return ItemMyCustomerServiceSystemPresenter(view) { adapter.onDownloadClickListener?.invoke(it) }
        }

        /**
         * Builds the my-side actions row view.
         */
        fun createMyActionsView(group: ViewGroup): ItemMyActionsModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2290,
                    arrayOf(ViewGroup::class.java),
                    ItemMyActionsModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemMyActionsModelView
            }

            return ItemMyActionsModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createMyActionsPresenter(view: ItemMyActionsModelView): MyActionsPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2291,
                    arrayOf(ItemMyActionsModelView::class.java),
                    MyActionsPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as MyActionsPresenter
            }

            return MyActionsPresenter(view)
        }

        /**
         * Builds the view for time rows. It is paired with SystemMsgHolder, so it renders the
         * ImChatTimeStampModel rows made by addTimeStamp and addtime.
         */
        fun createImChatSysView(group: ViewGroup): ImChatSysModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2292,
                    arrayOf(ViewGroup::class.java),
                    ImChatSysModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ImChatSysModelView
            }

            return ImChatSysModelView.create(group)
        }

        /**
         * Builds the group-chat image view for others' ChatImgModel rows.
         */
        fun createGroupOtherImgView(group: ViewGroup): ItemGroupOtherImgModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2293,
                    arrayOf(ViewGroup::class.java),
                    ItemGroupOtherImgModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemGroupOtherImgModelView
            }

            return ItemGroupOtherImgModelView.create(group)
        }

        /**
         * Forwards the tapped user's info to portraitClickListener at tap time. While no listener
         * is set, a tap does nothing.
         */
        fun createGroupOtherImgPresenter(
                adapter: ImChatAdapter,
                view: ItemGroupOtherImgModelView
        ): GroupOtherImgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2294,
                    arrayOf(ImChatAdapter::class.java, ItemGroupOtherImgModelView::class.java),
                    GroupOtherImgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as GroupOtherImgHolder
            }

            return GroupOtherImgHolder(view) { adapter.portraitClickListener?.invoke(it) }
        }

        /**
         * Builds the group-chat text view for others' GroupChatTextModel rows.
         */
        fun createGroupOthersMsgView(group: ViewGroup): ItemGroupOthersMsgModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2295,
                    arrayOf(ViewGroup::class.java),
                    ItemGroupOthersMsgModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemGroupOthersMsgModelView
            }

            return ItemGroupOthersMsgModelView.create(group)
        }

        /**
         * Same portrait forwarding as the group image holder, so one setPortraitClickListener call
         * covers both group row types.
         */
        fun createGroupOthersMsgPresenter(
                adapter: ImChatAdapter,
                view: ItemGroupOthersMsgModelView
        ): GroupOthersMsgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2296,
                    arrayOf(ImChatAdapter::class.java, ItemGroupOthersMsgModelView::class.java),
                    GroupOthersMsgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as GroupOthersMsgHolder
            }

            return GroupOthersMsgHolder(view) { adapter.portraitClickListener?.invoke(it) }
        }

        /**
         * Holder for others' single-chat text rows. Its view is made inline in the registration
         * through ItemOthersMsgModelView.create, not by a companion factory.
         */
        fun createOthersMsgPresenter(view: ItemOthersMsgModelView): OtherTextMsgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2297,
                    arrayOf(ItemOthersMsgModelView::class.java),
                    OtherTextMsgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as OtherTextMsgHolder
            }

            return OtherTextMsgHolder(view)
        }

        /**
         * Builds the view for others' image rows. OtherImageHolder is built inline from the view
         * alone.
         */
        fun createOtherImgView(group: ViewGroup): ItemOtherImgModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2298,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherImgModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherImgModelView
            }

            return ItemOtherImgModelView.create(group)
        }

        /**
         * Builds the view for others' gift rows. OtherGiftViewHolder takes no adapter callbacks.
         */
        fun createOtherGiftView(group: ViewGroup): ItemOtherGiftModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2299,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherGiftModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherGiftModelView
            }

            return ItemOtherGiftModelView.create(group)
        }

        /**
         * Builds the view for others' audio rows. ItemOtherAudioPresenter is built from the view
         * alone.
         */
        fun createOtherAudioView(group: ViewGroup): ItemOtherAudioModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2300,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherAudioModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherAudioModelView
            }

            return ItemOtherAudioModelView.create(group)
        }

        /**
         * Builds the view for others' video rows.
         */
        fun createOtherVideoView(group: ViewGroup): ItemOtherVideoModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2301,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherVideoModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherVideoModelView
            }

            return ItemOtherVideoModelView.create(group)
        }

        /**
         * Unlike the my-side video holder, this one gets no uid, nick or portrait, only the
         * deferred video-click callback.
         */
        fun createOtherVideoPresenter(
                adapter: ImChatAdapter,
                view: ItemOtherVideoModelView
        ): OtherVideoMsgHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2302,
                    arrayOf(ImChatAdapter::class.java, ItemOtherVideoModelView::class.java),
                    OtherVideoMsgHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as OtherVideoMsgHolder
            }

            return OtherVideoMsgHolder(view) { adapter.onVideoClickListener?.invoke() }
        }

        /**
         * Builds the view for server-system rows, which are registered only on the other side.
         */
        fun createOtherServerSystemView(group: ViewGroup): ItemOtherServerSystemModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2303,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherServerSystemModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherServerSystemModelView
            }

            return ItemOtherServerSystemModelView.create(group)
        }

        /**
         * Server-system rows share onDownloadClickListener with the customer-service rows and pass
         * the holder's string through unchanged.
         */
        fun createOtherServerSystemPresenter(
                adapter: ImChatAdapter,
                view: ItemOtherServerSystemModelView
        ): ItemOtherServerSystemPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2304,
                    arrayOf(ImChatAdapter::class.java, ItemOtherServerSystemModelView::class.java),
                    ItemOtherServerSystemPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherServerSystemPresenter
            }

            return ItemOtherServerSystemPresenter(view) { adapter.onDownloadClickListener?.invoke(it) }
        }

        /**
         * Builds the online-reminder view. OnlineReminderViewHolder is built inline without
         * adapter callbacks.
         */
        fun createOtherOnlineReminderView(group: ViewGroup): ItemOtherOnlineReminderModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2305,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherOnlineReminderModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherOnlineReminderModelView
            }

            return ItemOtherOnlineReminderModelView.create(group)
        }

        /**
         * Builds the view for others' strike rows, paired with OtherStrikeViewHolder from the view
         * alone.
         */
        fun createOtherStrikeView(group: ViewGroup): ItemOtherStrikeModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2306,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherStrikeModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherStrikeModelView
            }

            return ItemOtherStrikeModelView.create(group)
        }

        /**
         * Builds the view for others' normal-system rows.
         */
        fun createOtherNormalSystemView(group: ViewGroup): ItemOtherNormalSystemModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2307,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherNormalSystemModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherNormalSystemModelView
            }

            return ItemOtherNormalSystemModelView.create(group)
        }

        /**
         * Routes the click to the same recharge callback as the my-side normal-system holder.
         */
        fun createOtherNormalSystemPresenter(
                adapter: ImChatAdapter,
                view: ItemOtherNormalSystemModelView
        ): OtherNormalSystemViewHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2308,
                    arrayOf(ImChatAdapter::class.java, ItemOtherNormalSystemModelView::class.java),
                    OtherNormalSystemViewHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as OtherNormalSystemViewHolder
            }

            return OtherNormalSystemViewHolder(view) { adapter.onRechargeClickListener?.invoke() }
        }

        /**
         * Builds the view for others' free-message-tip rows.
         */
        fun createOtherFreeMsgTipView(group: ViewGroup): ItemOtherFreeMsgTipModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2309,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherFreeMsgTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherFreeMsgTipModelView
            }

            return ItemOtherFreeMsgTipModelView.create(group)
        }

        /**
         * Uses the recharge callback too, so both sides' free tips and normal-system rows end in
         * one listener.
         */
        fun createOtherFreeMsgTipPresenter(
                adapter: ImChatAdapter,
                view: ItemOtherFreeMsgTipModelView
        ): ItemOtherFreeMsgTipPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2310,
                    arrayOf(ImChatAdapter::class.java, ItemOtherFreeMsgTipModelView::class.java),
                    ItemOtherFreeMsgTipPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherFreeMsgTipPresenter
            }

            return ItemOtherFreeMsgTipPresenter(view) { adapter.onRechargeClickListener?.invoke() }
        }

        /**
         * Builds the view that the registration pairs with FreeMsgTipVariant rows.
         */
        fun createOtherGuardTipView(group: ViewGroup): ItemOtherGuardTipModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2311,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherGuardTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherGuardTipModelView
            }

            return ItemOtherGuardTipModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createOtherGuardTipPresenter(view: ItemOtherGuardTipModelView): ChatGuardOtherHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2312,
                    arrayOf(ItemOtherGuardTipModelView::class.java),
                    ChatGuardOtherHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as ChatGuardOtherHolder
            }

            return ChatGuardOtherHolder(view)
        }

        /**
         * Builds the view for others' system-tip rows.
         */
        fun createOtherSystemTipView(group: ViewGroup): ItemOtherSystemTipModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2313,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherSystemTipModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherSystemTipModelView
            }

            return ItemOtherSystemTipModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createOtherSystemTipPresenter(view: ItemOtherSystemTipModelView): OtherSystemTipHolder {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2314,
                    arrayOf(ItemOtherSystemTipModelView::class.java),
                    OtherSystemTipHolder::class.java
            )
            if (patch.isSupported) {
                return patch.result as OtherSystemTipHolder
            }

            return OtherSystemTipHolder(view)
        }

        /**
         * Builds the view for others' customer-service rows.
         */
        fun createOtherCustomerServiceView(group: ViewGroup): ItemOtherCustomerServiceSystemModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2315,
                    arrayOf(ViewGroup::class.java),
                    ItemOtherCustomerServiceSystemModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherCustomerServiceSystemModelView
            }

            return ItemOtherCustomerServiceSystemModelView.create(group)
        }

        /**
         * Forwards the string the holder supplies to onDownloadClickListener, looked up at click
         * time, as on the my side.
         */
        fun createOtherCustomerServicePresenter(
                adapter: ImChatAdapter,
                view: ItemOtherCustomerServiceSystemModelView
        ): ItemOtherCustomerServiceSystemPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(adapter, view),
                    null, changeQuickRedirect, true, 2316,
                    arrayOf(ImChatAdapter::class.java, ItemOtherCustomerServiceSystemModelView::class.java),
                    ItemOtherCustomerServiceSystemPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOtherCustomerServiceSystemPresenter
            }

            return ItemOtherCustomerServiceSystemPresenter(view) { adapter.onDownloadClickListener?.invoke(it) }
        }

        /**
         * Builds the view for others' actions rows.
         */
        fun createOthersActionsView(group: ViewGroup): ItemOthersActionsModelView {

            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2317,
                    arrayOf(ViewGroup::class.java),
                    ItemOthersActionsModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemOthersActionsModelView
            }

            return ItemOthersActionsModelView.create(group)
        }

        /**
         * A view-only holder with no adapter callbacks.
         */
        fun createOthersActionsPresenter(view: ItemOthersActionsModelView): OthersActionsPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2318,
                    arrayOf(ItemOthersActionsModelView::class.java),
                    OthersActionsPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as OthersActionsPresenter
            }

            return OthersActionsPresenter(view)
        }

        /**
         * Builds the rich-text view. ImChatRichTextModel is registered only in the other-side
         * single-chat set.
         */
        fun createRichTextView(group: ViewGroup): ItemRichTextModelView {
            val patch = PatchProxy.proxy(
                    arrayOf(group),
                    null, changeQuickRedirect, true, 2319,
                    arrayOf(ViewGroup::class.java),
                    ItemRichTextModelView::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemRichTextModelView
            }

            return ItemRichTextModelView.create(group)
        }

        /**
         * A view-only holder; rich-text rows forward nothing to the adapter's listeners.
         */
        fun createRichTextPresenter(view: ItemRichTextModelView): ItemRichTextPresenter {
            val patch = PatchProxy.proxy(
                    arrayOf(view),
                    null, changeQuickRedirect, true, 2320,
                    arrayOf(ItemRichTextModelView::class.java),
                    ItemRichTextPresenter::class.java
            )
            if (patch.isSupported) {
                return patch.result as ItemRichTextPresenter
            }

            return ItemRichTextPresenter(view)
        }
    }
}
