/*
 * Shows groups of labels: each row has a title from the group's name and a nested RecyclerView,
 * laid out by FlowLayoutManager, that holds a LabelAdapter over that group's labels. A tap on a
 * label inside a group becomes a two-index callback, the group's position and the label's position
 * within it, handed to the listener set by setOnItemClickListener.
 */
package app.user.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.commoncomponent.layoutmanager.FlowLayoutManager
import com.garnevio.xiangyue.repository.source.api.LableList
import com.garnevio.xiangyue.rmusercomponent.R

class LabelGroupAdapter(var context: Context, var lableList: List<LableList>) : RecyclerView.Adapter<LabelGroupAdapter.GroupViewHolder>() {

    var itemClickListener: OnChildClickListener? = null
        private set


    override fun getItemCount(): Int {
        return lableList.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.titleView.text = lableList[position].name
        // A fresh layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous group's labels.
        val flowLayoutManager = FlowLayoutManager()
        holder.listView.layoutManager = flowLayoutManager
        val adapter = LabelAdapter(context, lableList[position].list, 0)
        holder.listView.adapter = adapter
        adapter.onItemClickListener = object : LabelAdapter.OnItemClickListener {
            override fun onItemClick(childPosition: Int) {
                // Example: tapping the third label of the second group calls onChildClick(1, 2);
                // the group index is the one captured at bind time.
                itemClickListener?.onChildClick(position, childPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lable_list, parent, false))
    }

    /** Shows these label groups (the label page hands them over after a reload). */
    fun setLabelList(list: List<LableList>) {
        // Only swaps the reference; rows change once the RecyclerView is notified or rebinds.
        lableList = list
    }

    fun setOnItemClickListener(listener: LabelGroupAdapter.OnChildClickListener?) {
        itemClickListener = listener
    }


    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title_name)
        var listView: RecyclerView = itemView.findViewById(R.id.rv_lable_list)
    }

    interface OnChildClickListener {
        fun onChildClick(groupPosition: Int, childPosition: Int)
    }
}
