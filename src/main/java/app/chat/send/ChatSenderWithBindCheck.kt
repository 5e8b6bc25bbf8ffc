/*
 * Sends chat messages through the ImSdk singleton, but only after ProfilePresenter reports that
 * the user's phone is bound. If the phone is not bound, each method posts
 * TagPair("NEED_BIND_PHONE", "") on the default EventBus and returns. In that case nothing is sent
 * and the MessageCallback is never called, so a caller waiting on the callback must also listen
 * for that event. When the check passes, a builder takes the content and its numeric tag, the
 * optional extra, and receiver and sender details. The built message goes to the matching ImSdk
 * send method with the callback.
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
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import im.chat.handler.ChatMessageHandler
import im.message.model.ContentMessage
import im.message.model.FileMessage
import im.message.model.PrivateMessage

/**
 * description:带有绑定状态检测的聊天发送
 */
class ChatSenderWithBindCheck : ChatMessageHandler {

    /**
     * Unlike the other methods, this one sends a PrivateMessage that carries the conversation as
     * its entity plus both sender and receiver details. It uses sendPrivateMessage, which takes no
     * result class.
     */
    override fun onChatEntered(user: LoginUserModel<GSProfile>?, params: ChatComeParams, conversation: ConversationListBean, callback: MessageCallback<ConversationListBean>) {
        // The bind state is read again on every call and not cached, so binding the phone during a
        // chat lets the very next send through.
        if (ProfilePresenter.getInstance().isPhoneBound()) {
            val builder = PrivateMessage.PrivateMessageBuilder<ConversationListBean>()
                    .msgEntity(conversation)
            val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                    .receiverInfo(params.targetId, params.name, params.portrait)
                    .build()
            ImSdk.getInstance().sendPrivateMessage(message, callback)
        } else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }

    override fun onCustomMessage(content: ImageContent, extra: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        // The if/else sits without braces as the outer if's single statement, so the trailing else
        // belongs to the bind check. Inserting a statement here would change which if that else
        // binds to.
        if (ProfilePresenter.getInstance().isPhoneBound())
            // The two branches differ only in whether extra() is called. A null extra skips the
            // call entirely instead of passing null to the builder.
            if (extra == null) {
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 2)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            } else {
                // extra is set before receiverInfo. The call chain must stay on the
                // ContentMessageBuilder, so the order of these builder calls is free only as far
                // as each call returns that builder.
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 2)
                        .extra(extra)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            }
        else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }

    /**
     * Uses FileMessage with full receiver details (id, name, portrait), not the targetId-only file
     * message the no-check handler sends.
     */
    override fun onStringMessage(fileUri: String, extra: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        if (ProfilePresenter.getInstance().isPhoneBound())
            // The same null-extra split as for images: a non-null extra is attached with extra()
            // and then sent through sendFileMessage.
            if (extra == null) {
                val builder = FileMessage.FileMessageBuilder()
                        .fileUri(fileUri)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendFileMessage(message, ConversationListBean::class.java, callback)
            } else {
                val builder = FileMessage.FileMessageBuilder()
                        .fileUri(fileUri)
                        .extra(extra)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendFileMessage(message, ConversationListBean::class.java, callback)
            }
        else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }

    /**
     * Gifts take no extra argument, so there is a single branch. The content is tagged 120.
     */
    override fun onGiftMessage(content: GiftContent, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        if (ProfilePresenter.getInstance().isPhoneBound()) {
            val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                    .content(content, 120)
                    .receiverInfo(params.targetId, params.name, params.portrait)
            val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                    .build()
            ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
        } else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }

    /**
     * Text content is tagged 1. This method braces its outer if, so its structure differs from the
     * image, file and audio methods even though the behaviour is the same.
     */
    override fun onTextMessage(content: TextContent, extra: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        if (ProfilePresenter.getInstance().isPhoneBound()) {
            if (extra == null) {
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 1)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            } else {
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 1)
                        .extra(extra)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()
                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            }
        } else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }

    /**
     * Audio content is tagged 121, and the null-extra split is the same as for text and images.
     */
    override fun onAudioMessage(content: AudioContent, extra: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>) {
        if (ProfilePresenter.getInstance().isPhoneBound())
            if (extra == null) {
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 121)
                        .receiverInfo(params.targetId, params.name, params.portrait)
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()

                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            } else {
                val builder = ContentMessage.ContentMessageBuilder<MessageContent>()
                        .content(content, 121)
                        .extra(extra)
                        .receiverInfo(params.targetId, params.name, params.portrait)

                // When user is null, the sender becomes uid -1L with null nick and portrait, and
                // the message is still sent.
                val message = builder.senderInfo(user?.uid ?: -1L, user?.profile?.nick, user?.profile?.portrait)
                        .build()

                ImSdk.getInstance().sendContentMessage(message, ConversationListBean::class.java, callback)
            }
        else
            org.greenrobot.eventbus.EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
    }
}
