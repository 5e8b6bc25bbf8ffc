/*
 * Shows a full-width banner at the top of an activity for an incoming chat message, with the
 * sender's avatar, nickname and a one-line preview picked by content type. The constructor
 * inflates the layout, fills it through initView, installs the swipe handler and wires the reply
 * button, so callers only call show afterwards. Replying dismisses the banner and goes through
 * jumpToChatIm, which either opens the chat or shows a status dialog, depending on isMale and
 * ChatStateHolder.requestCode. Showing and replying each post a tracking event carrying the
 * current user's uid.
 */
package com.garnevio.xiangyue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import h.h0.a.l0.chat.ChatStateHolder
import app.ui.dialog.StatusDialog
import app.media.ImageLoadUtils
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.event.bus.EventPoster
import app.time.format.DialogGoCertClickEvent
import app.time.format.DialogSettingGreetClickEvent
import com.garnevio.xiangyue.commoncomponent.track.code.NotificationBarReplyNum
import com.garnevio.xiangyue.commoncomponent.track.code.NotificationBarShowNum
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import com.garnevio.xiangyue.rmbasecomponent.popupwindow.BasePopupWindow
import app.util.DisplayUtils
import org.koin.java.KoinJavaComponent
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils

class NotificationBarPopupWindow constructor(context: Activity, msg: ChatMessageItemEntity) : BasePopupWindow(context) {
    private val activity = context
    /**
     * Resolved from Koin only when first used, which is the reply click.
     */
    private val chatManager: SGJumpService by KoinJavaComponent.inject<SGJumpService>(SGJumpService::class.java)
    /**
     * Inflated with no parent, so the banner's size comes from the width and height set in init.
     */
    private val contentView = LayoutInflater.from(activity).inflate(R.layout.notification_bar_layout, null, false)

    /**
     * The view lookups are lazy, but initView touches them inside init, so they resolve during
     * construction.
     */
    private val userHead by lazy {
        contentView.findViewById<ImageView>(R.id.user_head)
    }

    private val userName by lazy {
        contentView.findViewById<TextView>(R.id.user_name)
    }

    private val userDesc by lazy {
        contentView.findViewById<TextView>(R.id.user_desc)
    }

    private val userReply by lazy {
        contentView.findViewById<TextView>(R.id.user_reply)
    }

    /**
     * Declared above init on purpose: initializers and init run in source order, so moving this
     * below init would leave message unset when initView reads it.
     */
    private val message = msg

    init {
        // A full-width strip whose height follows the layout's content.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        animationStyle = R.style.popwindow_anim_style

        initView()

        setTouchEventListener()

        userReply.setOnClickListener {
            // Dismissing first means the banner is gone before the chat screen or a status dialog
            // appears; nick and portrait fall back to empty strings.
            dismiss()
            jumpToChatIm(activity, ChatComeParams(message.userInfo!!.uid, 1, message.userInfo?.nick
                    ?: "", message.userInfo?.portrait ?: ""))
            EventPoster.post(NotificationBarReplyNum(ProfilePresenter.getInstance().uid.toString()))
        }
    }

    /**
     * Null until the first ACTION_DOWN, and kept from the previous gesture until overwritten.
     */
    private var downPosY: Float? = null
    private var curPosY: Float? = null
    private var downPosX: Float? = null
    private var curPosX: Float? = null

    // A mostly vertical swipe dismisses the popup.
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchEventListener() {
        contentView.setOnTouchListener { _, event ->
            try {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downPosX = event.x
                        downPosY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        curPosX = event.x
                        curPosY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        curPosX = event.x
                        curPosY = event.y
                        // ACTION_UP overwrites whatever ACTION_MOVE stored, so only the down and
                        // up points decide. From down (10,100) to up (30,40), offsetY is 60 and
                        // offsetX is 20, so the banner closes; a still tap gives 0 and 0 and it
                        // stays.
                        val offsetY = Math.abs(curPosY!! - downPosY!!)
                        val offsetX = Math.abs(curPosX!! - downPosX!!)
                        if (offsetY > offsetX) {
                            dismiss()
                        }
                    }
                }
            } catch (exception: Exception) {
            }
            // Consuming every event keeps the rest of each gesture coming after ACTION_DOWN;
            // touches a child such as the reply button consumes never reach this listener.
            true
        }
    }

    private fun initView() {
        ImageLoadUtils.loadAvatarWithPlaceholder(
                activity,
                (message.userInfo?.portrait?:""),
                if (ProfilePresenter.getInstance().isMale()) 2 else 1, userHead )

        userName.text = message.userInfo.nick ?: ""
        // Types 1 and 125 show the message text, 127 brackets the content's string form, three
        // types get fixed bracketed labels, and any other type leaves the preview blank.
        when (message.contentType) {
            1 -> {
                userDesc.text = message.content.content
            }
            2 -> {
                userDesc.text = "[图片]"
            }
            121 -> {
                userDesc.text = "[语音]"
            }
            127 -> {
                userDesc.text = "[${message.content}]"
            }
            120 -> {
                userDesc.text = "[礼物]"
            }
            125 -> {
                userDesc.text = message.content.content
            }
            else -> {
                userDesc.text = ""
            }
        }

    }


    fun show() {
        try {

            // Guards against a finished activity and against stacking a second show on this
            // instance.
            if (ActivityUtils.isActivityAlive(activity) && !isShowing) {
                val targetDecorView: View? = activity.window?.decorView
                if (targetDecorView != null) {
                    // With NO_GRAVITY the offsets count from the window's top-left corner, so the
                    // banner sits 13dp below the top.
                    showAtLocation(targetDecorView, Gravity.NO_GRAVITY, 0, DisplayUtils.dpToPx(activity, 13f))
                    // Tracked only after showAtLocation returns without throwing.
                    EventPoster.post(NotificationBarShowNum(ProfilePresenter.getInstance().uid.toString()))
                }

            }
        } catch (e: Exception) {
        }
    }

    private fun jumpToChatIm(context: Context, params: ChatComeParams) {
        if (ProfilePresenter.getInstance().isMale()) {
            chatManager.jumpToImChat(context, params)
        } else {
            // Reached only when isMale is false: values 2 and 1 or 4 show a dialog whose action
            // leads elsewhere, and any other value opens the chat directly.
            when (ChatStateHolder.requestCode) {
                2 -> {
                    StatusDialog.createUnderReview(context) {
                        ARouter.getInstance().build("/user/say_hi_setting").navigation(context)
                        EventPoster.post(DialogSettingGreetClickEvent())
                    }
                }
                1, 4 -> {
                    StatusDialog.createUncertified(context) {
                        context.let {
                            // The only caller passes the constructor's Activity, so this check
                            // passes here.
                            if(it is Activity){
                                chatManager.jumpToAuthentication(it,false, null)
                                EventPoster.post(DialogGoCertClickEvent())
                            }
                        }

                    }
                }
                else -> {
                    chatManager.jumpToImChat(context, params)
                }
            }
        }
    }


}
