/*
 * Shows each BlackListItemEntity as a list row with its portrait, nick and UID, plus a remove
 * control. Row views are found once per holder, and each bind only writes item data into them. A
 * click on a row's remove view is passed to removeListener with that row's adapter position, so
 * whoever sets the listener does the removal.
 */
package app.blacklist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.widget.CircleImageView
import com.garnevio.xiangyue.repository.source.api.BlackListItemEntity

class BlackListAdapter(context: Context) : BaseListAdapter<BlackListItemEntity>(context) {
    /**
     * Gets the clicked row's adapter position; when null, remove clicks do nothing.
     */
    var removeListener: ((Int) -> Unit)? = null

    override fun onCreateItemViewHolder(viewGroup: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        return ViewHolder(inflater.inflate(R.layout.item_black_list, viewGroup, false))
    }

    /**
     * The cast holds because onCreateItemViewHolder only ever creates this ViewHolder type.
     */
    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as ViewHolder).bind(items[position], position)
    }

    inner class ViewHolder(view: View) : BaseItemViewHolder<BlackListItemEntity>(view) {
        var headView: CircleImageView
        var nameView: TextView
        var uidView: TextView
        var removeView: TextView

        init {
            headView = view.findViewById(R.id.sdv_head)
            nameView = view.findViewById(R.id.tv_name)
            uidView = view.findViewById(R.id.tv_uid)
            removeView = view.findViewById(R.id.tv_remove)
            removeView.setOnClickListener {
                // The position is read when the click happens, not captured at bind time.
                removeListener?.invoke(getAdapterPosition())
            }
        }

        override fun bind(item: BlackListItemEntity?, position: Int) {
            // The global portrait style chooses style argument 2 or 1 for loadImage.
            if (ProfilePresenter.getInstance().isAltPortraitStyle()) {
                headView.loadImage(item?.portrait, 2)
            } else {
                headView.loadImage(item?.portrait, 1)
            }
            nameView.setText(item?.nick)
            // A null item shows as "UID:null", since Kotlin string concatenation renders null as
            // text.
            uidView.setText("UID:" + item?.uid)
        }
    }
}
