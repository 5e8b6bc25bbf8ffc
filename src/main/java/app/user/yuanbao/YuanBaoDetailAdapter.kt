/*
 * Shows a currency ledger row with its text, an amount signed by type (type 2 gives "-50元宝" for
 * num 50, type 1 gives "+"), and a time built from created_at seconds.
 */
package app.user.yuanbao

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garnevio.xiangyue.repository.source.api.YuanBaoItem
import com.garnevio.xiangyue.rmusercomponent.R

import app.ui.base.SimpleDiffAdapter
import app.date.DateUtils

import java.util.Date

class YuanBaoDetailAdapter :
    SimpleDiffAdapter<YuanBaoItem>(R.layout.yuanbao_detail_item) {
    override fun convert(holder: BaseViewHolder, item: YuanBaoItem) {
        holder.setText(R.id.title, item.text)
        holder.setText(R.id.num, "${when (item.type) {
            2 -> "-"
            1 -> "+"
            else -> ""
        }}${item.num}元宝")
        // created_at is multiplied by 1000 because Date expects milliseconds.
        holder.setText(R.id.time, DateUtils.getDateTimeFormat().format(Date(item.created_at * 1000)))
    }
}
