/*
 * Declares the callbacks a chat implementation receives: one when a chat is entered, then one per
 * message kind (plain string, text, audio, gift and image content). Every method gets the
 * logged-in user, which may be null, the chat parameters, and a MessageCallback typed on
 * ConversationListBean for reporting the send result.
 */
package im.chat.handler

import app.im.base.ConversationListBean
import app.im.model.ImageContent
import app.im.sdk.callback.MessageCallback
import app.user.model.LoginUserModel
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent

/**
 * Implementations must handle a null user in every method. onGiftMessage is the only one without
 * the untyped any argument, and onStringMessage carries its payload as a state string rather than
 * a content object.
 */
interface ChatMessageHandler {
    /**
     * 进入聊天时回调的接口
     * @param user 用户信息 见[GSProfile]
     * params 聊天参数 见[ChatComeParams]
     * conversation 会话实体 见[ConversationListBean]
     * callback 消息发送的回调
     */
    fun onChatEntered(user: LoginUserModel<GSProfile>?, params: ChatComeParams, conversation: ConversationListBean, callback: MessageCallback<ConversationListBean>)

    /**
     * 字符串消息的回调
     */
    fun onStringMessage(state: String, any: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>)

    /**
     * 文本消息的回调
     */
    fun onTextMessage(content: TextContent, any: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>)

    /**
     * 语音消息的回调
     */
    fun onAudioMessage(content: AudioContent, any: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>)

    /**
     * 礼物消息
     */
    fun onGiftMessage(content: GiftContent, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>)

    /**
     * 自定义消息（图片）
     * @param content 见[ImageContent]
     */
    fun onCustomMessage(content: ImageContent, any: Any?, user: LoginUserModel<GSProfile>?, params: ChatComeParams, callback: MessageCallback<ConversationListBean>)
}
