/*
 * Shows a one-off popup for a reached video task tier. It takes the entry of
 * taskData.reward_config at rewardIndex, writes its threshold in minutes and its reward amount,
 * plays an SVGA animation decoded from assets, and closes itself about three seconds after the
 * animation starts. Window styling in init runs at construction, before onCreate sets the layout.
 * The countdown's Disposable is kept in disposable so the dismiss listener can stop the timer and
 * the animation together.
 */
package videochat.call.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.garnevio.xiangyue.repository.source.api.VideoTaskData
import com.garnevio.xiangyue.videochat.R
import com.opensource.svgaplayer.SVGADrawable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import android.widget.TextView
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

class RewardDialog(
    context: Context,
    val taskData: VideoTaskData,
    val rewardIndex: Int
) : Dialog(context) {

    /**
     * Assigned only when the countdown subscribes. It stays null if the animation never decodes or
     * the index is out of range.
     */
    private var disposable: Disposable? = null

    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            // requestFeature must come before any content is added. Doing it in init guarantees it
            // precedes setContentView in onCreate.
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
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.item_video_task_reward)
        showReward()
    }

    private fun showReward() {
        // A reward_type of 1 selects the gold-coin label and the diamond animation. Any other
        // value gets the points label and the crystal animation.
        val rewardType = if (taskData.reward_type == 1) "金币" else "积分"
        val svgName = if (taskData.reward_type == 1) {
            "video_reward_diamond.svga"
        } else {
            "video_reward_crystal.svga"
        }

        // When the index is too large, the layout shows no text, animation or countdown, so only a
        // tap outside or back closes the dialog.
        if (rewardIndex < taskData.reward_config.size) {
            val config = taskData.reward_config[rewardIndex]
            // The pattern allows three decimals, but maximumFractionDigits caps output at two. For
            // example, left_interval 90 seconds shows 1.5, and 100 seconds shows 1.67.
            val df = DecimalFormat("0.###")
            df.maximumFractionDigits = 2
            findViewById<TextView>(R.id.tv_reward_desc).text = "恭喜！时长达到" +
                df.format(config.left_interval * 1.0 / 60) + "分钟\n" +
                "奖励" + config.reward.toString() + rewardType

            SVGAParser.shareParser().decodeFromAssets(svgName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    findViewById<SVGAImageView>(R.id.svgaView).setImageDrawable(drawable)
                    findViewById<SVGAImageView>(R.id.svgaView).startAnimation()
                    // The countdown starts only after decoding completes, so the three seconds are
                    // measured from the start of the animation.
                    countdownFrom(3)
                }

                override fun onError() {
                    // If the asset fails to decode, the dialog closes immediately instead of
                    // sitting empty.
                    this@RewardDialog.dismiss()
                }
            })
        }

        // This listener is set whatever the index. Disposing stops any pending ticks, so a manual
        // close cannot be followed by a second dismiss from onComplete.
        this.setOnDismissListener {
            disposable?.dispose()
            findViewById<SVGAImageView>(R.id.svgaView).stopAnimation()
        }
    }

    /** Counts down from [seconds] to 0 once per second, then dismisses the dialog. */
    private fun countdownFrom(seconds: Int) {
        // interval(0, 1) emits at once and then every second. take(seconds + 1) keeps four ticks
        // when seconds is 3, arriving at 0, 1, 2 and 3 seconds, so onComplete fires about 3
        // seconds after the start. The map yields the remaining count 3, 2, 1, 0, but onNext
        // ignores it.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds + 1L)
            .map { it: Long -> seconds - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                    dismiss()
                }

                override fun onNext(t: Long) {}
            })
    }
}
