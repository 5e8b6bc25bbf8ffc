package com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.presenter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.widget.CircleImageView
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity
import com.garnevio.xiangyue.imbizcomponent.ImNewSystemChatActivity
import com.garnevio.xiangyue.imbizcomponent.ImSystemChatActivity
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemSingleChatModel as PlainChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemSingleChatView
import app.user.profile.ProfilePresenter
import app.media.ImageLoadUtils
import app.media.TimeHelper
import h.h0.a.q0.recorder.ConversationOptionsDialog
import app.config2.AppConstants
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder
import app.util.getActivity
import app.util.AppConfig
import app.util.NumberFormatUtils
import app.util.StringUtils
import app.view.listener.DebouncedClickListener
import kotlin.jvm.internal.Ref

class ItemSingleChatPresenter(
    view: ItemSingleChatView,
    private val isUnRepeat: Boolean = false,
    private val onReadAll: () -> Unit,
    private val onDeleteAction: (targetId: Long, conversationType: Int, position: Int) -> Unit,
    private val onTop: (targetId: Long, conversationType: Int, position: Int) -> Unit,
    private val onBecomeInvisible: (targetId: Long, conversationType: Int, position: Int) -> Unit
) : BaseItemHolder<ItemSingleChatView, PlainChatModel>(view) {

    override fun bind(data: PlainChatModel) {
        val hasTop = Ref.BooleanRef()
        val topSet = AppConfig.getInstance()
            .getString(
                AppConfig.keys.topKey + ProfilePresenter.getInstance().uid,
                ""
            )
        if (!StringUtils.isNullOrEmpty(topSet)) {
            if (topSet.split(",").contains(data.targetId.toString())) {
                hasTop.element = true
            }
        }
        if (!isUnRepeat) {
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    val isShowMarkRead =
                        data.targetId.toString() != "1210" && data.targetId.toString() != "1028"
                    ConversationOptionsDialog.show(
                        context,
                        onReadAll,
                        { onDeleteAction(data.targetId!!, data.conversationType, getPosition()) },
                        { onTop(data.targetId!!, data.conversationType, getPosition()) },
                        { onBecomeInvisible(data.targetId!!, data.conversationType, getPosition()) },
                        data.is_set_invisible,
                        hasTop.element,
                        isShowMarkRead
                    )
                    return true
                }
            })
        }
        itemView.setOnClickListener(OpenChatListener(data, this))
        if (data.lastMessageType == 123 || data.lastMessageType == 127 || data.lastMessageType == 124) {
            itemView.findViewById<View>(R.id.tv_official).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.tv_official).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.txtName).text = data.name
        if (!TextUtils.isEmpty(data.nick_color)) {
            try {
                itemView.findViewById<TextView>(R.id.txtName)
                    .setTextColor(Color.parseColor(data.nick_color!!))
            } catch (e: Exception) {
            }
        } else {
            val startColor = "#" + "050405"
            itemView.findViewById<TextView>(R.id.txtName)
                .setTextColor(Color.parseColor(startColor))
        }
        if (data.is_set_invisible) {
            itemView.findViewById<View>(R.id.iv_hide_state).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.iv_hide_state).visibility = View.GONE
        }
        ImageLoadUtils.loadAvatarWithPlaceholder(
            context,
            data.portrait,
            if (ProfilePresenter.getInstance().prefersAltPlaceholder()) 2 else 1,
            itemView.findViewById<PortraitView>(R.id.portraitView).getPortrait()
        )
        if (!data.portrait_bg.isNullOrEmpty()) {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(true)
            ImageLoadUtils.loadUrl(
                context,
                data.portrait_bg,
                itemView.findViewById<PortraitView>(R.id.portraitView).getHeadBg()
            )
        } else {
            itemView.findViewById<PortraitView>(R.id.portraitView).setHeadBg(false)
        }
        itemView.findViewById<TextView>(R.id.txtTime)
            .text = TimeHelper.formatChatTime(data.time)
        if (data.unReadCount > 0) {
            itemView.findViewById<TextView>(R.id.txtContent)
                .setTextColor(ContextCompat.getColor(context, R.color.unread_msg_point_color))
        } else {
            if (data.lastMessage.contains("未接通") && data.lastMessageType != 1) {
                itemView.findViewById<TextView>(R.id.txtContent)
                    .setTextColor(Color.parseColor("#" + "999999"))
            } else {
                itemView.findViewById<TextView>(R.id.txtContent)
                    .setTextColor(Color.parseColor("#" + "999999"))
            }
        }
        if (data.targetId.toString() == "1210") {
            AppConstants.retryCount = data.unReadCount
        } else if (data.targetId.toString() == "1028") {
            AppConstants.pendingCount = data.unReadCount
        }
        if (data.lastMessageType == 125) {
            itemView.findViewById<TextView>(R.id.txtContent)
                .text = context.getString(R.string.lastmessage_is_chat)
        } else {
            itemView.findViewById<TextView>(R.id.txtContent)
                .text = data.lastMessage
        }
        if (!StringUtils.isNullOrEmpty(data.intimacyNum)
            && data.intimacyNum != "0"
        ) {
            itemView.findViewById<RelativeLayout>(R.id.rlIntimacy)
                .visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.txtIntimacy).text = NumberFormatUtils.formatTenths(
                if (data.intimacyNum == null) 0 else (data.intimacyNum?.toIntOrNull() ?: 0)
            ) + context.resources.getString(R.string.str_intimacy_unit)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.rlIntimacy)
                .visibility = View.GONE
        }
        if (data.is_online && !data.is_set_invisible) {
            itemView.findViewById<CircleImageView>(R.id.ivOnline)
                .visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_online)
                .visibility = View.VISIBLE
        } else {
            itemView.findViewById<CircleImageView>(R.id.ivOnline)
                .visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_online)
                .visibility = View.GONE
        }
        if (data.topTime != 0L) {
            itemView.findViewById<View>(R.id.view_conversation)
                .setBackgroundColor(Color.parseColor("#FFF8F8F8"))
        } else {
            itemView.findViewById<View>(R.id.view_conversation)
                .setBackgroundColor(Color.WHITE)
        }


        //守护
        if (data.isGuard) {
            itemView.findViewById<ImageView>(R.id.iv_guard)
                .visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_guard)
                .setImageResource(R.drawable.icon_im_guard_nan)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_guard)
                .visibility = View.GONE
        }

        updateRedDot(data)
    }

    override fun refreshLocal(data: PlainChatModel, payloads: MutableList<Any>) {
        super.refreshLocal(data, payloads)
        val localPayload = payloads[0]
        if (localPayload == "payload_msg_local_update") {
            itemView.findViewById<TextView>(R.id.txtTime)
                .text = TimeHelper.formatChatTime(data.time)
            itemView.findViewById<TextView>(R.id.txtName).text = data.name
            if (!TextUtils.isEmpty(data.nick_color)) {
                try {
                    itemView.findViewById<TextView>(R.id.txtName)
                        .setTextColor(Color.parseColor(data.nick_color!!))
                } catch (e: Exception) {
                }
            } else {
                val startColor = "#" + "050405"
                itemView.findViewById<TextView>(R.id.txtName)
                    .setTextColor(Color.parseColor(startColor))
            }
            if (data.unReadCount > 0) {
                itemView.findViewById<TextView>(R.id.txtContent)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.unread_msg_point_color
                        )
                    )
            } else {
                if (data.lastMessage.contains("未接通") && data.lastMessageType != 1) {
                    itemView.findViewById<TextView>(R.id.txtContent)
                        .setTextColor(Color.parseColor("#" + "999999"))
                } else {
                    itemView.findViewById<TextView>(R.id.txtContent)
                        .setTextColor(Color.parseColor("#" + "999999"))
                }
            }
            if (data.lastMessageType == 125) {
                itemView.findViewById<TextView>(R.id.txtContent)
                    .text = context.getString(R.string.lastmessage_is_chat)
            } else {
                itemView.findViewById<TextView>(R.id.txtContent)
                    .text = data.lastMessage
            }
            if (!StringUtils.isNullOrEmpty(data.intimacyNum)
                && data.intimacyNum != "0"
            ) {
                itemView.findViewById<RelativeLayout>(R.id.rlIntimacy)
                    .visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.txtIntimacy).text =
                    NumberFormatUtils.formatTenths(
                        if (data.intimacyNum != null) (data.intimacyNum?.toIntOrNull() ?: 0) else 0
                    ) + context.resources.getString(R.string.str_intimacy_unit)
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlIntimacy)
                    .visibility = View.GONE
            }
            updateRedDot(data)
        }
    }

    private fun updateRedDot(data: PlainChatModel) {
        if (data.unReadCount > 0) {
            itemView.findViewById<TextView>(R.id.redDotView)
                .visibility = View.VISIBLE
            if (data.unReadCount > 99) {
                itemView.findViewById<TextView>(R.id.redDotView)
                    .setText("99+")
            } else {
                itemView.findViewById<TextView>(R.id.redDotView)
                    .setText(data.unReadCount.toString())
            }
            val textView = itemView.findViewById<TextView>(R.id.redDotView)
            val layoutParams = textView.layoutParams
            if (data.unReadCount < 10) {
                layoutParams.width = layoutParams.height
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            textView.layoutParams = layoutParams
        } else {
            itemView.findViewById<TextView>(R.id.redDotView)
                .visibility = View.INVISIBLE
        }
    }

    internal class OpenChatListener() : DebouncedClickListener() {
        private lateinit var data: PlainChatModel
        private lateinit var presenter: ItemSingleChatPresenter

        constructor(
            data: PlainChatModel,
            presenter: ItemSingleChatPresenter
        ) : this() {
            this.data = data
            this.presenter = presenter
        }

        override fun onDebouncedClick(view: View) {
            val targetId = data.targetId!!
            val conversationType = data.conversationType
            val name = data.name ?: ""
            val portrait = data.portrait ?: ""
            val params = ChatComeParams(targetId, conversationType, name, portrait)
            params.lastMsgType = data.lastMessageType
            // System conversations open the system chat screens, everything else the normal chat
            if (params.lastMsgType == 124 ||
                params.lastMsgType == 123 ||
                (params.lastMsgType == 113 && params.targetId.toString() == "1028") ||
                params.lastMsgType == 127
            ) {
                if (params.targetId.toString() == "1028") {
                    ImNewSystemChatActivity.start(presenter.context!!, params)
                } else {
                    ImSystemChatActivity.start(presenter.context!!, params)
                }
            } else {
                val activity = getActivity(presenter.context)
                if (activity != null) {
                    ImChatActivity.start(activity, params)
                }
            }
        }
    }
}
