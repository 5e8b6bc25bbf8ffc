/*
 * Shows a centered reward popup after a task is completed, with the task name, the reward amount
 * and a reward label, plus a go button and a close button. The constructor is private, so
 * createAndShow is the only way in. init sets up the borderless window, and onCreate inflates the
 * layout, styles it by the user's profile and fills in the fields. Taps go through throttled click
 * streams to static companion handlers: go hands the dialog to the optional callback, and close
 * dismisses it. Every method first checks PatchProxy and returns early when a patch handles the
 * call.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.garnevio.xiangyue.commoncomponent.R

/**
 * callback is optional; when it is null, the go button does nothing and the dialog stays open
 * until it is closed some other way.
 */
class TaskFinishDialog private constructor(context: Context, val taskName:String, val rewardType:Int, val rewardNum:String, private var callback: Function1<Dialog, Unit>? = null) :
    ActivityDimDialog(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * rewardType is boxed in the argument array, so its type entry is the boxed Integer class.
         * Otherwise this builds, shows and returns the dialog, or returns the patch's dialog when
         * a patch handles the call.
         */
        fun createAndShow(context: Context, name:String, rewardType:Int, num:String,callback: Function1<Dialog, Unit>? = null): TaskFinishDialog {
            val patchProxyResult: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(context, name, rewardType, num, callback),
                this,
                changeQuickRedirect,
                false,
                8560,
                arrayOf<Class<*>>(
                    Context::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    kotlin.jvm.functions.Function1::class.java
                ), TaskFinishDialog::class.java
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as TaskFinishDialog
            val dialog = TaskFinishDialog(context, name, rewardType, num,callback)
            dialog.show()
            return dialog
        }

        /**
         * The go handler does not dismiss the dialog; the callback receives it as a Dialog so it
         * can close it itself, e.g. { it.dismiss() }.
         */
        @JvmStatic
        private fun onGoClick(dialog: TaskFinishDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8062,
                    arrayOf<Class<*>>(TaskFinishDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            val callback1 = dialog.callback
            callback1?.invoke(dialog)
        }

        @JvmStatic
        private fun onCloseClick(dialog: TaskFinishDialog, unit: Unit?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(dialog, unit),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    8063,
                    arrayOf<Class<*>>(TaskFinishDialog::class.java, Unit::class.java),
                    Void::class.java
                ).isSupported) {
                return
            }
            dialog.dismiss()
        }

    }


    /**
     * Runs in the constructor, ahead of setContentView in onCreate, because requestFeature is only
     * accepted before content is added to the window.
     */
    init {
        val window = getWindow()
        if (window != null) {
            //设置对话框显示在屏幕的中心位置。
            window.setGravity(Gravity.CENTER)
            //画面没有标题栏。
            window.requestFeature(Window.FEATURE_NO_TITLE)
            //窗口背景设为透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window.getAttributes()
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setAttributes(attributes)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                8061,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_finish)
        // isNotFemale selects the first text colour and the ic_finance_coin and
        // ic_not_receive_go_male images; any other profile gets the second colour and the crystal
        // and female go images. Context.getDrawable needs API 21 or later.
        if (ProfilePresenter.getInstance().isNotFemale) {
            findViewById<TextView>(R.id.tv_task_finish_go).setTextColor(Color.parseColor("#793B0E"))
            findViewById<ImageView>(R.id.iv_task_type).setImageDrawable(getContext().getDrawable(R.drawable.ic_finance_coin))
            findViewById<ImageView>(R.id.iv_task_finish_go).setImageDrawable(getContext().getDrawable(R.drawable.ic_not_receive_go_male))
        } else {
            findViewById<TextView>(R.id.tv_task_finish_go).setTextColor(Color.parseColor("#790E48"))
            findViewById<ImageView>(R.id.iv_task_type).setImageDrawable(getContext().getDrawable(R.drawable.icon_crystal_large))
            findViewById<ImageView>(R.id.iv_task_finish_go).setImageDrawable(getContext().getDrawable(R.drawable.ic_not_receive_go_female))
        }
        // The task name is wrapped in fixed text on both sides.
        findViewById<TextView>(R.id.tv_task_name).setText("完成"+taskName+"任务")
        // Only rewardType 1 selects the first label; every other value, including 0 or a negative
        // number, falls through to the second.
        if(rewardType==1){
            findViewById<TextView>(R.id.tv_task_num_right).setText("金币")
        }else{
            findViewById<TextView>(R.id.tv_task_num_right).setText("积分")
        }
        // rewardNum appears twice: as given, and in the top label prefixed with x, so 20 becomes
        // x20.
        findViewById<TextView>(R.id.tv_task_num).setText(rewardNum)
        findViewById<TextView>(R.id.tv_task_num_top).setText("x" + rewardNum)

        // Subscribed each time onCreate runs; each tap is forwarded together with the dialog so
        // the static handlers can reach its callback or dismiss it.
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_task_finish_go))
            .subscribe { unit -> onGoClick(this, unit) }

        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.iv_close))
            .subscribe { unit -> onCloseClick(this, unit) }
    }

}
