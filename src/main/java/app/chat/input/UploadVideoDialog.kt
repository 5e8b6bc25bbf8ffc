/*
 * A DialogFragment version of the three-choice upload sheet: delete, level and cancel. onCreate
 * picks a frameless style, and onCreateDialog removes the title and sets the slide animation.
 * onCreateView inflates the layout. onActivityCreated binds throttled clicks once the view exists.
 * onStart sizes the window to full width, pins it to the bottom and makes its background
 * transparent. A callback attached with setCallback receives each choice and is cleared on
 * dismiss.
 */
package app.chat.input

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.view.click.ViewEvents
import com.garnevio.xiangyue.rmusercomponent.R

class UploadVideoDialog() :DialogFragment() {
    /**
     * Stays null until setCallback is called and is reset on dismiss, so a late click reports
     * nothing.
     */
    private var callback:UploadVideoCallback?=null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = super.onCreateDialog(savedInstanceState)
        // Removes the title before the fragment attaches the content view, because requestFeature
        // fails once content has been added.
        dialogView.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialogView.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val params = dialogView.window?.attributes
        params?.windowAnimations = R.style.AnimationDialogBottomShow//设置dialog的动画
        return dialogView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout size is ignored. The window size set in
        // onStart decides the width and height instead.
        return inflater.inflate(R.layout.user_dialog_upload_video,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onCreateView has returned, so view is set and the buttons can be found.
        // Each handler calls the callback before dismiss, which clears it.
        ViewEvents.throttledClicks(view?.findViewById<View>(R.id.tv_delete)).subscribe {
            callback?.onDelete()
            dismiss()
        }
        ViewEvents.throttledClicks(view?.findViewById<View>(R.id.tv_level_fzz)).subscribe {
            callback?.onLevel()
            dismiss()
        }
        ViewEvents.throttledClicks(view?.findViewById<View>(R.id.tv_cancel)).subscribe {
            callback?.cancel()
            dismiss()
        }
    }

    fun doNothing(){};

    /**
     * Returns the fragment for chaining, for example UploadVideoDialog().setCallback(cb) followed
     * by show.
     */
    fun setCallback(callBack: UploadVideoCallback) = this.apply {
        this.callback = callBack
    }

    /**
     * Runs each time the fragment starts, after the dialog has its content. The keyboard-hidden
     * mode, full-width size, bottom gravity and transparent background are therefore reapplied on
     * every start.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if (dialog?.window != null) {
            val dialogWindow = dialog?.window
            val lp = dialogWindow?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = lp
        }

        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun dismiss() {
        super.dismiss()
        // The callback is dropped after the fragment has been dismissed.
        callback = null
    }

    interface UploadVideoCallback{
        fun onDelete()
        fun onLevel()
        fun cancel()
    }

}
