/*
 * Lists tasks and lets the user claim their rewards. The list comes from a TaskTabModel stored in
 * the arguments by newInstance, or from GSUserApi when none was stored. A claim goes through
 * drawTask, which reports the reward, posts REFRESH_ME_DATA over EventBus and reloads the list.
 * The shared TaskClickState.clicked flag makes onResume reload, and fetchData clears it.
 */
package com.garnevio.xiangyue.rmusercomponent.view.task

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.ui.dialog.GoldCoinDialog
import app.sign.adapter.TaskClickState
import app.sign.adapter.TaskTabAdapter
import app.user.profile.model.TagPair
import com.garnevio.xiangyue.repository.source.api.DrawTaskBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.TaskTabModel
import app.ui.fragment.BaseFragment
import app.util.CommonToast
import com.garnevio.xiangyue.rmusercomponent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent

class TaskFragment : BaseFragment() {
    /**
     * 任务的适配器类
     */
    private lateinit var taskTabAdapter: TaskTabAdapter
    /**
     * Resolved lazily from Koin on first use, so the first network call triggers the lookup.
     */
    private val userApi by KoinJavaComponent.inject<GSUserApi>(GSUserApi::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_recyclerview

    override fun onFinishInflate() {
        initViews()
    }


    /**
     * 领取任务奖励
     */
    private fun drawTask(taskId: String?, position: Int?, num: Int?, type_dec: String) {
        // Launched in lifecycleScope with DrawTaskErrorHandler, so a thrown network error shows
        // the claim-failed toast.
        lifecycleScope.launch(DrawTaskErrorHandler()) {
            // A null taskId is sent as an empty string.
            val response = withContext(Dispatchers.IO) { userApi.drawTask(DrawTaskBody(taskId ?: "")) }
            if (response.isSuccess()) {
                EventBus.getDefault().post(TagPair("REFRESH_ME_DATA", ""))
                // Gold-coin rewards get a dialog and other rewards get a toast. For example,
                // type_dec "金币" with num 50 shows "+金币50".
                if (type_dec == "金币") {
                    GoldCoinDialog(requireActivity(), "+" + type_dec + num).show()
                } else {
                    CommonToast.showShort("+" + type_dec + num)
                }
                // Reloads after a successful claim so the list reflects the task's new state.
                fetchData()
            } else {
                CommonToast.showShort("领取失败，请重试")
            }
        }
    }

    private fun fetchData() {
        // Cleared before loading so onResume does not reload again until the flag is set true
        // again.
        TaskClickState.clicked = false
        lifecycleScope.launch(FetchDataErrorHandler()) {
            val response =
                withContext(Dispatchers.IO) { userApi.getTaskTabList() }
            val taskTabModel = response.data
            if (taskTabModel != null) {
                // Clearing first makes the reload replace the rows instead of appending to them.
                taskTabAdapter.clear()
                taskTabAdapter.addAll(taskTabModel.task_tab)
                val size = taskTabAdapter.items.size
                // An empty task list is broadcast as REFRESH_TASK_STATE so EventBus subscribers
                // can react.
                if (size == 0) {
                    EventBus.getDefault().post(TagPair("REFRESH_TASK_STATE", ""))
                }
            }
        }
    }


    /**
     * Needs the fragment's view to exist, because it looks the lists up through view and assigns
     * taskTabAdapter, which fetchData and drawTask both use.
     */
    private fun initViews() {
        (view?.findViewById<View>(R.id.rv_smart) as SmartRefreshLayout).setEnableLoadMore(false)
        (view?.findViewById<View>(R.id.rv_smart) as SmartRefreshLayout).setEnableOverScrollDrag(false)

        (view?.findViewById<View>(R.id.rv_fragment) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        taskTabAdapter = TaskTabAdapter(requireContext())
        (view?.findViewById<View>(R.id.rv_fragment) as RecyclerView).adapter = taskTabAdapter
        taskTabAdapter.setListener { taskId, position, num, type_dec ->
            drawTask(taskId, position, num, type_dec)
        }
        taskTabAdapter.clear()
        // newInstance(null) stores null under TASKS_DATA_KEY, so that case also falls through to
        // fetchData.
        if (arguments != null && arguments?.getSerializable(TASKS_DATA_KEY) != null) {
            val taskTabModel = arguments?.getSerializable(TASKS_DATA_KEY) as TaskTabModel
            taskTabAdapter.addAll(taskTabModel.task_tab)
        } else {
            fetchData()
        }

    }


    override fun onResume() {
        super.onResume()
        // 点击过任务后回到页面时重新加载
        if (TaskClickState.clicked) {
            fetchData()
        }

    }

    companion object {
        const val TASKS_DATA_KEY = "TASKS_DATA"

        fun newInstance(tasks: TaskTabModel?) = TaskFragment().apply {
            val args = Bundle()
            // The model goes in as a Serializable, which initViews reads back with the same key.
            args.putSerializable(TASKS_DATA_KEY, tasks)
            arguments = args
        }
    }
}
