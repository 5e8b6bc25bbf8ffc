/*
 * Lists logout reasons as toggleable text items and tracks which ones the user has picked. Each
 * reason's state lives in the selections map, keyed by its text. A click flips that state, rebinds
 * the row and notifies the listener, so the host can then read selectedReasons.
 */
package app.logout.reason

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import com.garnevio.xiangyue.checkupdate.R

class LogoutReasonAdapter(context: Context) : BaseListAdapter<String>(context) {
    /**
     * Keyed by reason text, so two equal strings in the list share one state; bind adds each shown
     * reason as false.
     */
    private val selections = HashMap<String, Boolean>()
    private var listener: OnReasonChangedListener? = null
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        val view = inflater.inflate(R.layout.item_logout_reason, parent, false)
        return LogoutReasonHolder(view)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as LogoutReasonHolder).bind(items[position], position)
    }

    inner class LogoutReasonHolder(itemView: View) : BaseItemViewHolder<String>(itemView) {
        var reasonText: TextView = itemView.findViewById(R.id.tv_logout_reason)

        init {
            with(reasonText) {
                isSelected = false
            }
        }

        override fun bind(data: String?, pos: Int) {
            reasonText.text = data ?: ""
            // A missing entry counts as unselected; for example, the first bind of "Other" takes
            // the else branch and records it as false.
            if (selections[data] == true) {
                reasonText.setBackgroundDrawable(
                    context.resources.getDrawable(R.drawable.shape_logout_reason_selected)
                )
                reasonText.setTextColor(context.resources.getColor(R.color.white))
            } else {
                selections[data!!] = false
                reasonText.setBackgroundDrawable(
                    context.resources.getDrawable(R.drawable.shape_logout_reason_normal)
                )
                reasonText.setTextColor(context.resources.getColor(R.color.color_333333))
            }
            // The click listener is replaced on every bind, so it always captures the row's
            // current data and position.
            reasonText.setOnClickListener { view -> onItemClick(this@LogoutReasonAdapter, data!!, pos, view) }
        }

        private fun onItemClick(
            adapter: LogoutReasonAdapter,
            data: String,
            pos: Int,
            view: View
        ) {
            // Relies on bind having stored the entry first; for example, false becomes true,
            // notifyItemChanged rebinds the row in the selected style, and then the listener runs.
            adapter.selections[data] = !adapter.selections[data]!!
            adapter.notifyItemChanged(pos)
            adapter.listener?.onReasonChanged()
        }
    }

    fun getListener(): OnReasonChangedListener? {
        return listener
    }

    fun setListener(listener: OnReasonChangedListener?) {
        this.listener = listener
    }

    /**
     * Only reasons that have been bound at least once can appear, and their order follows HashMap
     * iteration, not list order.
     */
    val selectedReasons: List<String> get() {
        val selectedTags = arrayListOf<String>()
        for (tag in selections.keys) {
            if (selections[tag]!!) {
                selectedTags.add(tag)
            }
        }
        return selectedTags
    }

    interface OnReasonChangedListener {
        fun onReasonChanged()
    }
}
