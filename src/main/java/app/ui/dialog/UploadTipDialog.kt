/*
 * Shows a centered upload-tips dialog with a fixed list of requirements and a confirm button that
 * hands the dialog to the onConfirm callback. The companion show() builds and displays it at once;
 * onCreate sets the layout, then initViews fills the text and wires the button, then enables
 * cancelling by back press or outside tap. Every method first asks PatchProxy.proxy and returns
 * early when that reports isSupported.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.view.click.throttledClicks
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.R

class UploadTipDialog(
    context: Activity,
    private val sizeMax: String ,
    private var onConfirm: ((Dialog) -> Unit)? = null,
) : Dialog(context) {
    /**
     * Starts as the constructor's Activity; the setter replaces it only when the proxy does not
     * report isSupported.
     */
    var activity = context
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    7913,
                    arrayOf<Class<*>>(Activity::class.java),
                    Void::class.java
                ).isSupported
            ) return
            field = value
        }

    /**
     * Runs during construction, ahead of onCreate, so requestFeature comes before setContentView
     * as Android requires.
     */
    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = attributes
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setAttributes(attributes)
        }
    }

    /**
     * Must run after setContentView, because both lookups are used without a null check and would
     * throw if the layout were not inflated yet.
     */
    private fun initViews() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                7915,
                arrayOfNulls<Class<*>?>(0),
                Void::class.java
            ).isSupported
        ) return

        // 设置提示文本
        findViewById<TextView>(R.id.tv_content).text = "1. 必须是本人真实视频\n2. 竖屏拍摄\n3. 视频长度在5-15秒之间"
        
        // 设置确认按钮点击事件
        findViewById<TextView>(R.id.btn_confirm).throttledClicks().subscribe {
            // The button does not dismiss the dialog; the callback decides, and with a null
            // onConfirm the tap does nothing.
            onConfirm?.invoke(this)
        }
    }

    override fun dismiss() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                7916,
                arrayOfNulls<Class<*>?>(0),
                Void::class.java
            ).isSupported
        ) return
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                7914,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) return
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_video_upload)

        initViews()

        // Back press and outside taps close the dialog, unlike the confirm button, which leaves
        // that to onConfirm.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * l becomes onConfirm and sizeMax goes straight to the constructor; unless the proxy
         * supplies a dialog, the one returned is already showing.
         */
        fun show(activity: Activity,
                 sizeMax: String,
                 l: ((Dialog) -> Unit)?=null): UploadTipDialog =
            PatchProxy.proxy(
                arrayOf(
                    activity,
                    sizeMax,
                    l
                ), this, changeQuickRedirect, false, 9426, arrayOf<Class<*>>(Activity::class.java, String::class.java,
                    Function1::class.java), UploadTipDialog::class.java
            ).run {
                if (isSupported) {
                    result as UploadTipDialog
                } else UploadTipDialog(activity, sizeMax, l).also { it.show() }
            }
    }

}
