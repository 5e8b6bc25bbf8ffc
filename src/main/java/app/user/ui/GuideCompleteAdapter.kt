/*
 * Shows a fixed list of guide tasks as single text rows. Each row is the task name followed by a
 * bracketed done or not-done marker, and the marker is coloured pink. The list and context are
 * taken once in the constructor. No click handling is attached.
 */
package app.user.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnevio.xiangyue.repository.source.api.UserFuncStateItem
import com.garnevio.xiangyue.rmusercomponent.R

class GuideCompleteAdapter(val context: Context, val list: List<UserFuncStateItem>) : RecyclerView.Adapter<GuideCompleteAdapter.GuideCompleteViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: GuideCompleteViewHolder, position: Int) {
        val item = list[position]
        val content = StringBuilder()

        // 拼接内容
        content.append(item.name)
        if (item.state == 1) {
            content.append("（ 已完成 ）")
        } else {
            content.append("（ 未完成 ）")
        }

        // 设置文本样式
        val spannableString = SpannableString(content.toString())
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF6193"))
        // The span starts right after the name and ends one character before the end, so the
        // closing bracket stays uncoloured. For example, a two-character name gives a
        // nine-character text, and the span covers [2, 8).
        spannableString.setSpan(foregroundColorSpan, item.name?.length ?: 1, spannableString.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置文本到ViewHolder中
        holder.textView.text = spannableString
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideCompleteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_guide_complete, parent, false)
        return GuideCompleteViewHolder(view)
    }

    inner class GuideCompleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.tv_content)
    }
}
