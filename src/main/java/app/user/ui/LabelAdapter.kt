/*
 * Shows user labels in a RecyclerView in one of two modes. In mode 0 every label is clickable and
 * styled by its isChoose flag. In mode 1 an extra "add" cell is appended while there are fewer
 * than maxCount labels. getItemCount and getItemViewType decide together whether that extra cell
 * exists and where it sits. Clicks report only the bound position to onItemClickListener.
 */
package app.user.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garnevio.xiangyue.repository.source.api.Lable
import com.garnevio.xiangyue.rmusercomponent.R

class LabelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var onItemClickListener: OnItemClickListener? = null
    var labels: List<Lable>
    /**
     * Upper bound on labels; at or above it, mode 1 drops the add cell and makes label rows
     * clickable instead.
     */
    var maxCount = 20
    var mode: Int
    var context: Context

    companion object {
        const val TYPE_ADD = 0
        const val TYPE_ITEM = 1
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    constructor(context: Context, list: List<Lable>, mode: Int) {
        this.context = context
        this.labels = list
        this.mode = mode
    }

    override fun getItemCount(): Int {
        // For example, mode 1 with 5 labels gives 6 items, and the last one is the add cell; with
        // 20 labels it gives exactly 20.
        return if (mode == 1 && labels.size < maxCount) labels.size + 1 else labels.size
    }

    override fun getItemViewType(position: Int): Int {
        // position equals labels.size only when getItemCount added the extra cell, so this check
        // finds the add slot.
        return if (position == labels.size && mode == 1) TYPE_ADD else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            AddLabelViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_lable_add,
                    parent, false
                )
            )
        } else {
            LabelItemViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_lable, parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LabelItemViewHolder) {
            val itemViewHolder: LabelItemViewHolder = holder
            itemViewHolder.textView.text = labels[position].name
            // In mode 1 with room left, label rows get no click listener here, and the add cell is
            // the tap target.
            if (labels.size >= maxCount || mode == 0) {
                itemViewHolder.rootLayout.setOnClickListener {
                    onItemClickListener?.onItemClick(position)
                }
            }

            // Only unchosen labels in mode 0 are greyed out. In mode 1, all labels use the
            // selected style.
            if (mode == 0 && !labels[position].isChoose) {
                itemViewHolder.rootLayout.background =
                    context.getDrawable(R.drawable.shape_corner16_border_f2f2f2)
                itemViewHolder.textView.setTextColor(context.resources.getColor(R.color.color_ff999999))
            } else {
                itemViewHolder.rootLayout.background =
                    context.getDrawable(R.drawable.shape_corner16_border_ffe9e9)
                itemViewHolder.textView.setTextColor(context.resources.getColor(R.color.select_item_text_color))
            }
        } else if (holder is AddLabelViewHolder) {
            val addViewHolder: AddLabelViewHolder = holder
            // The add cell reports its own position, which equals labels.size, so the listener can
            // tell it apart from a label index.
            addViewHolder.rootLayout.setOnClickListener {
                onItemClickListener?.onItemClick(position)
            }
        }
    }

    inner class LabelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var rootLayout: ConstraintLayout

        init {
            textView = itemView.findViewById(R.id.tv_item_lable)
            rootLayout = itemView.findViewById(R.id.cl_item_lable_root)
        }
    }

    class AddLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var rootLayout: ConstraintLayout

        init {
            textView = itemView.findViewById(R.id.tv_item_lable)
            rootLayout = itemView.findViewById(R.id.cl_item_lable_root)
        }
    }
}
