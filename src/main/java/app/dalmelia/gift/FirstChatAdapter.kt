/*
 * Shows a vertical list of entries, each with a formatted time and a nested user list bound to its
 * own UserListAdapter. A tap on a nested user travels through UserListAdapter's listener to this
 * adapter's clickListener as an (entry position, user index) pair, and the index matches the order
 * of that entry's user_infos.
 */
package app.dalmelia.gift

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.TimeHelper
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.repository.source.api.FirstChatItemModel
import com.garnevio.xiangyue.repository.source.api.FirstChatUser

class FirstChatAdapter(val context: Context, val list: List<FirstChatItemModel>) :
    RecyclerView.Adapter<FirstChatAdapter.FirstChatViewHolder>() {
    /**
     * Set by the caller; while it is null, taps on nested users are dropped.
     */
    var clickListener: OnLabelClickListener? = null

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: FirstChatViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val model = list.get(position)
        // A fresh list and adapter are built on every bind, so a recycled row never keeps the
        // previous entry's users; when user_infos is null the nested list stays empty.
        val users = ArrayList<FirstChatUser>()
        val adapter = UserListAdapter(context, users)
        holder.labelList.layoutManager = LinearLayoutManager(context)
        holder.labelList.adapter = adapter
        adapter.clickListener = object : UserListAdapter.OnUserClickListener {
            override fun onUserClick(index: Int) {
                // position is the value captured at bind time, which is why the RecyclerView lint
                // check is suppressed on that parameter.
                clickListener?.onLabelClick(position, index)
            }
        }
        model.user_infos?.let {
            users.addAll(it)
            adapter.list = users
        }
        adapter.notifyDataSetChanged()
        // created_at is multiplied by 1000 before formatting, so a value of 12 is passed as 12000.
        holder.timeView.setText(TimeHelper.formatSmartTime(model.created_at * 1000))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FirstChatViewHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_online_first_chat, parent, false)
        return FirstChatViewHolder(inflate)
    }

    inner class FirstChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var timeView: TextView = itemView.findViewById(R.id.tv_time_des)

        val labelList: RecyclerView = itemView.findViewById(R.id.rv_my_label)
    }

    interface OnLabelClickListener {
        fun onLabelClick(itemPosition: Int, labelPosition: Int)
    }
}
