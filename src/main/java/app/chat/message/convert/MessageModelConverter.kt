/*
 * Turns a batch of stored chat conversation records into the ordered list of row models that a
 * message list shows, with time divider rows placed between them. convertMessages sorts the
 * records newest first and then walks them in neighbouring pairs. For each pair, addMessageModels
 * maps a record to at most one row, picked by sender side, contentType and conversationType, and
 * addGapDivider adds a time row when the two records lie at least five minutes apart. setImageSize
 * sizes image rows from a screen-based width that the companion computes once. The converter keeps
 * no per-call state, so one shared instance serves every batch.
 */
package app.chat.message.convert

import app.media.TimeHelper
import app.im.base.ConversationListBean
import app.dalmelia.chat.actions.model.ChatActionsModel
import app.dalmelia.chat.actions.model.ChatActionsModelAlt
import app.dalmelia.chat.audio.model.ChatAudioTimedModel
import app.dalmelia.chat.tip.model.ChatFreeTipModel
import app.dalmelia.chat.tip.model.ChatFreeTipModelAlt
import app.dalmelia.chat.gift.model.GiftImageModel
import app.dalmelia.chat.gift.model.GiftImageModelAlt
import app.im.freemsgtip.FreeMsgTip
import app.im.freemsgtip.FreeMsgTipVariant
import app.im.img.ImgModel
import app.im.img.ImgModelVariant
import app.im.payload.LabeledRef
import app.im.normalsystem.NormalSystemModel
import app.im.normalsystem.NormalSystemModelVariant
import app.im.onlinereminder.OnlineReminderModel
import app.im.serversystem.ServerSystemModel
import app.dalmelia.chat.system.model.ChatSystemModel
import app.dalmelia.chat.system.model.ChatSystemModelAlt
import app.im.strike.StrikeModel
import app.im.strike.StrikeModelVariant
import app.im.systemtip.SystemTipModel
import app.im.systemtip.SystemTipModelVariant
import h.h0.a.q0.i.k4.model.text.ChatTextIdModel
import h.h0.a.q0.i.k4.model.video.ChatVideoIdModel
import h.h0.a.q0.i.k4.model.video.ChatVideoModel as ChatVideoSendModel
import app.dalmelia.model.giftimg.GiftImgSecondModel
import app.dalmelia.model.chatimg.ChatImgModel
import app.dalmelia.model.reminder.ChatOnlineReminderModel
import app.dalmelia.model.system.ChatServerSystemModel
import app.dalmelia.model.strike.ChatStrikeModel
import h.h0.a.q0.i.k4.model.video.ChatVideoIdModel as ChatVideoModel
import app.support.AppContext
import app.ui.base.message.MessageItem
import app.util.DisplayUtils
import app.device.CollectionUtils
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.richtext.ImChatRichTextModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.sayhello.SayHelloTipModel
import com.garnevio.xiangyue.imbizcomponent.messagecontent.ActionsContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.CustomerServiceContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.FreeMsgTipContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GuardMsgTipContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.NormalSystemContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.OnlineReminderContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.RichTextContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SayHelloTipContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.StrikeContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SystemServiceContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SystemTipContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.VideoContent
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatAudioModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatImgModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatOnlineReminderModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatServerSystemModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatStrikeModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatTextModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImChatVideoModel
import com.garnevio.xiangyue.imbizcomponent.model.BaseImGiftImgModel
import app.im.model.ImageContent
import im.model.BaseUserInfo
import java.util.Collections

/**
 * Declares no fields of its own. Every method works only on its arguments and the companion
 * constants, and convertMessages is the only public entry point. The four private helpers exist
 * only to serve it.
 */
class MessageModelConverter {


