/*
 * Shows a dialog with an example image and two buttons: confirm notifies an optional Callback2 and
 * cancel dismisses. onCreate sets the layout first and then runs initViews, which needs the
 * inflated views for findViewById.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.view.click.throttledClicks
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.garnevio.xiangyue.commoncomponent.R

class ShareLinkDialog(context: Context) : BaseDialog(context) {

    private fun initViews() {
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setWindowAnimations(R.style.AnimationDialogBottomShow)
        window?.attributes?.y = 0
        //初始化显示的位置
        window?.setGravity(Gravity.CENTER)
        //设置window属性
        window?.attributes = window?.attributes
        findViewById<ShapeableImageView>(R.id.iv_example).let {
            Glide.with(context).load(R.drawable.share_link_example).into(it)
        }

        findViewById<TextView>(R.id.tv_sure).throttledClicks().subscribe {
            // Confirm does not dismiss. Any callback set before the tap is used, and with none
            // set, nothing happens.
            callback?.onConfirm()
        }

        findViewById<TextView>(R.id.tv_cancel).throttledClicks().subscribe {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_link)
        initViews()
    }

    private var callback: Callback2? = null

    /**
     * apply returns this dialog, so setting the callback can be chained.
     */
    fun setCallback(callback: Callback2) = apply {
        this.callback = callback
    }

    interface Callback2 {
        fun onConfirm()
    }
}
