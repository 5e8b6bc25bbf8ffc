/*
 * Shows a centered portrait-upload prompt in one of two layouts: a rejected portrait that needs
 * re-upload, or a portrait under review. The prompt cannot be cancelled by the back key or by
 * tapping outside it. Taps on the portrait or the change area call onUpPortrait. A TagPair event
 * with the illegal-photo tag then loads the new image and sets pending, which enables the positive
 * button and its onPositive callback. EventBus registration lasts from show to dismiss, so events
 * arrive only while the dialog is showing.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.Window
import android.view.WindowManager
import app.media.ImageLoadUtils
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.util.StringUtils
import app.view.click.ViewEvents
import app.ui.dialog2.ActivityDimDialog
import com.garnevio.xiangyue.commoncomponent.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PortraitUploadDialog private constructor(
        context: Context,
        private var status: Int = 0,
        private var onUpPortrait: (() -> Unit),
        private var onPositive: ((PortraitUploadDialog) -> Unit)
) : ActivityDimDialog(context) {

    /**
     * An empty value means no portrait is loaded yet. The portrait tap opens the upload flow only
     * while this is empty.
     */
    private var portraitUrl: String = ""
    /**
     * Gates the positive button. Only handlePhoto sets it true; showState(1) and showReviewState
     * reset it to false.
     */
    var pending: Boolean = false
    /**
     * One timestamp is shared by all buttons that call isIntervalPassed. An accepted tap on one of
     * them blocks the others for a second too.
     */
    var lastClickTime: Long = 0
    /**
     * Window features must be requested before setContentView runs in onCreate, so this setup
     * happens at construction.
     */
    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = lp
        }
    }

    /**
     * Accepts a tap only if at least 1000 ms have passed since the last accepted one, and records
     * the time only on acceptance. Example: an accepted tap at 5000 blocks a tap at 5600 without
     * moving the mark, so a tap at 6000 passes.
     */
    private fun isIntervalPassed(): Boolean {
        val passed: Boolean
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            passed = false
        } else {
            passed = true
            lastClickTime = System.currentTimeMillis()
        }
        return passed
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // showState relies on findViewById, so the content must be set before it runs.
        setContentView(R.layout.dialog_portait_upload)
        showState(this.status)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)

        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.portraitView))
                .subscribe {
                    // The interval check runs only when the URL is empty, so tapping a loaded
                    // portrait does not use up the shared interval.
                    if (StringUtils.isNullOrEmpty(portraitUrl) && isIntervalPassed()) {
                        onUpPortrait?.invoke()
                    }
                }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tvPositive))
                .subscribe {
                    // pending is checked first, so taps made before a photo arrives leave
                    // lastClickTime unchanged.
                    if (pending && isIntervalPassed()) {
                        onPositive?.invoke(this)
                    }
                }
        ViewEvents.throttledClicks(findViewById<View>(R.id.cl_change_portrait))
                .subscribe {
                    if (isIntervalPassed()) {
                        onUpPortrait?.invoke()
                    }
                }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_change_account))
                .subscribe{
                    // This button has no interval check. handlePhoto also receives this event
                    // while the dialog is registered, but ignores it because the tag differs.
                    EventBus.getDefault().post(TagPair("change_account", ""))
                }
    }

    /**
     * Status 1 clears the portrait, shows a placeholder, greys the button and clears pending.
     * Status 2 shows the checking view, hides the buttons and loads the stored profile portrait
     * without touching pending. Any other value changes nothing.
     */
    fun showState(status: Int) {

        when (status) {
            1 -> {
                findViewById<View>(R.id.cl_checking).visibility = View.GONE
                findViewById<TextView>(R.id.etContent).text = "您当前的头像不合规，请重新上传"
                findViewById<View>(R.id.cl_change_portrait).visibility = View.GONE
                findViewById<View>(R.id.btnContainer).visibility = View.VISIBLE
                portraitUrl = ""
                findViewById<TextView>(R.id.tvPositive).background = context.resources.getDrawable(R.drawable.bg_dialog_negative_botton)
                findViewById<TextView>(R.id.tvPositive).setTextColor(context.resources.getColor(R.color.color_666666))

                ImageLoadUtils.loadResourceAvatar(context, R.drawable.bg_choose_avator, findViewById<ImageView>(R.id.portraitView), 2)
                pending = false
            }
            2 -> {
                findViewById<View>(R.id.cl_checking).visibility = View.VISIBLE
                findViewById<TextView>(R.id.etContent).text = "您的头像正在审核中，请耐心等待"
                findViewById<View>(R.id.cl_change_portrait).visibility = View.GONE
                findViewById<View>(R.id.btnContainer).visibility = View.GONE
                val profile = ProfilePresenter.getInstance().getUser().profile
                // When the profile or portrait is null, toString yields the non-empty text "null",
                // so the portrait tap stays disabled.
                portraitUrl = profile?.portrait.toString()
                ImageLoadUtils.loadCircleImage(context, portraitUrl, findViewById<ImageView>(R.id.portraitView), 25)
            }
        }

    }

    /**
     * Same visible layout as status 2, but it keeps the current image and portraitUrl and clears
     * pending.
     */
    fun showReviewState() {

        findViewById<View>(R.id.cl_checking).visibility = View.VISIBLE

        findViewById<View>(R.id.cl_change_portrait).visibility = View.GONE
        findViewById<View>(R.id.btnContainer).visibility = View.GONE
        findViewById<TextView>(R.id.etContent).text = "您的头像正在审核中，请耐心等待"
        pending = false
    }

    override fun show() {
        super.show()
        EventBus.getDefault().register(this)
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Only the illegal-photo tag is handled. The view null check skips events that arrive before
     * content is set. On a match, the delivered URL becomes portraitUrl, the change area appears
     * and the positive button is highlighted.
     */
    @Subscribe
    fun handlePhoto(gsEventBusBean: TagPair) {
        val tag = gsEventBusBean.tag
        if (tag == "famale_photo_illgale") {
            if (findViewById<ImageView>(R.id.portraitView) != null) {
                portraitUrl = (gsEventBusBean.extraString)
                ImageLoadUtils.loadCircleImage(context, portraitUrl, findViewById<ImageView>(R.id.portraitView), 25)
                findViewById<View>(R.id.cl_change_portrait).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPositive).background = context.resources.getDrawable(R.drawable.bg_rm_button)
                findViewById<TextView>(R.id.tvPositive).setTextColor(context.resources.getColor(R.color.white))
                pending = true
            }
        }
    }

    companion object Factory {
        fun create(context: Context, status: Int, upPortrait: (() -> Unit), positiveListener: ((PortraitUploadDialog) -> Unit)): PortraitUploadDialog {
            // create() runs onCreate so views exist without showing. EventBus registration still
            // waits for show.
            val dialog = PortraitUploadDialog(context, status, upPortrait, positiveListener)
            dialog.create()
            return dialog
        }

        fun createAndShow(context: Context, status: Int, upPortrait: (() -> Unit), positiveListener: ((PortraitUploadDialog) -> Unit)): PortraitUploadDialog {
            val dialog = PortraitUploadDialog(context, status, upPortrait, positiveListener)
            dialog.show()
            return dialog
        }
    }
}
