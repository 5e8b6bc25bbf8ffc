/*
 * Binds one of the user's own voice-message rows. It fills in the duration label and a send-status
 * mark, and in the failed state a tap hands the message back to the caller to send again.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.audio

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.audio.ItemMyAudioModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import app.dalmelia.chat.audio.model.ChatAudioModel
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView

class ItemMyAudioPresenter(view: ItemMyAudioModelView,
    private val onResend: (String, Long) -> Unit) :
    AbstractImChatPresenter<ItemMyAudioModelView, ChatAudioModel>(view) {
    override fun bindData(data: ChatAudioModel) {
        // A null duration shows as 0, and a double-quote sign follows the value, so a duration of
        // 5 reads as 5".
        itemView.findViewById<TextView>(R.id.tv_audio_duration)?.text = "${data.duration ?: "0"}\""
        // The resend callback gets the audio url, or an empty string when the url is null, and the
        // row's sequence id.
        showStatus(data.sendStatus) { onResend(data.audioUrl ?: "", data.getSequenceId()) }
    }

    /** 0 sent: no mark; 1 sending: the mark resets; 2 failed: the error mark, a tap sends again. */
    private fun showStatus(sendStatus: Int, resend: () -> Unit) {
        // If the row's layout has no status view, no status is shown.
        val statusView = itemView.findViewById<ImMsgStatusView>(R.id.statusView) ?: return
        when (sendStatus) {
            2 -> {
                statusView.visibility = View.VISIBLE
                statusView.setError()
                statusView.setOnClickListener { statusView.reset(); resend() }
            }
            1 -> {
                statusView.visibility = View.VISIBLE
                statusView.reset()
                // Clearing the listener stops a click listener left over from an earlier failed
                // bind of this reused row from resending.
                statusView.setOnClickListener(null)
            }
            else -> statusView.visibility = View.INVISIBLE
        }
    }
}
