/*
 * Shows a full-width sheet pinned to the bottom of the screen with three choice rows and a cancel
 * row, and reports which row was tapped through an ActionCallback. The constructor styles the
 * window, and onCreate inflates the layout and binds throttled click streams. Each tap calls the
 * callback first and then dismisses. Back presses and outside touches are ignored, so the user can
 * only close it with one of the four rows.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R

/**
 * 底部操作对话框
 * 显示三个选项和取消按钮的对话框
 */
class BottomActionDialog(context: Context) : Dialog(context) {

    /**
     * 对话框操作回调接口
     */
    interface ActionCallback {
        fun onLevel0()
        fun onLevel1()
        fun onLevel2()
        fun cancel()
    }

    /**
     * Null until setCallBack is called, and set back to null by dismiss. Every handler uses a safe
     * call, so a tap with no callback only closes the dialog.
     */
    private var callBack: ActionCallback? = null

    /**
     * Runs in the constructor, before onCreate sets the content view, which is when
     * Window.requestFeature has to be called.
     */
    init {
        window?.let {
            with(it) {
                setGravity(Gravity.BOTTOM)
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
    }

    /**
     * 设置回调接口
     */
    fun setCallBack(callBack: ActionCallback): BottomActionDialog {
        // Returns this so the setter can be chained, as in
        // BottomActionDialog(ctx).setCallBack(cb).show().
        this.callBack = callBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_action_dialog)
        
        // 绑定点击事件
        bindClickListeners()
        
        // 设置触摸外部不关闭
        setCanceledOnTouchOutside(false)
        
        // 设置不可取消
        setCancelable(false)
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_level0)).subscribe {
            handleLevel0Click(it)
        }

        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_level1)).subscribe {
            handleLevel1Click(it)
        }

        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_level2)).subscribe {
            handleLevel2Click(it)
        }

        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tv_cancel)).subscribe {
            handleCancelClick(it)
        }
    }

    private fun handleLevel0Click(unit: Unit?) {
        // The callback runs while the dialog is still showing. It must come before dismiss,
        // because dismiss clears callBack.
        callBack?.onLevel0()
        dismiss()
    }

    private fun handleLevel1Click(unit: Unit?) {
        callBack?.onLevel1()
        dismiss()
    }

    private fun handleLevel2Click(unit: Unit?) {
        callBack?.onLevel2()
        dismiss()
    }

    private fun handleCancelClick(unit: Unit?) {
        callBack?.cancel()
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // 清空回调
        callBack = null
    }
}
