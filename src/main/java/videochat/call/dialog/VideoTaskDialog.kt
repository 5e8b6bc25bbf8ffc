/*
 * Lists every reward tier of a video task in a closable popup. Each row of reward_config shows its
 * time threshold in minutes and its reward amount with a type label, followed by a divider that is
 * hidden on the last row. TaskAdapter is an inner class, so it reads taskData directly from the
 * enclosing dialog when rows are bound. The window is styled at construction, and onCreate then
 * sets the layout and wires the close icon and the list.
 */
package videochat.call.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.VideoTaskData
import com.garnevio.xiangyue.videochat.R
import java.text.DecimalFormat

class VideoTaskDialog(context: Context, val taskData: VideoTaskData) : Dialog(context) {

    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            // Requesting the no-title feature here, during construction, keeps it ahead of
            // setContentView in onCreate, which it must precede.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            setWindowAnimations(R.style.dialog_fade)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        setContentView(R.layout.dialog_video_task)
        initViews()
    }

    private fun initViews() {
        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.iv_close)).subscribe {
            dismiss()
        }

        val rvTask = findViewById<RecyclerView>(R.id.rv_task)
        rvTask.layoutManager = LinearLayoutManager(context)
        // The adapter receives the dialog's context only for inflating rows. The data comes from
        // the outer taskData.
        rvTask.adapter = TaskAdapter(context)
    }

    inner class TaskAdapter(val context: Context) :
        RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

        /**
         * The row count follows reward_config directly, so an empty list renders an empty list
         * area.
         */
        override fun getItemCount(): Int = taskData.reward_config.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_video_task, parent, false)
            return TaskViewHolder(view)
        }

        override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
            val reward = taskData.reward_config[position]
            // A reward_type of 1 labels the amount as gold coins, and any other value labels it as
            // points.
            val rewardType = if (taskData.reward_type == 1) "金币" else "积分"

            // left_interval is in seconds and is shown as minutes with at most two decimals. For
            // example, 150 shows 2.5, and 45 shows 0.75.
            val df = DecimalFormat("0.###")
            df.maximumFractionDigits = 2

            holder.getTimeView().text = df.format(reward.left_interval * 1.0 / 60) + "分钟"
            holder.getRewardView().text = reward.reward.toString() + rewardType

            // Visibility is set both ways because holders are recycled. A holder last bound to the
            // final row would otherwise keep its divider hidden when reused for an earlier row.
            if (position == taskData.reward_config.size - 1) {
                holder.getLineView().visibility = View.GONE
            } else {
                holder.getLineView().visibility = View.VISIBLE
            }
        }

        inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The holder looks up its three views once when created, so each bind only assigns
             * text and visibility.
             */
            private val timeView: TextView = itemView.findViewById(R.id.tv_time)
            private val rewardView: TextView = itemView.findViewById(R.id.tv_reward_desc)
            private val lineView: ImageView = itemView.findViewById(R.id.iv_line)

            fun getTimeView(): TextView = timeView
            fun getRewardView(): TextView = rewardView
            fun getLineView(): ImageView = lineView
        }
    }
}
