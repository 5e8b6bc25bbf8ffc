/*
 * Shows a list of guard entries from BaseListAdapter's items, each row with an avatar, nickname,
 * days of guarding, an intimacy value with its unit and an online tag. Two optional callbacks
 * receive row positions: messageClickListener when the send-message view is tapped, and
 * itemClickListener2 when the row layout is tapped through a throttled click stream. Rows are
 * created by onCreateItemViewHolder and filled by GuardViewHolder.bind.
 */
package guard.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.NumberFormatUtils
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.widget.CircleImageView
import com.garnevio.xiangyue.repository.source.api.GuardListItemEntity
import com.garnevio.xiangyue.rmusercomponent.R

class GuardListAdapter(context: Context) : BaseListAdapter<GuardListItemEntity>(context) {

    /**
     * Each callback receives a row position; while it is null, the matching tap is ignored.
     */
    var messageClickListener: ((pos: Int) -> Unit)? = null
    var itemClickListener2: ((pos: Int) -> Unit)? = null

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        return GuardViewHolder(inflater.inflate(R.layout.item_guard_list, parent, false))
    }

    /**
     * onCreateItemViewHolder only ever returns GuardViewHolder, which this cast relies on.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as GuardViewHolder).bind(items[position], position)
    }

    inner class GuardViewHolder(view: View) : BaseItemViewHolder<GuardListItemEntity>(view) {
        var avatarView: CircleImageView
        var nameView: TextView
        var descView: TextView
        var intimacyView: TextView
        var onlineTagLayout: RelativeLayout
        var itemLayout: ConstraintLayout
        var sendMessageView: TextView

        init {
            avatarView = view.findViewById(R.id.portraitView)
            nameView = view.findViewById(R.id.tv_name)
            descView = view.findViewById(R.id.tv_des)
            intimacyView = view.findViewById(R.id.txtIntimacy)
            onlineTagLayout = view.findViewById(R.id.rlOnlineTag)
            itemLayout = view.findViewById(R.id.cl_item)

            sendMessageView = itemView.findViewById(R.id.tv_send_message)
            // Set once per holder in init, it reads adapterPosition at tap time, which
            // RecyclerView reports as NO_POSITION (-1) when the holder has no current position.
            sendMessageView.setOnClickListener {
                messageClickListener?.invoke(adapterPosition)
            }
        }

        override fun bind(itemEntity: GuardListItemEntity?, position: Int) {
            // The avatar mode is read on each bind, so a change shows as rows are rebound.
            if (ProfilePresenter.getInstance().isSecondaryAvatarMode()) {
                avatarView.loadImage(itemEntity?.avatar, 2)
            } else {
                avatarView.loadImage(itemEntity?.avatar, 1)
            }
            descView.text = "已累计守护${itemEntity?.num}天"
            nameView.text = itemEntity?.nickname
            // A null intimacys value is formatted as 0 before the unit string is appended.
            intimacyView.text = "${NumberFormatUtils.formatTenths(itemEntity?.intimacys ?: 0)}${context.resources.getString(R.string.str_intimacy_unit)}"
            // Only online == 1 shows the tag; any other value, or a null entity, hides it.
            onlineTagLayout.visibility = if (itemEntity?.online == 1) View.VISIBLE else View.GONE
            ViewEvents.throttledClicks(itemLayout).subscribe {
                itemClickListener2?.invoke(position)
            }
        }
    }
}