    companion object {
        /**
         * 消息转 bean
         */
        val instance = MessageModelConverter()

        /**
         * 5分钟间隔
         */
        private const val timeGapMillis = 5 * 60 * 1000

        /**
         * 按创建时间进行排序的比较器，降序排列
         */
        private val compareByCreateTime = Comparator<ConversationListBean> { a1, a2 ->
            if (a1.createTime > a2.createTime) -1 else if (a1.createTime < a2.createTime) 1 else 0
        }

        /**
         * 图片显示宽度，按屏幕宽度的 113/375 计算
         */
        private val maxImageWidth = DisplayUtils.getScreenWidth(AppContext.getContext()) * 113f / 375

        /** Callers convert through the shared instance. */
        fun convertMessages(list: List<ConversationListBean>?, addDivider: Boolean = true): List<MessageItem> =
            instance.convertMessages(list, addDivider)

    }

    /**
     * Builds a divider row keyed by the record's createTime and labelled with that time as
     * formatted by TimeHelper.formatSmartTime. convertMessages calls it only for the newest
     * record, before that record's own row.
     */
    private fun addTimeDivider(conversation: ConversationListBean, list: MutableList<MessageItem>) {
        val divider = LabeledRef(conversation.createTime)
        divider.name = TimeHelper.formatSmartTime(conversation.createTime)
        list.add(divider)
    }

