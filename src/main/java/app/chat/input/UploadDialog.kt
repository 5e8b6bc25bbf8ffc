/*
 * A bottom sheet offering three choices: delete, level and cancel. Each button reports to an
 * optional UploadCallback and then dismisses the sheet. The callback is attached with the
 * chainable setCallback before show, and dismiss clears it. Back and outside touches are both
 * disabled, so the sheet can only close through one of its three buttons.
 */
package app.chat.input

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.ViewEvents
import com.garnevio.xiangyue.rmusercomponent.R

class UploadDialog(context: Context) :
    ActivityDimDialog(context) {

    /**
     * Stays null until setCallback is called. It is cleared on dismiss, so clicks that arrive
     * later reach nobody.
     */
    private var callback: UploadCallback?=null

    override fun dismiss() {
        super.dismiss()
        // Clearing the callback after dismissing drops the sheet's hold on the caller's listener.
        callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_upload)
        bindButtons()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun bindButtons(){
        // The callback must run before dismiss, because dismiss nulls it. Swapping the two lines
        // would silently drop every choice.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_delete)).subscribe {
            callback?.onDelete()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_level_fzz)).subscribe {
            callback?.onLevel()
            dismiss()
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_cancel)).subscribe {
            callback?.cancel()
            dismiss()
        }
    }

    /**
     * Returns the dialog itself so calls can chain, as in
     * UploadDialog(context).setCallback(cb).show().
     */
    fun setCallback(callBack: UploadCallback) = this.apply {
        this.callback = callBack
    }

    interface UploadCallback{
        fun onDelete()
        fun onLevel()
        fun cancel()
    }

    /**
     * Configures the window during construction, before content exists, which requestFeature
     * requires. The sheet fades in and out, spans the full width and sits at the bottom of the
     * screen.
     */
    init {
        val window: Window? = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.decorView.setPadding(0,0,0,0)
            window.setDimAmount(0.5f)
            window.setWindowAnimations(R.style.dialog_fade)
            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.width =  ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

            window.attributes = attributes
        }
    }
}
