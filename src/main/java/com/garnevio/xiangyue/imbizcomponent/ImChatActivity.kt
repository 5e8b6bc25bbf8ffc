/*
 * Hosts a chat screen and picks its fragment from the conversation type carried in the launch
 * intent. start packs the params and page index into extras, and onCreate and onNewIntent read
 * them back into fields and call initFragment. initFragment passes the same keys to the fragment
 * as arguments and swaps it into the container. A static instance reference, the EventBus
 * registration and the push manager's current chat id are set and cleared across the lifecycle. A
 * "user_chat_video" event shows a guide dialog only while this activity is on top.
 */
package com.garnevio.xiangyue.imbizcomponent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.activity.stack.ActivityStack
import app.util.startIntentSafely
import app.util.AppConfig
import app.ui.dialog.ChatVideoGuideDialog
import app.navigation.NavigationRouter
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.im.chat.ChatRoomFragment
import app.im.chat.SingleChatFragment
import h.h0.a.q0.i.k4.actions.ViewMapHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.imbizcomponent.fragment.ImChatFragment
import com.garnevio.xiangyue.imbizcomponent.notification.ImPushManager
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

@Route(path = "/im/chat")
class ImChatActivity : BaseActivity() {

    private var chatComeParams: ChatComeParams? = null
    private var inPage: Int = 0

    lateinit var fragment: ImChatFragment
    /**
     * Is false until initFragment first meets conversation type 1 or 2, since any other type
     * returns before assigning.
     */
    val fragmentReady: Boolean get() = this::fragment.isInitialized
    
    private val jumpService: NavigationRouter by inject()

    companion object {

        // Set in onCreate and cleared to null in onDestroy, so it is null whenever no chat
        // activity is alive.
        private var instance: ImChatActivity? = null

        fun getInstance(): ImChatActivity? {
            return instance
        }

        fun setInstance(activity: ImChatActivity?) {
            instance = activity
        }

        // The extra keys here must match the ones read in onCreate, onNewIntent and initFragment.
        fun start(context: Context, params: ChatComeParams, inPage: Int = 0) {
            val intent = Intent(context, ImChatActivity::class.java)
            intent.putExtra("chat_params", params)
            intent.putExtra("chat_in_page", inPage)

            startIntentSafely(context, intent)
        }

        private fun showVideoChatDialog(activity: ImChatActivity) {

            // 当存在于堆栈顶部的时候
            if (ActivityStack.isTopActivity(activity, activity.localClassName) == true) {
                ChatVideoGuideDialog.showGuide(
                    activity,
                    "",
                    "",
                    { dilaog ->
                        activity.jumpService.jumpToCallRecords()
                        dilaog.dismiss()
                    },
                    { dilaog ->
                        dilaog.dismiss()
                    }
                )
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so events arrive only while the
     * activity exists. Only a TagPair whose tag is "user_chat_video" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun main(eventBus: TagPair) {
        if (eventBus.tag == "user_chat_video") {
            // The subscription already delivers on the main thread, so runOnUiThread runs the
            // block at once.
            runOnUiThread {
                showVideoChatDialog(this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_chat_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 配置未允许截屏时禁止截屏
        if(ProfilePresenter.getInstance().isMale()) {
            // The config default is false, so screenshots stay blocked for each gender unless its
            // flag is enabled. FLAG_SECURE also keeps the window out of screen recordings.
            if(!AppConfig.instance.getBoolean(AppConfig.ConfigValues.instance.isMaleImScreenshot, false)) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            if(!AppConfig.instance.getBoolean(AppConfig.ConfigValues.instance.isFemaleImScreenshot, false)) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        instance = this


        chatComeParams = intent.extras?.getSerializable("chat_params") as? ChatComeParams
        // A missing extra also yields 0, the same as the default in start.
        inPage = intent.extras?.getInt("chat_in_page") ?: 0

        initFragment()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        instance = null

        EventBus.getDefault().unregister(this)

        ViewMapHolder.viewMap.clear()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        chatComeParams = intent?.extras?.getSerializable("chat_params") as? ChatComeParams
        inPage = intent?.extras?.getInt("chat_in_page") ?: 0

        // A new intent replaces the shown fragment. If its type is neither 1 nor 2, the previous
        // fragment stays.
        initFragment()
    }

    override fun onPause() {
        super.onPause()
        ImPushManager.imChatUidNotification = 0
    }

    override fun onResume() {
        super.onResume()
        // Holds the chat's target id only while resumed. onPause resets it to 0.
        ImPushManager.imChatUidNotification = chatComeParams?.targetId
    }

    private fun initFragment() {
        // For example, type 2 builds a ChatRoomFragment, while null or 3 leaves fragment
        // unchanged.
        fragment = when(chatComeParams?.conversationType) {
            1 -> {
                SingleChatFragment()
            }
            2 -> {
                ChatRoomFragment()
            }
            else -> return
        }

        val args = Bundle()
        args.putSerializable("chat_params", chatComeParams)
        args.putInt("chat_in_page", inPage)
        fragment.arguments = args

        // replace removes any fragment already in the container. commit applies the change
        // asynchronously, not immediately.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
