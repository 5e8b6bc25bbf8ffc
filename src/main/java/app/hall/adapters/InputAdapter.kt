/*
 * Shows a set of selectable option chips from a mutable list of Input and styles each chip by its
 * isChoose flag. Taps are not applied here. The adapter only reports the tapped position to the
 * listener set through setOnItemClickListener, and the owner changes isChoose and refreshes the
 * adapter.
 */
package app.hall.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.Input

class InputAdapter(val context:Context,var list:MutableList<Input>):
    RecyclerView.Adapter<InputAdapter.InputViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: InputViewHolder, i: Int) {
        holder.text.text = list[i].text
        // The listener is read when the click happens, so a listener set after binding still
        // receives it; the position passed is the one bound at this time.
        holder.root.setOnClickListener {
            itemClickListener?.onInputSelected(i)
        }
        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the previous chip's style.
        if (list[i].isChoose) {
            holder.root.background = context.getDrawable(R.drawable.shape_corner16_border_ffe9e9)
            holder.text.setTextColor(context.resources.getColor(R.color.select_item_text_color))
        } else{
            holder.root.background = context.getDrawable(R.drawable.shape_corner16_border_f2f2f2)
            holder.text.setTextColor(context.resources.getColor(R.color.color_ff999999))
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): InputViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_select_item,
            parent,
            false
        )

        return   InputViewHolder(view)
    }

    inner class InputViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView) {
        var text:TextView
        var root:ConstraintLayout
        init {
            text = itemView.findViewById(R.id.tv_item_select_female)
            root = itemView.findViewById(R.id.cl_item_select_female_root)


        }
    }

    var itemClickListener: InputItemListener? =null
        private set
    /**
     * 对外暴露接口方法
     */
    public fun setOnItemClickListener(c: InputItemListener?) {
        itemClickListener = c
    }
    /**
     * 点击回调
     */
    public interface InputItemListener {
        fun onInputSelected(position: Int)
    }
}
