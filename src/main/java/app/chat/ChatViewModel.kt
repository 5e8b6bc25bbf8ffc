/*
 * Sends chat text and audio messages through a ChatMessageHandler and turns the handler's
 * callbacks into LiveData events for observers. Each send method first posts a
 * SendMessageActionEvent. It then builds a copied profile carrying the current user's portrait and
 * passes the content, the optional headers and the shared SendCallback to messageSender.
 * SendCallback tracks in-flight messages by sequenceId and reports progress on messageEvents. On
 * failure it either stores the message locally or raises toasts, notices and EventBus tags chosen
 * by error code.
 */
package app.chat

import android.os.Process
import android.text.TextUtils
import app.time.format.SendMessageActionEvent
import app.event.bus.EventPoster
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.user.profile.model.UserProfile
import app.im.base.ConversationListBean
import im.chat.handler.ChatMessageHandler
import app.base.CompatBase
import app.util.AppConfig
import app.util.CommonToast
import app.util.StringUtils
import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.user.entity.GSProfile
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.ImgContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.TextContent
import com.garnevio.xiangyue.imbizcomponent.messagecontent.VideoContent
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import app.im.sdk.callback.MessageCallback
import app.im.model.ImageContent
import app.log.IkLog
import tech.fenmeria.newimcomponent.db.ImDatabaseManager
import tech.fenmeria.user.NvwaUserProfile

class ChatViewModel : CompatBase() {
    /**
     * While this is null, each send method still posts its action event but then skips the send
     * without any error.
     */
    var messageSender: ChatMessageHandler? = null
    /**
     * The first value of the pair is set by SendCallback: 2 when sent, 1 when saved, 0 on failure.
     */
    var messageEvents: MutableLiveData<Pair<Int, ConversationListBean>> = MutableLiveData<Pair<Int, ConversationListBean>>()
    /**
     * This receives (1, message) only for the two blocked-by-peer failure codes, after the message
     * has been saved locally.
     */
    var sendStatusEvents: MutableLiveData<Pair<Int, ConversationListBean>> = MutableLiveData<Pair<Int, ConversationListBean>>()
    /**
     * This is sent as the "yd_token" header. When it is null or empty, the send goes out with a
     * null header map instead.
     */
    var ydToken = ""
    /**
     * This is read once when the view model is created. The send methods dereference it with !!,
     * so a null profile makes them throw.
     */
    val config: UserProfile? = ProfilePresenter.getInstance().getCurrentUserProfile()
    /**
     * Entries are keyed by sequenceId. They are added in onSent and removed in onSaved.
     */
    val pendingMessages: HashMap<Long, ConversationListBean> = HashMap()
    /**
     * This is posted 1 when a send fails with code 100100. Unlike setValue, postValue may be
     * called off the main thread.
     */
    val noticeEvents: MutableLiveData<Any> = MutableLiveData<Any>()

    inner class SendCallback : MessageCallback<ConversationListBean> {
        // The message is on its way: keep it as pending
        override fun onSent(msgEntity: ConversationListBean) {
            pendingMessages.put(msgEntity.sequenceId, msgEntity)
            // LiveData.setValue throws off the main thread, so these callbacks have to arrive on
            // it.
            messageEvents.setValue(Pair(2, msgEntity))
        }

        override fun onSaved(msgEntity: ConversationListBean) {
            pendingMessages.remove(msgEntity.sequenceId)
            messageEvents.setValue(Pair(1, msgEntity))
            // Count down the stored exit counter; the app shuts itself down when it runs out
            val hasOpeningNum: Int = (AppConfig.getInstance().get(AppConfig.keys.hasOpenUsingExitNum, 0) as Number).toInt()
            if (hasOpeningNum > 0) {
                AppConfig.getInstance().put(AppConfig.keys.hasOpenUsingExitNum, value = hasOpeningNum - 1)
            }
            // This tests the value read before the decrement, so shutdown happens on the save that
            // moves the counter from 1 to 0.
            if (hasOpeningNum == 1) {
                ActivityStack.getInstance().finishAll()
                Process.killProcess(Process.myPid())
                System.exit(1)
            }
        }

        override fun onMessageFailure(code: Int, errorMessage: String, msgEntty: ConversationListBean) {
            IkLog.logError("KK", "消息发送失败:" + msgEntty.content)
            // Codes 2000001 and 2000005 keep the message as a local record. Every other code is
            // reported as a failure.
            when (code) {
                2000001, 2000005 -> {
                    // The peer has blocked the sender: keep the message locally, marked as blocked
                    msgEntty.status = 0
                    val content = msgEntty.content
                    if (content is TextContent) {
                        content.setPeerBlack(true)
                    } else if (content is ImageContent) {
                        val imgContent = ImgContent()
                        imgContent.content = content.content
                        imgContent.setCommon(false)
                        imgContent.setCommonId(0)
                        imgContent.setPeerBlack(true)
                        msgEntty.content = imgContent
                    } else if (content is AudioContent) {
                        content.setPeerBlack(true)
                    } else if (content is ImgContent) {
                        content.setPeerBlack(true)
                    } else if (content is GiftContent) {
                        content.setPeerBlack(true)
                    } else if (content is VideoContent) {
                        content.setPeerBlack(true)
                    }
                    // Content of any type not listed above is saved without the flag.
                    ImDatabaseManager.getInstance().saveMessage(msgEntty)
                    sendStatusEvents.setValue(Pair(1, msgEntty))
                }
                else -> {
                    // Observers get (0, message) for every other code, including zero and negative
                    // ones.
                    messageEvents.setValue(Pair(0, msgEntty))
                    if (code > 0) {
                        // The toast appears only for positive codes with a non-empty message. It
                        // never appears for 20015 or 100101, which raise the authentication tag
                        // below instead.
                        if (!TextUtils.isEmpty(errorMessage) && code != 20015 && code != 100101) {
                            CommonToast.showShort(errorMessage)
                        }
                    }
                    // At most one follow-up event is raised per code. Codes not listed here raise
                    // none.
                    if (code == 100100) {
                        noticeEvents.postValue(1)
                    } else if (code == 61000) {
                        EventBus.getDefault().post(TagPair("guide_complete_information", "3"))
                    } else if (code == 20015 || code == 100101) {
                        EventBus.getDefault().post(TagPair("NEED_AUTHENTICATION", ""))
                    } else if (code == 30005) {
                        EventBus.getDefault().post(TagPair("NEED_BIND_PHONE", ""))
                    }
                }
            }
        }
    }

