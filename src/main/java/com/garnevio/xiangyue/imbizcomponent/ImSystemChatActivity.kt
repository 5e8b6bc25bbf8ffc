/*
 * Hosts the system-message chat by packing ChatComeParams into the intent under "chat_params" in
 * start(), reading them back in onCreate and handing them to a new ChatMessagesFragment through
 * its arguments bundle. While the page is resumed, the chat's target id sits in
 * ImPushManager.imChatUidNotification, and it is reset to 0 on pause.
 */
package com.garnevio.xiangyue.imbizcomponent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.im.chat.ChatMessagesFragment
import app.util.startIntentSafely
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.notification.ImPushManager
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity

/** Host of the system-message chat (official account 1028: notices, service messages): the message list of ChatMessagesFragment with ImSystemChatAdapter. */
@Route(path = "/im/system_chat")
open class ImSystemChatActivity : BaseActivity() {

    private var chatComeParams: ChatComeParams? = null

    lateinit var fragment: ChatMessagesFragment
    /**
     * Reading the lateinit fragment before onCreate assigns it throws, so callers check this
     * first.
     */
    val fragmentReady: Boolean get() = this::fragment.isInitialized

    companion object {
        fun start(context: Context, params: ChatComeParams) {
            val intent = Intent(context, ImSystemChatActivity::class.java)
            intent.putExtra("chat_params", params)
            startIntentSafely(context, intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_chat_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras or a value of another type give null, and that null is still passed on in
        // the fragment's arguments.
        chatComeParams = intent.extras?.getSerializable("chat_params") as? ChatComeParams
        fragment = ChatMessagesFragment()
        val args = Bundle()
        args.putSerializable(ChatMessagesFragment.CHAT_PARAMS_KEY, chatComeParams)
        fragment.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // With null params the field is set to null here rather than to an id.
        ImPushManager.imChatUidNotification = chatComeParams?.targetId
    }

    override fun onPause() {
        super.onPause()
        // Clearing in onPause means the id is set only while this page is in the foreground.
        ImPushManager.imChatUidNotification = 0
    }
}
