/*
 * Shows one reward text in a title-less dialog and reports every closing through an optional
 * listener. The two subclasses only build that text from a string resource and the reward's
 * fields.
 */
package com.garnevio.xiangyue.videochat.chat.widget.redpacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.garnevio.xiangyue.repository.source.api.RedPacketRainReward
import com.garnevio.xiangyue.videochat.R

/** A reward of a red-packet rain: its text, and a close button that tells the queue to show the next one. */
open class RedPacketRewardDialog(context: Context, private val text: String) : Dialog(context) {

    /**
     * Stays null until setOnClosedListener is called, and closing then does nothing more.
     */
    private var onClosed: (() -> Unit)? = null

    fun setOnClosedListener(listener: () -> Unit) {
        onClosed = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_red_packet_reward)
        findViewById<TextView>(R.id.tv_red_packet_reward).text = text
        findViewById<TextView>(R.id.tv_red_packet_close).setOnClickListener { dismiss() }
        // Hooked to dismissal rather than to the button, so a back press or cancel also calls
        // onClosed.
        setOnDismissListener { onClosed?.invoke() }
    }
}

class YuanbaoRewardDialog(context: Context, yuanbao: RedPacketRainReward.Yuanbao) :
    RedPacketRewardDialog(context, context.getString(R.string.vc_red_packet_yuanbao, yuanbao.num))

class GiftbagRewardDialog(context: Context, prop: RedPacketRainReward.Prop) :
    RedPacketRewardDialog(context, context.getString(R.string.vc_red_packet_gift_bag, prop.name, prop.num))
