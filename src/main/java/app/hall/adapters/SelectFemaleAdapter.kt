/*
 * Renders a list of filter groups, each with a title and a four-column grid of Input options shown
 * by a nested InputAdapter. On bind, an option is marked chosen when its value appears in
 * condition under the group's key, and the first option is chosen if none matched. Taps change
 * isChoose in place and treat the first option as exclusive of the others. Each tap then reports
 * the group and option positions and refreshes the grid.
 */
package app.hall.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils as DensityUtils
import app.ui.spacing.GridSpacingDecoration
import com.garnevio.xiangyue.hallcomponent.R
import com.garnevio.xiangyue.repository.source.api.Input
import com.garnevio.xiangyue.repository.source.api.SelectFemaleItem

class SelectFemaleAdapter(
    var context:Context,
    var seletFemmaleList:List<SelectFemaleItem>,
    val condition:Map<String,List<String>>
):RecyclerView.Adapter<SelectFemaleAdapter.SelectFemaleViewHolder>() {
    /**
     * 如果没有选中任何，默认选第一项
     */
    private fun List<Input>.selectFirstIfNoneChosen(){
        // Needs a non-empty list, since this[0] is written when no element is chosen.
        if (this.none { it.isChoose }) this[0].isChoose = true

    }

    override fun getItemCount(): Int =seletFemmaleList.size
    override fun onBindViewHolder(holder: SelectFemaleViewHolder, i: Int) {
        seletFemmaleList[i].title?.let {
            holder.title.text = Html.fromHtml(it)
        }

        // A new layout manager and a new adapter are created on every bind, so the nested grid is
        // rebuilt rather than reused.
        val gridLayoutManager= GridLayoutManager(context,4)
        holder.list.layoutManager=gridLayoutManager

        val selectValue = condition[seletFemmaleList[i].key]
        seletFemmaleList[i].input.apply {
            forEach {
                // Every bind overwrites isChoose from condition, so choices made by taps last
                // through a rebind only if condition holds them. For example, with condition[key]
                // = ["3"], only the option whose value is "3" is chosen.
                it.isChoose = selectValue?.contains(it.value) ?: false
            }
        }

        var input = seletFemmaleList[i].input
        input.selectFirstIfNoneChosen()

        var inputAdapter = InputAdapter(context, seletFemmaleList[i].input as MutableList<Input>)

        holder.list.adapter=inputAdapter
        // The count check keeps a recycled holder from stacking one spacing decoration per bind.
        if (holder.list.itemDecorationCount == 0) holder.list.addItemDecoration(GridSpacingDecoration(context,
            DensityUtils.dpToPx(context,12f),4))
        inputAdapter.setOnItemClickListener(object :InputAdapter.InputItemListener{
            override fun onInputSelected(position: Int) {
                // Tapping the first option while it is unchosen makes it the only chosen one.
                // Tapping it while it is chosen does nothing.
                if (position == 0){
                    if (!input[position].isChoose) {
                        input.forEachIndexed { index, input ->
                            input.isChoose = index == 0
                        }
                    }
                }else{
                    // Choosing another option clears the first. Example: with only index 2 chosen,
                    // tapping 2 leaves nothing chosen, so index 0 becomes chosen.
                    if (!input[position].isChoose){
                        if (position != 0 && input[0].isChoose) input[0].isChoose = false
                        input[position].isChoose = true
                    }else {
                        input[position].isChoose =false
                        input.selectFirstIfNoneChosen()
                    }


                }

                itemClickListener?.onItemSelected(i,position)
                inputAdapter.notifyDataSetChanged()
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SelectFemaleViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.select_female_first,
            parent,
            false
        )

        return   SelectFemaleViewHolder(view)
    }


    inner class SelectFemaleViewHolder(itemView: View):
        RecyclerView.ViewHolder(itemView){
        var title:TextView = itemView.findViewById(R.id.tv_select_title)

        var list:RecyclerView =itemView.findViewById(R.id.rv_select_list_first)
    }

    var itemClickListener: SelectFemaleItemListener? =null
        private set
    /**
     * 对外暴露接口方法
     */
    public fun setOnItemClickListener(c: SelectFemaleItemListener?) {
        itemClickListener =c
    }

    /**
     * 点击回调
     */
    public interface SelectFemaleItemListener {
        fun onItemSelected(position: Int,inputPosition:Int)
    }
}
