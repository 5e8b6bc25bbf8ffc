/*
 * Binds one of the user's own picture rows: Glide loads the picture, and a send-status mark in the
 * failed state lets a tap pass the message back for resending.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.img

import android.view.View
import android.widget.TextView
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView
import h.h0.a.q0.i.k4.actions.AbstractImChatPresenter
import android.widget.ImageView
import app.im.img.ImgModel
import com.bumptech.glide.Glide
import com.garnevio.xiangyue.imbizcomponent.view.ImMsgStatusView

class MyImgHolder(view: ItemMyImgModelView,
    private val onResend: (String, Long) -> Unit) :
    AbstractImChatPresenter<ItemMyImgModelView, ImgModel>(view) {
    override fun bindData(data: ImgModel) {
        itemView.findViewById<ImageView>(R.id.img)?.let { Glide.with(it).load(data.img).into(it) }
        // The resend callback gets the url, or an empty string when it is null, and altId, or the
        // sequence id when altId is null.
        showStatus(data.sendStatus) { onResend(data.img ?: "", data.altId ?: data.getSequenceId()) }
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
