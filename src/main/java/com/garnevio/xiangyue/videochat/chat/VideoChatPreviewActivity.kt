/*
 * Shows the local camera preview before a video chat and lets the user tune seven beauty and
 * face-reshape strengths on it, then save them. onCreate registers with EventBus, starts the Zego
 * preview through streamOperator, and then calls initView, which loads the saved strengths from
 * AppConfig and wires up the menu, the eight tab buttons and one shared slider. The slider writes
 * whichever field viewCase selects and pushes it to VideoFilterManager as a fraction. Closing
 * takes two steps: finishThisActivity stops the preview, and realFinish releases the stream and
 * finishes either at once or when a stop event arrives through formatEventBus.
 */
package com.garnevio.xiangyue.videochat.chat

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.SeekBar
import app.log.IkLog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.garnevio.xiangyue.commoncomponent.user.entity.GSEventBusBean
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.utils.stream.IStreamOperator
import video.effect.filter.VideoFilter
import com.garnevio.xiangyue.commoncomponent.utils.stream.beauty.VideoFilterManager
import com.garnevio.xiangyue.commoncomponent.utils.stream.zego.ZegoStreamManager
import app.support.AppContext
import com.garnevio.xiangyue.library.ui.display.getScreenSize
import app.util.AppConfig
import app.util.CommonToast
import app.activity.stack.ActivityStack
import app.statusbar.StatusBarUtils
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.videochat.R
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter opens this screen by the path below, and CheckResult is suppressed because the
 * Disposables returned by the subscribe calls in initView are not kept.
 */
@SuppressLint("CheckResult")
@Route(path = "/video_chat/video_preview")
class VideoChatPreviewActivity : BaseActivity() {
    /**
     * Active tab: 0 is the reset tab, and 1 to 7 each select one strength field. The slider
     * listener reads this value to decide which field a drag writes, so it must be set before the
     * slider's progress changes.
     */
    private var viewCase = 0
    /**
     * Canvas that fills textureFull. It is rebuilt on every initZego call and handed to
     * startPreview.
     */
    private var bigCanvas: ZegoCanvas? = null
    /**
     * Set by the first finishThisActivity call. After that, a second call or a
     * beauty_onstop_callback event goes straight to realFinish.
     */
    private var finished = false
    /**
     * Owns the preview and engine lifecycle. It is initialised in initZego and released in
     * realFinish.
     */
    private var streamOperator: IStreamOperator = ZegoStreamManager()
    /**
     * Its queue is cleared in onDestroy.
     */
    private val mHandler = Handler()
    /**
     * Slide-in animation for rl_menu, built in initView and started when tv_menu is tapped.
     */
    var mShowAction: TranslateAnimation? = null
    /**
     * Slide-out animation for rl_menu, built in initView and started when tv_done is tapped.
     */
    var mHiddenAction: TranslateAnimation? = null
    /**
     * Strengths are integers that are divided by 100 before they reach the filter, so 70 becomes
     * 0.7. These starting values match the defaults initView uses when nothing is stored and the
     * values btn0 restores.
     */
    private var beautySmooth: Int = 70 //磨皮
    private var beautyWhite: Int = 80 //美白
    private var reshapeCheek: Int = 70 //瘦脸
    private var reshapeEyeenlarge: Int = 60  //大眼
    private var reshapeFacelittle: Int = 30  //小脸
    private var reshapeFacethin: Int = 30  //窄脸
    private var reshapeNosethin: Int = 20  //瘦鼻

