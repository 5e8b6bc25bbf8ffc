/*
 * Sends chat messages through the ImSdk singleton without checking the user's account state first.
 * Each sending path builds a message object, adds sender details from the logged-in user, and
 * passes the result to an ImSdk send call together with the caller's MessageCallback. The callback
 * carries the resulting ConversationListBean back to the caller. Chat entry, image and file-uri
 * sends go out without any precondition.
 */
package app.chat.send

import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import app.im.base.ConversationListBean
import app.im.model.ImageContent
import app.im.model.MessageContent
import im.sdk.ImSdk
import app.im.sdk.callback.MessageCallback
import app.user.model.LoginUserModel
import im.chat.handler.ChatMessageHandler
import im.message.model.ContentMessage
import im.message.model.TargetFileMessage
import im.message.model.SenderEntityMessage

/**
 * description:不用做任何检测的发送
 */
class ChatSenderNoCheck : ChatMessageHandler {

    /**
     * Wraps the conversation as the message entity and adds only sender details, with no receiver
     * info. ImSdk reports the outcome through the callback.
     */
    override fun onChatEntered(user: LoginUserModel<GSProfile>?, params: ChatComeParams,
                               conversation: ConversationListBean, callback: MessageCallback<ConversationListBean>) {
        val builder = SenderEntityMessage.SenderMessageBuilder<ConversationListBean>()
                .msgEntity(conversation)
        // A null user still produces a message: the uid falls back to -1L and nick and portrait
        // stay null, so a logged-out call builds senderInfo(-1, null, null).
        val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                .build()
        ImSdk.getInstance().sendSenderMessage(message, callback)
    }

    /**
     * Sends the image as content tagged with 2, which is the same tag the bind-checked handler
     * uses for images, and addresses it to the target in params.
     */
    override fun onCustomMessage(content: ImageContent, extra: Any?, user: LoginUserModel<GSProfile>?,
                                 params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        // the extra is not attached in this mode
        val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                .content(content, 2)
                .receiverInfo(params.targetId, params.name, params.portrait)
        val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                .build()
        ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
    }

    /**
     * The file uri is addressed by targetId alone, with no receiver name or portrait. The extra
     * argument is ignored, because extra(null) is set explicitly on the builder.
     */
    override fun onStringMessage(fileUri: String, extra: Any?, user: LoginUserModel<GSProfile>?,
                                 params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        val builder = TargetFileMessage.FileMessageBuilder()
                .fileUri(fileUri)
                .targetId(params.targetId)
        val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                .extra(null)
                .build()
        ImSdk.getInstance().sendTargetFileMessage(message, ConversationListBean::class.java, callback)
    }

    override fun onGiftMessage(content: GiftContent, user: LoginUserModel<GSProfile>?,
                               params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {

    }

    override fun onTextMessage(content: TextContent, extra: Any?, user: LoginUserModel<GSProfile>?,
                               params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
    }

    override fun onAudioMessage(content: AudioContent, extra: Any?, user: LoginUserModel<GSProfile>?,
                                params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {

    }

}
