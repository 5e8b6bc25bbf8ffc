/*
 * Shows a list of titled task groups, each row holding a nested RecyclerView whose own TaskAdapter
 * lists that group's tasks. The listener given to setListener is passed on to every nested
 * adapter, so reward taps from any group reach one handler.
 */
package app.sign.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder

import com.garnevio.xiangyue.repository.source.api.TaskListModel
import com.garnevio.xiangyue.rmusercomponent.R

class TaskTabAdapter constructor(context: Context) : BaseListAdapter<TaskListModel>(context) {

    /**
     * Stays null until setListener is called; bind copies the current value into each nested
     * adapter, so rows bound earlier keep the old value.
     */
    private var callback: ((taskId: String, position: Int?, coin: Int?, coinName: String) -> Unit)? = null

    fun setListener(listener: ((taskId: String, position: Int?, coin: Int?, coinName: String) -> Unit)) {
        this.callback = listener
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        return TaskTabViewHolder(inflater.inflate(R.layout.item_task_tab, parent, false))
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as TaskTabViewHolder).bind(items[position], position)

    }

    inner class TaskTabViewHolder constructor(view: View) : BaseItemViewHolder<TaskListModel>(view) {
        var titleView: TextView = view.findViewById(R.id.tv_task_title)
        var tabList: RecyclerView = view.findViewById(R.id.rv_task_tab)

        override fun bind(model: TaskListModel?, position: Int) {
            titleView.text = model?.title ?: ""
            // Every bind creates a new layout manager and TaskAdapter, so a recycled holder drops
            // the previous group's nested list.
            tabList.layoutManager = LinearLayoutManager(context)
            var sonAdapter = TaskAdapter(context)
            tabList.adapter = sonAdapter
            sonAdapter.callback = this@TaskTabAdapter.callback
            // A null model or task_list leaves the new nested list empty.
            if (model != null && model?.task_list != null) {
                sonAdapter.addAll(model.task_list)
            }
        }
    }
}
