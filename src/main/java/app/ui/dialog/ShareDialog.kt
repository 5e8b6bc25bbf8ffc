/*
 * Presents a full-width sheet at the bottom of the screen with four share targets and forwards
 * each tap to a caller-supplied Callback2. onCreate inflates the layout and then calls setupViews,
 * which sizes and places the window and subscribes one throttled click stream per option. Each
 * stream calls a static companion handler that reads the dialog's callback at tap time and invokes
 * the matching method, so taps with no callback set do nothing. Every method first checks
 * PatchProxy and returns early when a patch handles the call.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.view.click.ViewEvents
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.commoncomponent.R

class ShareDialog(context: Context) : BaseDialog(context) {
    /**
     * Stays null until setCallback; the handlers read it through the dialog reference on each tap,
     * so the most recently set callback is the one used.
     */
    private var callback: Callback2? = null
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Companion handlers take the dialog explicitly; their PatchProxy check passes a null
         * receiver and true as the static flag, unlike the instance methods.
         */
        @JvmStatic
        private fun onWxClick(dialog: ShareDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8675,
                    arrayOf<Class<*>>(ShareDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            // The emitted Unit is not used; only the dialog's current callback matters.
            val callback = dialog.callback
            callback?.onWxShare()
        }

        @JvmStatic
        private fun onWxCircleClick(dialog: ShareDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8676,
                    arrayOf<Class<*>>(ShareDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            val callback = dialog.callback
            callback?.onWxCircleShare()
        }

        @JvmStatic
        private fun onFriendClick(dialog: ShareDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8677,
                    arrayOf<Class<*>>(ShareDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            val callback = dialog.callback
            callback?.onFriendShare()
        }

        @JvmStatic
        private fun onLinkClick(dialog: ShareDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8678,
                    arrayOf<Class<*>>(ShareDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            val callback = dialog.callback
            callback?.onLinkCopy()
        }

    }

    /**
     * Must run after setContentView, because the four findViewById lookups below need the inflated
     * layout.
     */
    private fun setupViews() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                8673,
                arrayOf<Class<*>>(),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        setCanceledOnTouchOutside(true)
        // getAttributes() returns the window's own params, so the width, height and y changes take
        // effect with the setAttributes call after setGravity; every step is skipped when
        // getWindow() returns null.
        val window = getWindow()
        var layoutParams =
            if (window == null) null else window.getAttributes()
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams = if (window == null) null else window.getAttributes()
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setWindowAnimations(R.style.AnimationDialogBottomShow)
        layoutParams = if (window == null) null else window.getAttributes()
        layoutParams?.y = 0
        // Bottom gravity with a y offset of 0 pins the sheet to the lower edge, spanning the full
        // width with its height wrapping the content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setAttributes(if (window == null) null else window.getAttributes())

        // Mapping: txt_wx goes to onWxShare, txt_wx_circle to onWxCircleShare, txt_friend to
        // onFriendShare and txt_link to onLinkCopy; these subscriptions are made each time
        // onCreate runs.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.txt_wx))
            .subscribe { unit -> onWxClick(this, unit) }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.txt_wx_circle))
            .subscribe { unit -> onWxCircleClick(this, unit) }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.txt_friend))
            .subscribe { unit -> onFriendClick(this, unit) }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.txt_link))
            .subscribe { unit -> onLinkClick(this, unit) }
    }

    
    public override fun onCreate(bundle: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(bundle),
                this,
                changeQuickRedirect,
                false,
                8672,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        super.onCreate(bundle)
        setContentView(R.layout.dialog_share)
        setupViews()
    }

    /**
     * Stores the callback and returns this for chaining, e.g.
     * ShareDialog(ctx).setCallback(cb).show(); when a patch handles the call, the patch's result
     * is returned instead and the field is left unchanged.
     */
    fun setCallback(callBack: Callback2): ShareDialog {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(callBack),
            this,
            changeQuickRedirect,
            false,
            8674,
            arrayOf<Class<*>>(Callback2::class.java),
            ShareDialog::class.java
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as ShareDialog
        callback = callBack
        return this
    }

    /**
     * Each method answers one of the four option views. None of the handlers dismiss the dialog,
     * so closing after a choice is left to the implementation or to an outside touch.
     */
    interface Callback2 {
        fun onFriendShare()
        fun onLinkCopy()
        fun onWxCircleShare()
        fun onWxShare()
    }

}
