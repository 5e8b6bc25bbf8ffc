/*
 * Binds each TaskModel into a row showing its reward amount, title, optional coin-kind subtitle,
 * image and an action button whose text, colors and click behavior follow the task's stat. The
 * row's money color and type icon come from `male`, which is read from ProfilePresenter when the
 * adapter is created. Stat 0 and 1 buttons open the task's jump link, either as a TabSwitchEvent
 * on EventBus for sign-in paths or through SGSchemeManage, and then post a GoTaskClickEvent. Stat
 * 2 buttons hand the reward to `callback`, and stat 3 buttons do nothing. Clicks that act first
 * set the shared TaskClickState.clicked flag.
 */
package app.sign.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.event.bus.EventPoster
import app.media.ImageLoadUtils
import app.recycler.adapter.BaseListAdapter
import app.recycler.holder.BaseItemViewHolder
import app.time.format.GoTaskClickEvent
import app.user.info.TabSwitchEvent
import app.user.profile.ProfilePresenter
import app.util.StringUtils

import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.repository.source.api.TaskModel
import com.garnevio.xiangyue.rmusercomponent.R

import org.greenrobot.eventbus.EventBus

class TaskAdapter constructor(context: Context) : BaseListAdapter<TaskModel>(context) {

    /**
     * Read once when the adapter is constructed unless reassigned, then used by every bind to pick
     * colors, icons and button backgrounds.
     */
    var male = ProfilePresenter.getInstance().isMaleUser
    /**
     * Invoked only by stat-2 buttons with task id, adapter position, reward num and coin kind
     * text; if it is null, such a click only sets the click flag.
     */
    var callback: ((taskId: String, position: Int?, coin: Int?, coinName: String) -> Unit)? = null

    /**
     * viewType is ignored, so every holder is a TaskViewHolder, which is what the cast in
     * onBindViewHolder relies on.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): BaseItemViewHolder<*> {
        return TaskViewHolder(inflater.inflate(R.layout.item_task, parent, false))
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<*>, position: Int) {
        (holder as TaskViewHolder).bind(items[position], position)
    }

    inner class TaskViewHolder constructor(view: View) : BaseItemViewHolder<TaskModel>(view) {

        var titleView: TextView = view.findViewById(R.id.tv_task_title)
        var childTitleView: TextView = view.findViewById(R.id.tv_task_child_title)
        var moneyView: TextView = view.findViewById(R.id.tv_task_money)
        var goButton: TextView = view.findViewById(R.id.tv_task_go)
        var portraitView: ImageView = view.findViewById(R.id.portraitView)
        var typeIcon: ImageView = view.findViewById(R.id.iv_task_type)
        /**
         * Copy of the title's params as inflated, taken before any bind changes them; the
         * no-subtitle branch mutates the live params in place, so this copy is needed to put the
         * original constraints back.
         */
        private val defaultTitleParams = ConstraintLayout.LayoutParams(titleView.layoutParams as ConstraintLayout.LayoutParams)

