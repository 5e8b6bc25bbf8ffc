/*
 * Binds one greeting text row, wiring the row tap and its delete button to the callbacks given at
 * construction.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.presenter

import android.widget.TextView
import app.chat.model2.ChatTextItem
import com.garnevio.xiangyue.repository.source.api.ChatText
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BasePresenter
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.chat.view.text.ChatTextItemView

/** One greeting text row: shows the text; a tap reports itemRead, the delete button deleteMsg. */
class ChatTextItemPresenter(
    view: ChatTextItemView,
    private val onItemRead: (item: ChatText, position: Int) -> Unit,
    private val onDelete: (item: ChatText, position: Int) -> Unit
) : BasePresenter<ChatTextItemView, ChatTextItem>(view) {

    /**
     * Listeners are set again on every bind because holders are reused. adapterPosition is read at
     * click time, so it gives the row's current position, or RecyclerView.NO_POSITION (-1) once
     * the row has left the adapter.
     */
    override fun bind(data: ChatTextItem) {
        view.findViewById<TextView>(R.id.tv_content)!!.text = data.chatText.text
        view.setOnClickListener { onItemRead(data.chatText, adapterPosition) }
        view.findViewById<TextView>(R.id.tv_delete)!!.setOnClickListener { onDelete(data.chatText, adapterPosition) }
    }
}