    /**
     * Wires the controls, loads the saved strengths, sizes the tab views, and finally selects tab
     * 1. It must run after initZego, which onCreate ensures, so that the filter already exists
     * when switchView pushes values.
     */
    private fun initView() {
        iv_close.throttledClicks().subscribe { finishThisActivity() }

        // Starts one full own-height below its resting place (Y 1 → 0) and slides up over 500 ms.
        mShowAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        mShowAction?.repeatMode = Animation.REVERSE
        mShowAction?.duration = 500
        // The reverse of mShowAction: slides from the resting place down by its own height.
        mHiddenAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        mHiddenAction?.repeatMode = Animation.REVERSE
        mHiddenAction?.duration = 500

        // Replaces the field defaults with stored values, falling back to the same numbers when a
        // key is absent. Each field is read from the same key that tv_done later writes it to, so
        // a saved value comes back into the same field.
        beautySmooth = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.beautySmooth, 70)
        beautyWhite = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.beautyWhite, 80)
        reshapeCheek = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.reshapeFacethin, 70)
        reshapeEyeenlarge = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.reshapeEyeenlarge, 60)
        reshapeFacelittle = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.reshapeNosethin, 30)
        reshapeFacethin = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.reshapeFacelittle, 30)
        reshapeNosethin = AppConfig.instance.commonStore.get(AppConfig.ConfigValues.instance.reshapeCheek, 20)

        // arr[0] is taken as the screen width in pixels and used for the tab widths below.
        var arr = getScreenSize(this)

        // Each of the seven tab views gets one fifth of the width left after removing 150 dp and
        // 40 dp. For example, a 1080 px wide screen at density 3 loses 450 px and 120 px, and
        // (1080 − 450 − 120) / 5 gives 102 px per view.
        var params = viewTwo.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewTwo.layoutParams = params
        params = viewThree.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewThree.layoutParams = params
        params = viewFour.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewFour.layoutParams = params
        params = viewFive.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewFive.layoutParams = params
        params = viewSix.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewSix.layoutParams = params
        params = viewSeven.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewSeven.layoutParams = params
        params = viewEight.layoutParams
        params.width = (arr[0] - SmartUtil.dp2px(150f) - SmartUtil.dp2px(40f)) / 5
        viewEight.layoutParams = params

        // Opens the adjuster panel and hides the opener. The panel is made visible right after the
        // animation starts, so the slide is seen.
        tv_menu.throttledClicks().subscribe {
            rl_menu.startAnimation(mShowAction)
            rl_menu.visibility = View.VISIBLE
            tv_menu.visibility = View.INVISIBLE
        }
        // Closes the panel and saves all seven current strengths, whichever tab was used. This is
        // the only place the values are saved; changes made by dragging or by btn0 are lost if the
        // screen closes before Done is tapped.
        tv_done.throttledClicks().subscribe {
            rl_menu.startAnimation(mHiddenAction)
            rl_menu.visibility = View.GONE
            tv_menu.visibility = View.VISIBLE
            //保存美颜
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.beautySmooth, beautySmooth)
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.beautyWhite, beautyWhite)
            // The key for each field here is the same one the load block in initView reads it
            // from, so the two lists must be changed together.
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.reshapeFacethin, reshapeCheek)
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.reshapeEyeenlarge, reshapeEyeenlarge)
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.reshapeNosethin, reshapeFacelittle)
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.reshapeFacelittle, reshapeFacethin)
            AppConfig.instance.commonStore.put(AppConfig.ConfigValues.instance.reshapeCheek, reshapeNosethin)
            CommonToast.showLong("美颜设置保存成功")
        }

        // One slider serves every tab. The tab in viewCase decides which field and which filter
        // setter receive the new progress.
        seekbar_for_all.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs both for user drags and when switchView sets progress in code, because fromUser
            // is not checked. Both paths therefore write the field and update the filter.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_count.text = progress.toString()
                // When viewCase is 0 or any other value outside 1 to 7, only the counter text
                // changes.
                when (viewCase) {
                    1 -> {
                        beautySmooth = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setSmooth(beautySmooth.toFloat() / 100f)
                    }
                    2 -> {
                        beautyWhite = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setWhiten(beautyWhite.toFloat() / 100f)
                    }
                    3 -> {
                        reshapeCheek = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setCheek(reshapeCheek.toFloat() / 100f)
                    }
                    4 -> {
                        reshapeEyeenlarge = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setEyeEnlarge(reshapeEyeenlarge.toFloat() / 100f)
                    }
                    5 -> {
                        reshapeFacelittle = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setFaceLittle(reshapeFacelittle.toFloat() / 100f)
                    }
                    6 -> {
                        reshapeFacethin = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setFaceThin(reshapeFacethin.toFloat() / 100f)
                    }
                    7 -> {
                        reshapeNosethin = progress
                        VideoFilterManager.getInstance(AppContext.getContext()).setNoseThin(reshapeNosethin.toFloat() / 100f)
                    }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

        })
        // Runs after the listener is registered, so setting the slider to beautySmooth also pushes
        // that value to the filter on first display.
        switchView(1)

        // Restores every field to its default and applies each one to the filter at once, then
        // shows the reset tab. Nothing is saved until tv_done is tapped.
        btn0.throttledClicks().subscribe {
            beautySmooth = 70
            VideoFilterManager.getInstance(AppContext.getContext()).setSmooth(beautySmooth.toFloat() / 100f)
            beautyWhite = 80
            VideoFilterManager.getInstance(AppContext.getContext()).setWhiten(beautyWhite.toFloat() / 100f)
            reshapeCheek = 70
            VideoFilterManager.getInstance(AppContext.getContext()).setCheek(reshapeCheek.toFloat() / 100f)
            reshapeEyeenlarge = 60
            VideoFilterManager.getInstance(AppContext.getContext()).setEyeEnlarge(reshapeEyeenlarge.toFloat() / 100f)
            reshapeFacelittle = 30
            VideoFilterManager.getInstance(AppContext.getContext()).setFaceLittle(reshapeFacelittle.toFloat() / 100f)
            reshapeFacethin = 30
            VideoFilterManager.getInstance(AppContext.getContext()).setFaceThin(reshapeFacethin.toFloat() / 100f)
            reshapeNosethin = 20
            VideoFilterManager.getInstance(AppContext.getContext()).setNoseThin(reshapeNosethin.toFloat() / 100f)

            // With viewCase set to 0 and the slider hidden, a later progress event cannot
            // overwrite the defaults just restored.
            switchView(0)
        }
        // Tabs 1 to 7 map one-to-one onto the cases in the slider listener and in switchView.
        btn1.throttledClicks().subscribe { switchView(1) }
        btn2.throttledClicks().subscribe { switchView(2) }
        btn3.throttledClicks().subscribe { switchView(3) }
        btn4.throttledClicks().subscribe { switchView(4) }
        btn5.throttledClicks().subscribe { switchView(5) }
        btn6.throttledClicks().subscribe { switchView(6) }
        btn7.throttledClicks().subscribe { switchView(7) }
    }

    /**
     * Called from onCreate, and again from onResume or the reopen event whenever
     * ZegoExpressEngine.getEngine() is null. Each call initialises the operator, copies the effect
     * asset and starts a new preview on a fresh canvas.
     */
    private fun initZego() {
        streamOperator.init()
        // Copies the asset into external files so that resetBeauty can load it by path from
        // VideoFilter.getExternalFilesPath.
        VideoFilter.copyAssetFile(AppContext.getContext(), "pink.bundle")
        bigCanvas = ZegoCanvas(textureFull).apply {
            viewMode = ZegoViewMode.ASPECT_FILL
            // The colour shows in any area the video does not cover.
            backgroundColor = Color.parseColor("#313131")
        }
        // bigCanvas was assigned just above, so the preview always starts here.
        bigCanvas?.let {
            streamOperator.startPreview( //开启预览
                    it
            )
        }
    }

    /**
     * Final teardown. The activity is unregistered, removed from the stack and finished only
     * inside the release callback, after the operator reports that release is done.
     */
    private fun realFinish() {
        //关闭推流
        streamOperator.release {
            // Unregistering here means onDestroy's isRegistered check finds nothing left to
            // remove.
            EventBus.getDefault().unregister(this)
            removeFromStack()
            finish()
        }
    }

    /**
     * 关闭预览
     */
    fun stopStream() {
        // Unlike finishThisActivity, this ignores the result of stopPreview and does not close the
        // activity.
        streamOperator.stopPreview()
    }

    /**
     * 退出视频聊天
     */
    override fun finishThisActivity() {
        // The first call also ends the chat screen and stops the preview. A false result from
        // stopPreview finishes at once. A true result defers finishing to the
        // beauty_onstop_callback event, which sees finished set and calls realFinish. Any later
        // call skips straight to realFinish.
        if (!finished) {
            finished = true
            // The chat activity is looked up on the activity stack and is ended only when it is a
            // MixVideoChatActivity, so a missing or different activity is skipped.
            val videoChatActivity = ActivityStack.getInstance().getMixVideoChatActivity()
            if (videoChatActivity is MixVideoChatActivity) videoChatActivity.finishVideoChat()
            //关闭预览
            if (!streamOperator.stopPreview()) {
                realFinish()
            }
        } else realFinish()
    }

    override fun getLayoutId(): Int = R.layout.video_chat_preview_activity

    /**
     * Back goes through the same two-step teardown as the close button instead of finishing
     * directly.
     */
    override fun onBackPressed() {
        finishThisActivity()
    }

    /**
     * The screen is kept on while previewing. EventBus is registered before initZego so that the
     * subscriber is already in place when the preview starts and posts its callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        StatusBarUtils.setLightStatusBarIcons(window, false)
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        initZego()
        initView()
    }

    /**
     * Covers destruction without realFinish, for example when the system destroys the activity, by
     * unregistering if realFinish has not already done so.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Restarts the preview if the engine was destroyed while this screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        if (ZegoExpressEngine.getEngine() == null) {
            initZego()
        }
    }

    /**
     * 设置美颜参数并加载特效
     */
    private fun resetBeauty() {
        // Builds the path of the asset copied in initZego. resetBeauty then reapplies all seven
        // current strengths, so the filter matches the fields even after being recreated.
        val bundlePath = VideoFilter.getExternalFilesPath(AppContext.getContext()) + File.separator + "pink.bundle"
        //美颜
        VideoFilterManager.getInstance(AppContext.getContext()).setSmooth(beautySmooth.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setWhiten(beautyWhite.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setCheek(reshapeCheek.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setEyeEnlarge(reshapeEyeenlarge.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setFaceLittle(reshapeFacelittle.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setFaceThin(reshapeFacethin.toFloat() / 100f)
        VideoFilterManager.getInstance(AppContext.getContext()).setNoseThin(reshapeNosethin.toFloat() / 100f)

        //特效
        VideoFilterManager.getInstance(AppContext.getContext()).loadBundle(bundlePath)
    }

    /**
     * Runs on the main thread because the handlers touch views and the stream operator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun formatEventBus(event: GSEventBusBean) {
        // Events are matched on their tag string, and tags not listed here are ignored.
        when (event.tag) {
            "beauty_callback" -> {
                // Reapplies the current strengths and loads the effect asset each time the filter
                // reports it is ready.
                resetBeauty()
            }
            "beauty_onstop_callback" -> {
                IkLog.logError("Zego", "ZegoExpressEngine beauty_onstop_callback2")
                // Completes a close deferred by finishThisActivity. If the preview stops while no
                // close is pending, only the log line above is written.
                if (finished) realFinish()
            }
            "publisher_state_update", "player_state_update", "player_quality_update", "publisher_quality_update" -> {
            }
            "mixvideo_release_reopen" -> {
                if (ZegoExpressEngine.getEngine() == null) { //销毁后再推流
                    initZego()
                }
            }
        }
    }

    /**
     * Records the tab in viewCase and updates the panel. Case 0 shows the description and hides
     * the counter and slider. Cases 1 to 7 show the slider preset to that tab's field. Every case
     * selects exactly one btnN and btn_tvN pair and clears the others. Any other code only changes
     * viewCase.
     */
    private fun switchView(viewCode: Int) {
        viewCase = viewCode
        when (viewCode) {
            0 -> {
                tv_des.visibility = View.VISIBLE
                tv_count.visibility = View.GONE
                seekbar_for_all.visibility = View.GONE
                btn0.isSelected = true
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = true
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            1 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = beautySmooth.toString()
                // viewCase is already set, so the listener triggered by this assignment writes the
                // same value back into beautySmooth and reapplies it to the filter. The cases
                // below work the same way.
                seekbar_for_all.progress = beautySmooth
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = true
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = true
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            2 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = beautyWhite.toString()
                seekbar_for_all.progress = beautyWhite
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = true
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = true
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            3 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = reshapeCheek.toString()
                seekbar_for_all.progress = reshapeCheek
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = true
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = true
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            4 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = reshapeEyeenlarge.toString()
                seekbar_for_all.progress = reshapeEyeenlarge
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = true
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = true
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            5 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = reshapeFacelittle.toString()
                seekbar_for_all.progress = reshapeFacelittle
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = true
                btn6.isSelected = false
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = true
                btn_tv6.isSelected = false
                btn_tv7.isSelected = false
            }
            6 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = reshapeFacethin.toString()
                seekbar_for_all.progress = reshapeFacethin
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = true
                btn7.isSelected = false
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = true
                btn_tv7.isSelected = false
            }
            7 -> {
                tv_des.visibility = View.GONE
                tv_count.visibility = View.VISIBLE
                tv_count.text = reshapeNosethin.toString()
                seekbar_for_all.progress = reshapeNosethin
                seekbar_for_all.visibility = View.VISIBLE
                btn0.isSelected = false
                btn1.isSelected = false
                btn2.isSelected = false
                btn3.isSelected = false
                btn4.isSelected = false
                btn5.isSelected = false
                btn6.isSelected = false
                btn7.isSelected = true
                btn_tv0.isSelected = false
                btn_tv1.isSelected = false
                btn_tv2.isSelected = false
                btn_tv3.isSelected = false
                btn_tv4.isSelected = false
                btn_tv5.isSelected = false
                btn_tv6.isSelected = false
                btn_tv7.isSelected = true
            }
        }
    }
}

// views of R.layout.video_chat_preview_activity (were kotlinx.android.synthetic)
private val VideoChatPreviewActivity.iv_close: android.view.View get() = findViewById<android.view.View>(R.id.iv_close)!!
/**
 * Each property calls findViewById on every access with no caching, and !! throws a
 * NullPointerException if the id is missing from the inflated layout.
 */
private val VideoChatPreviewActivity.tv_menu: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_menu)!!
private val VideoChatPreviewActivity.rl_menu: android.view.View get() = findViewById<android.view.View>(R.id.rl_menu)!!
private val VideoChatPreviewActivity.tv_count: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_count)!!
private val VideoChatPreviewActivity.tv_des: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_des)!!
private val VideoChatPreviewActivity.tv_done: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_done)!!
private val VideoChatPreviewActivity.seekbar_for_all: android.widget.SeekBar get() = findViewById<android.widget.SeekBar>(R.id.seekbar_for_all)!!
private val VideoChatPreviewActivity.textureFull: android.view.TextureView get() = findViewById<android.view.TextureView>(R.id.textureFull)!!
private val VideoChatPreviewActivity.btn0: android.view.View get() = findViewById<android.view.View>(R.id.btn0)!!
private val VideoChatPreviewActivity.btn1: android.view.View get() = findViewById<android.view.View>(R.id.btn1)!!
private val VideoChatPreviewActivity.btn2: android.view.View get() = findViewById<android.view.View>(R.id.btn2)!!
private val VideoChatPreviewActivity.btn3: android.view.View get() = findViewById<android.view.View>(R.id.btn3)!!
private val VideoChatPreviewActivity.btn4: android.view.View get() = findViewById<android.view.View>(R.id.btn4)!!
private val VideoChatPreviewActivity.btn5: android.view.View get() = findViewById<android.view.View>(R.id.btn5)!!
private val VideoChatPreviewActivity.btn6: android.view.View get() = findViewById<android.view.View>(R.id.btn6)!!
private val VideoChatPreviewActivity.btn7: android.view.View get() = findViewById<android.view.View>(R.id.btn7)!!
private val VideoChatPreviewActivity.btn_tv0: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv0)!!
private val VideoChatPreviewActivity.btn_tv1: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv1)!!
private val VideoChatPreviewActivity.btn_tv2: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv2)!!
private val VideoChatPreviewActivity.btn_tv3: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv3)!!
private val VideoChatPreviewActivity.btn_tv4: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv4)!!
private val VideoChatPreviewActivity.btn_tv5: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv5)!!
private val VideoChatPreviewActivity.btn_tv6: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv6)!!
private val VideoChatPreviewActivity.btn_tv7: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_tv7)!!
/**
 * These seven views are the ones whose widths initView sets to a fifth of the remaining screen
 * width.
 */
private val VideoChatPreviewActivity.viewTwo: android.view.View get() = findViewById<android.view.View>(R.id.viewTwo)!!
private val VideoChatPreviewActivity.viewThree: android.view.View get() = findViewById<android.view.View>(R.id.viewThree)!!
private val VideoChatPreviewActivity.viewFour: android.view.View get() = findViewById<android.view.View>(R.id.viewFour)!!
private val VideoChatPreviewActivity.viewFive: android.view.View get() = findViewById<android.view.View>(R.id.viewFive)!!
private val VideoChatPreviewActivity.viewSix: android.view.View get() = findViewById<android.view.View>(R.id.viewSix)!!
private val VideoChatPreviewActivity.viewSeven: android.view.View get() = findViewById<android.view.View>(R.id.viewSeven)!!
private val VideoChatPreviewActivity.viewEight: android.view.View get() = findViewById<android.view.View>(R.id.viewEight)!!