        override fun bind(model: TaskModel?, position: Int) {
            // Holders are recycled, so both branches set the color and icon on every bind rather
            // than relying on the inflated state.
            if (male) {
                moneyView.setTextColor(Color.parseColor("#FF5C00"))
                typeIcon.setImageDrawable(context.getDrawable(R.drawable.icon_sign_jinbi))
            } else {
                moneyView.setTextColor(Color.parseColor("#7E40DD"))
                typeIcon.setImageDrawable(context.getDrawable(R.drawable.icon_crystal_small))

            }
            // A missing reward_info or num_desc shows an empty amount.
            moneyView.text = model?.reward_info?.num_desc?.toString() ?: ""
            titleView.text = model?.task_name ?: ""
            var reward_info = model?.reward_info
            // The subtitle is hidden when there is no reward_info or its coin_kind_desc is null or
            // empty.
            if (reward_info == null || StringUtils.isNullOrEmpty(reward_info.coin_kind_desc)) {
                childTitleView.visibility = View.GONE
                // Pins the title's top and bottom to cl_item with zero vertical margins so it sits
                // centered where the subtitle would have been.
                var params = titleView?.layoutParams as ConstraintLayout.LayoutParams
                params.topToTop = R.id.cl_item
                params.setMargins(params.leftMargin, 0, params.rightMargin, 0)
                params.bottomToBottom = R.id.cl_item
                titleView.layoutParams = params
            } else {
                childTitleView.visibility = View.VISIBLE
                // A fresh copy each time, so that a later mutation in the other branch never
                // changes defaultTitleParams itself.
                titleView.layoutParams = ConstraintLayout.LayoutParams(defaultTitleParams)
                childTitleView.text = reward_info.coin_kind_desc
            }
            ImageLoadUtils.loadUrl(context, model?.img_url, portraitView)
            when (model?.stat) {
                // Stat 0 and stat 1 are rendered and handled the same way.
                0 -> {
                    goButton.text="去完成"
                    goButton.setTextColor(context.resources.getColor(R.color.btn_text_color))
                    //未完成
                    if (male) {
                        goButton.setBackgroundResource(R.drawable.bg_task_go_male)
                    } else {
                        goButton.setBackgroundResource(R.drawable.bg_task_go_female)
                    }
                    // A null or empty jump makes the tap do nothing, and the click flag is not
                    // set.
                    goButton.setOnClickListener {
                        if (StringUtils.isNullOrEmpty(model?.jump)) {
                            return@setOnClickListener
                        }
                        TaskClickState.clicked = true
                        var jump = model?.jump ?: ""
                        var url = Uri.parse(jump)
                        // Sign-in links switch the tab in place instead of opening the scheme
                        if (isSignInPath(url)) {
                            // The tab query value is parsed as an Int and defaults to 0 when
                            // absent; for example, a jump whose path is /sign/in with tab=2 posts
                            // TabSwitchEvent(2, false).
                            EventBus.getDefault().post(TabSwitchEvent((url.getQueryParameter("tab") ?: "0").toInt(), false))
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(model?.jump ?: ""))
                        }
                        // Posted after either dispatch branch, through EventPoster rather than
                        // EventBus directly.
                        var goTaskClickEvent = GoTaskClickEvent()
                        goTaskClickEvent.taskId = model?.task_id
                        EventPoster.post(goTaskClickEvent)
                    }
                }
                1 -> {
                    goButton.text="去完成"
                    goButton.setTextColor(context.resources.getColor(R.color.btn_text_color))
                    if (male) {
                        goButton.setBackgroundResource(R.drawable.bg_task_go_male)
                    } else {
                        goButton.setBackgroundResource(R.drawable.bg_task_go_female)
                    }
                    goButton.setOnClickListener {
                        if (StringUtils.isNullOrEmpty(model?.jump)) {
                            return@setOnClickListener
                        }
                        TaskClickState.clicked = true
                        var jump = model?.jump ?: ""
                        var url = Uri.parse(jump)
                        if (isSignInPath(url)) {
                            EventBus.getDefault().post(TabSwitchEvent((url.getQueryParameter("tab") ?: "0").toInt(), false))
                        } else {
                            SGSchemeManage.execute(context, Uri.parse(model?.jump ?: ""))
                        }
                        var goTaskClickEvent = GoTaskClickEvent()
                        goTaskClickEvent.taskId = model?.task_id
                        EventPoster.post(goTaskClickEvent)
                    }
                }
                2 -> {
                    goButton.text="领取"
                    //待领取
                    goButton.setTextColor(context.resources.getColor(R.color.color_main))
                    goButton.setBackgroundResource(R.drawable.bg_task_draw)
                    // Unlike stats 0 and 1, no jump is checked; collecting the reward is left
                    // entirely to `callback`.
                    goButton.setOnClickListener {
                        TaskClickState.clicked = true
                        // Missing fields fall back to defaults; for example, a task with no
                        // reward_info calls back with (task_id, position, 0, "").
                        callback?.invoke(model?.task_id ?: "", position, model?.reward_info?.num ?: 0, model?.reward_info?.coin_kind_desc ?: "")
                    }
                }
                3 -> {
                    goButton.text="已完成"
                    //已完成
                    goButton.setTextColor(context.resources.getColor(R.color.white))
                    goButton.setBackgroundResource(R.drawable.bg_task_disable)
                    // Clears any listener a previous bind left on this recycled button, so taps on
                    // a completed task do nothing.
                    goButton.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * Only the URI path is compared, ignoring case and scheme, host and query; a null uri or path
     * gives false.
     */
    private fun isSignInPath(uri: Uri?): Boolean {
        return "/sign/in".equals(uri?.path, true)
    }
}
