/*
 * Shows report reasons as tappable rows and highlights those whose isChoose flag is set. A tap
 * only forwards the row position to clickListener. The adapter never writes isChoose, so the owner
 * has to update the model and rebind the row before the highlight changes.
 */
package app.dalmelia.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garnevio.xiangyue.commoncomponent.api.useraction.Report
import com.garnevio.xiangyue.imbizcomponent.R

class ReportListAdapter(val context: Context, val list: List<Report>) :
    RecyclerView.Adapter<ReportListAdapter.ReportViewHolder>() {
    var selectListener: OnReportSelectListener? = null
    var clickListener: OnReportClickListener? = null

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        holder.contentView.text = list[position].name
        holder.rootLayout.setOnClickListener {
            // Passes the position from the latest bind, so a row that moves without being rebound
            // reports its old index.
            clickListener?.onReportClick(position)
        }
        // Both branches set the background and the text colour, so a recycled row cannot keep the
        // styling of a report bound to it earlier.
        if (list.get(position).isChoose) {
            holder.rootLayout.background=context.getDrawable(R.drawable.shape_logout_reason_selected)
            holder.contentView.setTextColor(context.getResources().getColor(R.color.white))
        } else {
            holder.rootLayout.background=context.getDrawable(R.drawable.shape_corner30_border_f5f5f5)
            holder.contentView.setTextColor(context.getResources().getColor(R.color.color_333333))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false)
        return ReportViewHolder(inflate)
    }

    inner class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentView: TextView = itemView.findViewById(R.id.tv_report_content)

        var rootLayout: ConstraintLayout = itemView.findViewById(R.id.cl_root)
    }

    interface OnReportSelectListener {
        fun onReportSelect(position: Int)
    }

    interface OnReportClickListener {
        fun onReportClick(position: Int)
    }

}