    /**
     * Appends at most one row per record. The first branch whose isSender and contentType test
     * matches wins, so the typed branches take precedence over the tip-type branch and the two
     * unknown-content fallbacks at the end. Inside a branch, conversationType 1 or 2 usually picks
     * the row class, and any other value returns without adding a row. Apart from the LabeledRef
     * tip rows, each row gets messageId in its constructor and copies targetId, userInfo,
     * createTime and conversationType. Only outgoing text, image, audio and video rows, and the
     * outgoing unknown-content row, also take sequenceId and status.
     */
    private fun addMessageModels(conversation: ConversationListBean, list: MutableList<MessageItem>) {
        // Outgoing text (contentType 1) becomes a ChatTextModel for every conversationType. The
        // incoming branch below is different: it drops records whose type is neither 1 nor 2.
        if (conversation.isSender && conversation.contentType == 1) {
            //发送
            val model = h.h0.a.q0.i.k4.model.text.ChatTextModel(conversation.messageId)
            // sequenceId and status are copied only on the sending side. The incoming text branch
            // leaves them unset.
            model.id = conversation.sequenceId
            model.sendStatus = conversation.status
            // The text itself comes from content.content whatever the content class is. The
            // TextContent cast feeds only the guard flag, which stays false when the content has
            // another class or its guard is null.
            val message = conversation.content as? TextContent
            model.text = conversation.content.content
            model.isGuard = message?.guard == true
            model.createTime = conversation.createTime
            model.userMModel = conversation.userInfo
            model.targetId = conversation.targetId
            model.conversationType = conversation.conversationType

            list.add(model)

        } else if (!conversation.isSender && conversation.contentType == 1) {
            //接受
            val model: BaseImChatTextModel? = when (conversation.conversationType) {
                1 -> {
                    ChatTextIdModel(conversation.messageId)
                }
                2 -> {
                    com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text.GroupChatTextModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }
            val message = conversation.content as? TextContent
            model.text = conversation.content.content
            model.createTime = conversation.createTime
            model.isGuard = message?.guard == true
            model.userMModel = conversation.userInfo
            model.targetId = conversation.targetId
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 2) {
            //发送图片消息
            val model = ImgModel(conversation.messageId)
            // On the sending side the image row keeps sequenceId in altId.
            model.altId = conversation.sequenceId
            model.sendStatus = conversation.status
            // This is a hard cast, so every contentType 2 record must carry an ImageContent. Any
            // other content class throws ClassCastException here.
            val imageContent = conversation.content as ImageContent
            // The image source is read from the generic content field. ImageContent supplies only
            // the pixel dimensions that setImageSize needs.
            model.img = conversation.content.content
            model.createTime = conversation.createTime
            model.userMModel = conversation.userInfo
            model.targetId = conversation.targetId
            model.conversationType = conversation.conversationType
            // Called after the other fields are set. It writes only width and height.
            setImageSize(imageContent, model)
            list.add(model)

        } else if (!conversation.isSender && conversation.contentType == 2) {
            //接受图片消息
            val model: BaseImChatImgModel? = when (conversation.conversationType) {
                1 -> {
                    ImgModelVariant(conversation.messageId)
                }
                2 -> {
                    ChatImgModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            // The same hard-cast rule applies as on the sending side: an incoming image record
            // without an ImageContent throws here.
            val imageContent = conversation.content as ImageContent
            model.img = conversation.content.content
            model.createTime = conversation.createTime
            model.userMModel = conversation.userInfo
            model.targetId = conversation.targetId
            model.conversationType = conversation.conversationType
            setImageSize(imageContent, model)
            list.add(model)

        } else if (conversation.isSender && conversation.contentType == 120){

            //发送礼物消息
            val model = GiftImageModel(conversation.messageId)
            // The safe cast means a non-GiftContent payload still adds a gift row. That row has
            // name, iconUrl and resource set to null and worth set to 0.
            val gift = conversation.content as? GiftContent
            model.name = gift?.name
            model.worth = gift?.worth?:0
            model.iconUrl = gift?.iconUrl
            model.resource = gift?.resource
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 120) {
            //接受礼物消息
            val gift = conversation.content as? GiftContent

            // Incoming gifts use GiftImageModelAlt for conversationType 1 and GiftImgSecondModel
            // for 2. The outgoing branch above builds GiftImageModel whatever the
            // conversationType.
            val model: BaseImGiftImgModel? = when (conversation.conversationType) {
                1 -> {
                    GiftImageModelAlt(conversation.messageId)
                }
                2 -> {
                    GiftImgSecondModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.name = gift?.name
            model.worth = gift?.worth?:0
            model.iconUrl = gift?.iconUrl
            model.resource = gift?.resource
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)

        } else if (conversation.isSender && conversation.contentType == 126){

            //发送礼物消息
            val model = GiftImageModel(conversation.messageId)
            val gift = conversation.content as? GiftContent
            model.name = gift?.name
            model.worth = gift?.worth?:0
            model.iconUrl = gift?.iconUrl
            model.resource = gift?.resource
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 126) {
            //接受礼物消息
            val gift = conversation.content as? GiftContent

            // Same class choice as the incoming 120 branch.
            val model: BaseImGiftImgModel? = when (conversation.conversationType) {
                1 -> {
                    GiftImageModelAlt(conversation.messageId)
                }
                2 -> {
                    GiftImgSecondModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.name = gift?.name
            model.worth = gift?.worth?:0
            model.iconUrl = gift?.iconUrl
            model.resource = gift?.resource
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)

        } else if (conversation.isSender && conversation.contentType == 121) {
            //发送
            val model = app.dalmelia.chat.audio.model.ChatAudioModel(conversation.messageId)
            val message = conversation.content as? AudioContent

            // The outgoing audio row stores sequenceId in extraId.
            model.extraId = conversation.sequenceId
            model.sendStatus = conversation.status

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime

            // duration, audioUrl and audioFile are copied as nullable values. If the content is
            // not an AudioContent, all three stay null and guard is false.
            model.duration = message?.duration
            model.audioUrl = message?.audioUrl
            model.audioFile = message?.audioFile

            model.conversationType = conversation.conversationType
            model.guard = message?.guard == true

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 121) {
            //接受

            val message = conversation.content as? AudioContent

            // Incoming audio uses ChatAudioTimedModel for conversationType 1 and
            // ImChatOthersAudioModel for 2. It carries no sequenceId or status.
            val model: BaseImChatAudioModel? = when (conversation.conversationType) {
                1 -> {
                    ChatAudioTimedModel(conversation.messageId)
                }
                2 -> {
                    com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.audio.ImChatOthersAudioModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime

            model.duration = message?.duration
            model.audioUrl = message?.audioUrl
            model.audioFile = message?.audioFile

            model.guard = message?.guard == true
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 122) {
            //发送
            val model = ChatVideoSendModel(conversation.messageId)
            val message = conversation.content as? VideoContent

            // On the sending side sequenceId goes into videoId.
            model.videoId = conversation.sequenceId
            model.sendStatus = conversation.status

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime

            model.duration = message?.duration

            model.guard = message?.guard == true
            // Outgoing rows turn a missing status into 0, whereas the incoming branch below passes
            // it on as null.
            model.status = message?.status ?: 0

            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 122) {
            //接受

            val message = conversation.content as? VideoContent

            // In this file ChatVideoModel is the import alias of ChatVideoIdModel, so both
            // conversationType 1 and 2 build a ChatVideoIdModel here.
            val model: BaseImChatVideoModel? = when (conversation.conversationType) {
                1 -> {
                    ChatVideoIdModel(conversation.messageId)
                }
                2 -> {
                    ChatVideoModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.createTime = conversation.createTime

            model.duration = message?.duration
            model.status = message?.status

            model.guard = message?.guard == true
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 123) {
            //系统客服消息
            val message = conversation.content as? SystemServiceContent

            // contentType 123 has only an incoming branch. An outgoing 123 record is not in the
            // tip-type list, so it falls through to the unknown-content text row at the end.
            val model: BaseImChatServerSystemModel? = when (conversation.conversationType) {
                1 -> {
                    ServerSystemModel(conversation.messageId)
                }
                2 -> {
                    ChatServerSystemModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            // The title, link, image and peer fields are copied as they are. A payload that is not
            // a SystemServiceContent leaves them all null, but the row is still added.
            model.systemContent = message?.system_content
            model.contentUrl = message?.content_url
            model.title = message?.title
            model.imageUrl = message?.image_url

            model.nickName =message?.nick_name
            model.peerLogo = message?.peer_logo
            model.peerFirstPhoto = message?.peer_first_photo

            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 124) {
            //消息提醒
            val message = conversation.content as? OnlineReminderContent

            // Like 123, contentType 124 has only an incoming branch. The reminder's
            // msg_html_content is stored as systemContent.
            val model: BaseImChatOnlineReminderModel? = when (conversation.conversationType) {
                1 -> {
                    OnlineReminderModel(conversation.messageId)
                }
                2 -> {
                    ChatOnlineReminderModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.msg_html_content
            model.contentUrl = message?.content_url
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 125) {
            //strike消息
            val message = conversation.content as? StrikeContent

            // Incoming strike records pick their class by conversationType. The outgoing branch
            // below builds StrikeModel for every conversationType.
            val model: BaseImChatStrikeModel? = when (conversation.conversationType) {
                1 -> {
                    StrikeModelVariant(conversation.messageId)
                }
                2 -> {
                    ChatStrikeModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            // msg_content is the only payload field a strike row reads.
            model.systemContent = message?.msg_content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 125) {
            //strike消息
            val message = conversation.content as? StrikeContent

            val model = StrikeModel(conversation.messageId)

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.msg_content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 119) {
            //normalSystem
            val message = conversation.content as? NormalSystemContent

            // From contentType 119 onward, the typed branches (119, 127, 118, 117, 116, 113, 115
            // and 114) build rows only for conversationType 1. On either side, records of any
            // other conversation type are dropped without a row.
            val model: NormalSystemModel? = when (conversation.conversationType) {
                1 -> {
                    NormalSystemModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.content = message?.content
            model.button_content = message?.button_content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 119) {
            //normalSystem
            val message = conversation.content as? NormalSystemContent

            // The incoming counterpart differs from the outgoing branch only in using
            // NormalSystemModelVariant.
            val model: NormalSystemModelVariant? = when (conversation.conversationType) {
                1 -> {
                    NormalSystemModelVariant(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.content = message?.content
            model.button_content = message?.button_content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 127) {
            //ImChatRichText
            val message = conversation.content as? RichTextContent

            // Outgoing rich text copies title and turns a missing ratio into 0.0.
            val model: ImChatRichTextModel? = when (conversation.conversationType) {
                1 -> {
                    ImChatRichTextModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.ratio = message?.ratio?: 0.0
            model.content_url = message?.content_url
            model.title = message?.title
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 127) {
            //imrichtext
            val message = conversation.content as? RichTextContent

            // Incoming rich text never sets title. It turns a missing ratio into 1.0 and a missing
            // content_url into an empty string, which differs from the outgoing defaults above.
            val model: ImChatRichTextModel? = when (conversation.conversationType) {
                1 -> {
                    ImChatRichTextModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.content = message?.content
            model.content_url = message?.content_url?:""
            model.createTime = conversation.createTime
            model.ratio = message?.ratio?: 1.0
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 118) {
            // freemsg
            val message = conversation.content as? FreeMsgTipContent

            // Free-message tips use ChatFreeTipModel when outgoing and ChatFreeTipModelAlt when
            // incoming. content is the only payload field either one reads.
            val model: ChatFreeTipModel? = when (conversation.conversationType) {
                1 -> {
                    ChatFreeTipModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 118) {
            // freemsg
            val message = conversation.content as? FreeMsgTipContent

            val model: ChatFreeTipModelAlt? = when (conversation.conversationType) {
                1 -> {
                    ChatFreeTipModelAlt(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 117) {
            //guardmsgTip
            val message = conversation.content as? GuardMsgTipContent

            // contentType 117 reads a GuardMsgTipContent but fills the FreeMsgTip row classes.
            // Only content is taken from the payload.
            val model: FreeMsgTip? = when (conversation.conversationType) {
                1 -> {
                    FreeMsgTip(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 117) {
            //guardmsgTip
            val message = conversation.content as? GuardMsgTipContent

            val model: FreeMsgTipVariant? = when (conversation.conversationType) {
                1 -> {
                    FreeMsgTipVariant(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 116) {
            //systemTip
            val message = conversation.content as? SystemTipContent

            // System tips pair SystemTipModel when outgoing with SystemTipModelVariant when
            // incoming. Both copy only content.
            val model: SystemTipModel? = when (conversation.conversationType) {
                1 -> {
                    SystemTipModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 116) {
            //systemTip
            val message = conversation.content as? SystemTipContent

            val model: SystemTipModelVariant? = when (conversation.conversationType) {
                1 -> {
                    SystemTipModelVariant(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 113){
            //sayHelloTip
            val message = conversation.content as? SayHelloTipContent

            val model: SayHelloTipModel? = when (conversation.conversationType) {
                1 -> {
                    // Both sides use SayHelloTipModel. peer_logo, nick_name, peer_uid and type are
                    // passed to its constructor, and a payload that is not a SayHelloTipContent
                    // passes nulls for all of them.
                    SayHelloTipModel(conversation.messageId,message?.peer_logo,message?.nick_name,message?.peer_uid,message?.type)
                }
                else -> null
            }
            if (model == null) {
                return
            }
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            // Assigns the same type value again that was already passed to the constructor.
            model.type = message?.type
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 113) {
            //sayHelloTip
            val message = conversation.content as? SayHelloTipContent

            val model: SayHelloTipModel? = when (conversation.conversationType) {
                1 -> {
                    SayHelloTipModel(conversation.messageId,message?.peer_logo,message?.nick_name,message?.peer_uid,message?.type)
                }
                else -> null
            }
            if (model == null) {
                return
            }
            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo
            model.content = message?.content
            model.type = message?.type
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType
            list.add(model)
        }
        else if (conversation.isSender && conversation.contentType == 115) {
            val message = conversation.content as? CustomerServiceContent

            // Customer-service records (115) use ChatSystemModel when outgoing and
            // ChatSystemModelAlt when incoming. Both copy the same five payload fields.
            val model: ChatSystemModel? = when (conversation.conversationType) {
                1 -> {
                    ChatSystemModel(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.system_content
            model.contentUrl = message?.content_url
            model.imageUrl = message?.image_url
            model.title = message?.title
            model.nickName = message?.nick_name
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 115) {
            val message = conversation.content as? CustomerServiceContent

            val model: ChatSystemModelAlt? = when (conversation.conversationType) {
                1 -> {
                    ChatSystemModelAlt(conversation.messageId)
                }
                else -> null
            }
            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.system_content
            model.contentUrl = message?.content_url
            model.imageUrl = message?.image_url
            model.title = message?.title
            model.nickName = message?.nick_name
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.isSender && conversation.contentType == 114) {
            val message = conversation.content as? ActionsContent

            // Action records (114) read only system_content and actions_itemList from the payload.
            // The outgoing and incoming sides differ only in their row class.
            val model: ChatActionsModel? = when (conversation.conversationType) {
                1 -> {
                    ChatActionsModel(conversation.messageId)
                }
                else -> null
            }

            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.system_content
            model.actionsItemList = message?.actions_itemList
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (!conversation.isSender && conversation.contentType == 114) {
            val message = conversation.content as? ActionsContent

            val model: ChatActionsModelAlt? = when (conversation.conversationType) {
                1 -> {
                    ChatActionsModelAlt(conversation.messageId)
                }
                else -> null
            }

            if (model == null) {
                return
            }

            model.targetId = conversation.targetId
            model.userMModel = conversation.userInfo

            model.systemContent = message?.system_content
            model.actionsItemList = message?.actions_itemList
            model.createTime = conversation.createTime
            model.conversationType = conversation.conversationType

            list.add(model)
        } else if (conversation.contentType == 30
                || conversation.contentType == 31
                || conversation.contentType == 32
                || conversation.contentType == 34
                || conversation.contentType == 33
                || conversation.contentType == 21) {
            //这些类型以时间提示的样式显示其文本
            val model11 = LabeledRef(conversation.messageId)
            model11.name = conversation.content?.content
            model11.code = conversation.createTime
            list.add(model11)

        } else if (conversation.isSender) {
            //不能识别的内容显示默认的文案
            val model = h.h0.a.q0.i.k4.model.text.ChatTextModel(conversation.messageId)
            model.id = conversation.sequenceId
            model.sendStatus = conversation.status
            model.text = MessageTexts.unknownNeedUpdateText
            model.createTime = conversation.createTime
            model.userMModel = conversation.userInfo
            model.targetId = conversation.targetId
            model.conversationType = conversation.conversationType

            list.add(model)

        } else if (!conversation.isSender) {
            when (conversation.conversationType) {
                1 -> {
                    // userInfo must be a BaseUserInfo, because this hard cast throws otherwise. A
                    // sender with uid 100 or 200 gets the placeholder as a tip-style LabeledRef;
                    // any other sender gets it as an ordinary incoming ChatTextIdModel bubble.
                    val user = conversation.userInfo as BaseUserInfo
                    if (user.uid == 100L || user.uid == 200L) {
                        val model11 = LabeledRef(conversation.messageId)
                        model11.name = MessageTexts.unknownNeedUpdateText
                        model11.code = conversation.createTime
                        list.add(model11)
                    } else {
                        val model = ChatTextIdModel(conversation.messageId)
                        model.text = MessageTexts.unknownNeedUpdateText
                        model.createTime = conversation.createTime
                        model.userMModel = conversation.userInfo
                        model.targetId = conversation.targetId
                        model.conversationType = conversation.conversationType
                        list.add(model)
                    }
                }
                2 -> {
                    // The same uid split as for conversationType 1, with GroupChatTextModel as the
                    // bubble class.
                    val user = conversation.userInfo as BaseUserInfo
                    if (user.uid == 100L || user.uid == 200L) {
                        val model11 = LabeledRef(conversation.messageId)
                        model11.name = MessageTexts.unknownNeedUpdateText
                        model11.code = conversation.createTime
                        list.add(model11)
                    } else {
                        val model = com.garnevio.xiangyue.imbizcomponent.fragment.groupmessagebiz.itemModel.text.GroupChatTextModel(conversation.messageId)
                        model.text = MessageTexts.unknownNeedUpdateText
                        model.createTime = conversation.createTime
                        model.userMModel = conversation.userInfo
                        model.targetId = conversation.targetId
                        model.conversationType = conversation.conversationType
                        list.add(model)
                    }
                }
            }
        }
    }

    /**
     * convertMessages passes neighbours newest first, so conversation is the newer record and the
     * difference is never negative. The divider shows next's time and is appended right after
     * conversation's row, so it sits just above next's row. Records at 10:20:00 and 10:14:30
     * differ by 330000, which is at least 300000, so they get a 10:14:30 divider. Records at
     * 10:20:00 and 10:16:00 differ by 240000 and get none.
     */
    private fun addGapDivider(conversation: ConversationListBean, next: ConversationListBean, list: MutableList<MessageItem>) {
        //超过5分钟以上就增加一个时间提示
        if (conversation.createTime - next.createTime >= timeGapMillis) {
            val divider = LabeledRef(next.createTime)
            divider.name = TimeHelper.formatSmartTime(next.createTime)
            list.add(divider)
        }
    }


    /**
     * Width is always the truncated maxImageWidth, and height follows the picture's aspect ratio.
     * With maxImageWidth at 325.44, an 800×600 image has ratio 1.333 and gets height 325.44 /
     * 1.333 = 244. A 600×1200 image has ratio 0.5 and gets height 650. Nothing caps the height.
     */
    private fun setImageSize(imageContent: ImageContent, model: BaseImChatImgModel) {
        // If either dimension is zero, the image is drawn as a square of maxImageWidth on each
        // side.
        if (imageContent.width == 0 || imageContent.height == 0) {
            model.width = maxImageWidth.toInt()
            model.height = maxImageWidth.toInt()
        } else {
            var ratio = imageContent.width.toDouble() / imageContent.height
            if (ratio == 0.toDouble()) {
                ratio = 0.56
            }
            model.width = maxImageWidth.toInt()
            model.height = (maxImageWidth / ratio).toInt()
        }
    }


    /**
     * Returns a new list. Rows run newest first, and each time divider comes just before the row
     * whose time it shows. Empty input gives an empty result.
     */
    fun convertMessages(list: List<ConversationListBean>?, addDivider: Boolean = true): List<MessageItem> {
        val messages = ArrayList<MessageItem>()
        if (list != null) {
            // Collections.sort reorders the list that was passed in, so the caller's own list is
            // left sorted newest first.
            Collections.sort(list, compareByCreateTime)
        }

        // The copy is taken after sorting, so it keeps the newest-first order.
        val items = list?.toMutableList()
        if (CollectionUtils.isEmpty(items)) {
            return messages
        }
        // This bare expression smart-casts items to non-null for the rest of the method. It relies
        // on the empty check having already returned for a null list, and throws
        // NullPointerException otherwise.
        items!!
        // The leading divider shows the newest record's time and goes first. It is skipped when
        // addDivider is false, or when that record's contentType is 21, which addMessageModels
        // already renders as a tip-style row.
        if (items[0].contentType != 21 && addDivider) {
            addTimeDivider(items[0], messages)
        }
        // Each record except the last is followed by a gap check against its older neighbour. For
        // records at 10:20, 10:18 and 10:05 the result is: divider for 10:20, row 10:20, row
        // 10:18, divider for 10:05, row 10:05. A list with one record skips the loop entirely.
        for (index in 0 until items.size - 1) {
            addMessageModels(items[index], messages)
            addGapDivider(items[index], items[index + 1], messages)
        }
        // The oldest record has no neighbour, so its row is added without a gap check.
        addMessageModels(items.last(), messages)
        return messages
    }
}