    /**
     * A single instance serves every send, so all results land in the same pendingMessages map and
     * LiveData fields.
     */
    var sendCallback: SendCallback = SendCallback()

    /**
     * 发送语音消息
     */
    fun sendAudioMessage(audioContent: AudioContent, chatParams: ChatComeParams) {
        // Audio uses type "3". The event is posted before any null check, so it goes out even when
        // no sender is set.
        val postEvent = SendMessageActionEvent()
        postEvent.type = "3"
        postEvent.peer_uid = chatParams.targetId.toString()
        EventPoster.post(postEvent)
        // The copy from cloneProfile gets the GSProfile copy, with its portrait taken from config,
        // as its profile.
        val loginProfile: UserProfile? = ProfilePresenter.getInstance().cloneProfile()
        val selfProfile: GSProfile? = GSProfile.cloneModel(config!!.profile)
        if (selfProfile != null) {
            selfProfile.portrait = if (config == null) null else (config.profile as GSProfile?)?.portrait
        }
        if (loginProfile != null) {
            loginProfile.profile = selfProfile
        }
        // This map is filled even when ydToken is empty, but in that case null is passed instead.
        val extraHeaders = HashMap<String?, String?>()
        extraHeaders["yd_token"] = ydToken
        if (StringUtils.isNullOrEmpty(ydToken)) {
            if (messageSender != null) {
                messageSender?.onAudioMessage(audioContent, null, loginProfile, chatParams, sendCallback)
            }
        } else {
            if (messageSender != null) {
                messageSender?.onAudioMessage(audioContent, extraHeaders, loginProfile, chatParams, sendCallback)
            }
        }
    }

    /**
     * 发送文本消息
     */
    fun sendTextMessage(text: TextContent, chatParams: ChatComeParams) {
        // Same steps as sendAudioMessage, but with event type "1" and onTextMessage.
        val postEvent = SendMessageActionEvent()
        postEvent.type = "1"
        postEvent.peer_uid = chatParams.targetId.toString()
        EventPoster.post(postEvent)
        val loginProfile: UserProfile? = ProfilePresenter.getInstance().cloneProfile()
        val selfProfile: GSProfile? = GSProfile.cloneModel(config!!.profile)
        if (selfProfile != null) {
            selfProfile.portrait = (config.profile as GSProfile?)?.portrait
        }
        if (loginProfile != null) {
            loginProfile.profile = selfProfile
        }
        val extraHeaders = HashMap<String, String>()
        extraHeaders["yd_token"] = ydToken
        if (StringUtils.isNullOrEmpty(ydToken)) {
            if (messageSender != null) {
                messageSender?.onTextMessage(text, null, loginProfile, chatParams, sendCallback)
            }
        } else {
            if (messageSender != null) {
                messageSender?.onTextMessage(text, extraHeaders, loginProfile, chatParams, sendCallback)
            }
        }
    }
}
