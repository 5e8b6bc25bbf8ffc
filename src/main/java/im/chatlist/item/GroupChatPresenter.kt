/*
 * Maps an ItemGroupChatModel onto the row's views on every bind and wires its gestures. Deletion
 * goes back out through the callback the constructor takes, while opening the chat is done here
 * through the activity behind the row's context. Both listeners are set again on each bind and
 * capture that bind's model.
 */
package im.chatlist.item

import android.view.View
import android.widget.TextView
import app.media.ImageLoadUtils
import app.media.TimeHelper
import app.util.getActivity
import com.garnevio.xiangyue.commoncomponent.routerparam.ChatComeParams
import com.garnevio.xiangyue.commoncomponent.widget.PortraitView
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemModel.ItemGroupChatModel
import com.garnevio.xiangyue.imbizcomponent.fragment.chatlistbiz.itemView.ItemGroupChatView
import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.presenter.BaseItemHolder

/** A group conversation row: name, picture, last message, time and unread; long press deletes, a tap opens the chat. */
class GroupChatPresenter(
    view: ItemGroupChatView,
    private val onDeleteAction: (targetId: Long, conversationType: Int, position: Int) -> Unit
) : BaseItemHolder<ItemGroupChatView, ItemGroupChatModel>(view) {

    override fun bind(data: ItemGroupChatModel) {
        itemView.findViewById<TextView>(R.id.txtName).text = data.name
        itemView.findViewById<TextView>(R.id.txtContent).text = data.lastMessage
        itemView.findViewById<TextView>(R.id.txtTime).text = TimeHelper.formatChatTime(data.time)
        ImageLoadUtils.loadUrl(context, data.portrait, itemView.findViewById<PortraitView>(R.id.portraitView).getPortrait())
        val redDot = itemView.findViewById<TextView>(R.id.redDotView)
        // INVISIBLE rather than GONE keeps the dot's space in the layout, and a count of zero or
        // below hides it.
        redDot.visibility = if (data.unReadCount > 0) View.VISIBLE else View.INVISIBLE
        // Counts above 99 are capped in the label: 150 shows "99+", 7 shows "7".
        redDot.text = if (data.unReadCount > 99) "99+" else data.unReadCount.toString()
        itemView.setOnLongClickListener {
            // getPosition() is called when the press happens, not when bind runs.
            onDeleteAction(data.targetId, data.conversationType, getPosition())
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            true
        }
        itemView.setOnClickListener {
            // If no activity can be found behind the context, the tap does nothing.
            val activity = getActivity(context) ?: return@setOnClickListener
            // A null name or portrait is passed on as an empty string.
            ImChatActivity.start(activity, ChatComeParams(data.targetId, data.conversationType, data.name ?: "", data.portrait ?: ""))
        }
    }
}
