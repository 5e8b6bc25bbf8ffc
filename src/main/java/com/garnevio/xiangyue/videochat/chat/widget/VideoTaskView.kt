/*
 * Draws a vertical progress bar toward timed reward tiers, with reward labels beside it and a
 * countdown to the next tier. setData takes the tiers and sets the bar maximum to the last tier's
 * interval. It also works out each tier's fixed spot on the bar and rebuilds the label and scale
 * columns. updateProgress then maps a progress value piecewise-linearly between tiers to a bar
 * position and refreshes the countdown text. Overlay images are resized after layout through
 * posted callbacks that read the bar's current filled height.
 */
package com.garnevio.xiangyue.videochat.chat.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnevio.xiangyue.commoncomponent.widget.VerticalProgressView
import com.garnevio.xiangyue.repository.source.api.RewardConfigBean
import com.garnevio.xiangyue.repository.source.api.VideoTaskData
import com.garnevio.xiangyue.videochat.R

import app.media.TimeHelper
import app.util.DisplayUtils

class VideoTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var progressView: VerticalProgressView

    private lateinit var ivBowen: ImageView

    private lateinit var bgWhite: ImageView

    private lateinit var ivTop: ImageView

    private lateinit var llConfig: LinearLayout

    private lateinit var llScale: LinearLayout

    private lateinit var llTime: LinearLayout

    private lateinit var tvTime: android.widget.TextView

    private lateinit var tvNumdesc: android.widget.TextView

    /**
     * Set by setData; updateProgressView and getLevelProgressPosition dereference it with !!, so
     * setData must run before updateProgress.
     */
    private var data: VideoTaskData? = null

    /**
     * Bar position shown at progress 0, so the bar never starts empty; 52 holds only until setData
     * replaces it with 7% of the last interval.
     */
    private var initProgress = 52
    /**
     * One LevelBean per tier, in reward_config order, pairing the tier's interval with its bar
     * position; cleared and refilled by every setData.
     */
    private val levelProgressPosition = mutableListOf<LevelBean>()

    init {
        initView(context)
    }

    /**
     * Inflates view_video_task into this FrameLayout and starts two frame animations; the casts
     * require those ImageViews' drawables to be AnimationDrawable.
     */
    private fun initView(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_video_task, this, true)
        progressView = rootView.findViewById(R.id.task_progress)
        ivBowen = rootView.findViewById(R.id.iv_bowen)
        ivTop = rootView.findViewById(R.id.iv_top)

        bgWhite = rootView.findViewById(R.id.bg_white)

        llConfig = rootView.findViewById(R.id.ll_config)
        llScale = rootView.findViewById(R.id.ll_scale)
        tvTime = rootView.findViewById(R.id.tv_time)
        tvNumdesc = rootView.findViewById(R.id.tv_num_desc)

        llTime = rootView.findViewById(R.id.ll_time)

        (ivBowen.drawable as AnimationDrawable).start()
        (ivTop.drawable as AnimationDrawable).start()
    }




    fun setData(data: VideoTaskData) {
        this.data = data
        val configList = data.reward_config
        // reward_config must be non-empty, and the lookups below read it as rising by
        // left_interval; the last interval becomes the bar maximum.
        val lastTime = configList.last().left_interval
        progressView.maxProgress = lastTime
        // 每一段进度条的长度
        val eachProgressMax = progressView.maxProgress / (configList.size * 2 - 1)
        levelProgressPosition.clear()
        configList.forEachIndexed { index, rewardConfigBean ->
            levelProgressPosition.add(LevelBean(rewardConfigBean.left_interval, (index * 2 + 1) * eachProgressMax))
        }
        // 7% of the last interval, e.g. 21 when the last interval is 300.
        initProgress = (0.07 * configList.last().left_interval).toInt()

        // Resets the bar and countdown to progress 0 before the labels are rebuilt.
        updateProgress(0)
        // 更新icon
        initConfig(configList, if (data.reward_type == 1) R.drawable.icon_small_jinbi else R.drawable.icon_crystal_small)

    }

    fun updateProgress(newProgress: Int) {
        updateCountTimeView(newProgress)
        updateProgressView(newProgress)
    }

    private fun updateProgressView(newProgress: Int) {
        // Within one unit of the maximum the bar is drawn full; this also keeps
        // getLevelProgressPosition away from values with no later tier, where indexOfFirst would
        // give -1.
        val realProgress = if ((newProgress + 1) >= progressView.maxProgress) progressView.maxProgress else getLevelProgressPosition(newProgress)
        progressView.setProgress(realProgress)
        if (realProgress >= progressView.maxProgress) {
            bgWhite.visibility = View.GONE
        }else{
            // Posted so the white backing is resized after the new progress is laid out; once the
            // bar is full it is hidden instead.
            bgWhite.post { syncBgWhiteHeight(this) }
        }
        ivTop.post { syncTopMargin(this) }
    }

    /**
     * 根据时间所在的段，线性换算出进度条上的位置
     */
    private fun getLevelProgressPosition(progress: Int): Int {
        // Index of the first tier whose interval is still ahead of the progress.
        val levelIndex = data!!.reward_config.indexOfFirst { it.left_interval > progress }
        if (levelIndex == 0) {
            // The first segment maps 0..levelTime onto initProgress..levelPosition; with intervals
            // 60, 180, 300 (positions 60, 180, 300, initProgress 21), progress 30 gives 30*39/60 =
            // 19, plus 21 = 40.
            return (progress * (1.0f * (levelProgressPosition[levelIndex].levelPosition - initProgress) / levelProgressPosition[levelIndex].levelTime)).toInt() + initProgress
        }
        val levelIndexPreview = levelIndex - 1
        val curLevel = levelProgressPosition[levelIndex].levelPosition
        val curLevelBound = levelProgressPosition[levelIndex].levelTime
        val preLevel = levelProgressPosition[levelIndexPreview].levelPosition
        val preLevelBound = levelProgressPosition[levelIndexPreview].levelTime
        //curLevel      当前段绝对位置
        //preLevel      上一段绝对位置
        //curLevelBound 当前段总大小
        //preLevelBound 上一段总大小
        val levelV = (curLevel - preLevel) * 1.0f / (curLevelBound - preLevelBound)
        return preLevel + (levelV * (progress - preLevelBound)).toInt()
    }

    /**
     * levelTime is a tier's interval; levelPosition is that tier's fixed position on the bar.
     */
    data class LevelBean(val levelTime: Int, val levelPosition: Int)

    @SuppressLint("SetTextI18n")
    private fun updateCountTimeView(newProgress: Int) {
        if (data == null) return
        /**
         * At or past the maximum the countdown row is hidden and only the top-reward message
         * stays.
         */
        if (newProgress >= progressView.maxProgress) {
            llTime.visibility = View.GONE
            tvNumdesc.text = "已获得最高奖励"
            return
        }
        llTime.visibility = visibility
        val rewardType = if (data!!.reward_type == 1) "金币" else "积分"
        /**
         * Next tier not yet reached; with intervals 60 and 180, progress 100 picks 180 and counts
         * down 80.
         */
        val counter = data!!.reward_config.first {
            it.left_interval > newProgress
        }
        with(counter) {
            tvNumdesc.text = "获得${reward}$rewardType"
            // Remaining time is the tier's interval minus progress, formatted by TimeHelper, with
            // an empty string when that returns null.
            tvTime.text = TimeHelper.formatCountdown(left_interval.toLong() - newProgress, 0) ?: ""
        }
    }

    /**
     * Rebuilds both side columns, last tier added first. Spacer weights are 1 between tiers and
     * 0.5 after the first tier, the same 2:1 ratio as the bar's two-segment gaps and the first
     * half-gap, so labels line up with tier positions.
     */
    private fun initConfig(configList: List<RewardConfigBean>, drawableIcon: Int) {
        llConfig.removeAllViews()
        for (index in configList.size - 1 downTo 0) {
            with(configList[index]) {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                val tv = TextView(llConfig.context).apply {
                    layoutParams = lp

                    setTextColor(ContextCompat.getColor(this@VideoTaskView.context, R.color.white))
                    paint.isFakeBoldText = true
                    textSize = 13f
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableIcon, 0, 0, 0)
                    compoundDrawablePadding = DisplayUtils.dpToPx(this@VideoTaskView.context, 1f).toInt()
                    // Label text is the RewardConfigBean's component2() value.
                    text = "${component2()}"
                }
                llConfig.addView(tv)
                val lp2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0)
                if (index == 0) {
                    lp2.weight = 0.5f
                } else {
                    lp2.weight = 1f
                }
                val spaceView = View(llConfig.context).apply {
                    layoutParams = lp2
                }
                llConfig.addView(spaceView)
            }
        }


        llScale.removeAllViews()
        for (index in configList.size - 1 downTo 0) {
            val llTemp = LinearLayout(llConfig.context).apply {
                // Each scale row is a fixed 17.17dp tall.
                val plLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this@VideoTaskView.context, 17.17f).toInt())
                layoutParams = plLayout
            }
            // The row for the last tier gets no tick; every other row gets a 1.5dp centered line.
            if (index != configList.size - 1) {
                val lineH = DisplayUtils.dpToPx(context, 1.5f).toInt()
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineH)
                lp.gravity = Gravity.CENTER
                val imageView = ImageView(context).apply {
                    setBackgroundResource(R.drawable.bg_scale)
                    layoutParams = lp
                }
                llTemp.addView(imageView)
            }
            llScale.addView(llTemp)
            val plLayout1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0)
            if (index == 0) {
                plLayout1.weight = 0.5f
            } else {
                plLayout1.weight = 1f
            }
            val spaceView1 = View(llScale.context).apply {
                layoutParams = plLayout1
            }
            llScale.addView(spaceView1)
        }
    }


    companion object {
        @JvmStatic
        private fun syncBgWhiteHeight(view: VideoTaskView) {
            // Matches the white backing's height to the bar's currently filled height; reads it
            // after layout, hence the post.
            val lp = view.bgWhite.layoutParams
            lp.height = view.progressView.getCurProgressBarHeight().toInt()
            view.bgWhite.layoutParams = lp
        }

        @JvmStatic
        private fun syncTopMargin(view: VideoTaskView) {
            with(view) {
                val lp = ivTop.layoutParams as FrameLayout.LayoutParams
                // Bottom margin is bar height minus filled height minus ivTop's own height, plus
                // 3dp, which ties ivTop to the filled part's upper end; run after layout so the
                // heights are measured.
                lp.setMargins(0, 0, 0, progressView.height - progressView.getCurProgressBarHeight().toInt() - ivTop.height + DisplayUtils.dpToPx(context, 3f).toInt())
                ivTop.layoutParams = lp
            }
        }
    }
}
