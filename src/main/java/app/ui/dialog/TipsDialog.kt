/*
 * Shows a centered tips dialog with the title hidden, optional content text, two buttons with
 * fixed labels and a close icon. The constructor styles the window, and onCreate fills the layout
 * and binds throttled click streams. The negative button and the close icon both dismiss and then
 * call negativeListener. The positive button only calls positiveListener and leaves the dialog
 * open.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R

class TipsDialog(context:Context,var content:CharSequence?=null, var positiveListener:((Dialog)->Unit)?=null, var negativeListener:((Dialog)->Unit)?=null):ActivityDimDialog(context) {
    companion object {
        /** Callers reach the factory as TipsDialog.factory. */
        val factory get() = this

        fun showDialog(context:Context,content: CharSequence?=null, positiveListener:((Dialog)->Unit)?=null, negativeListener:((Dialog)->Unit)?=null):TipsDialog{
            val dialog=TipsDialog(context,content,positiveListener,negativeListener)
            dialog.show()
            return dialog
        }
    }
    /**
     * Runs in the constructor, before onCreate calls setContentView, which is when requestFeature
     * has to be called.
     */
    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes=it.attributes
            attributes.width=ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height=ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes=attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips)
        findViewById<TextView>(R.id.tvTitle).visibility=View.GONE
        if(content.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvContent).visibility=View.GONE;
        }else{
            findViewById<TextView>(R.id.tvContent).visibility=View.VISIBLE;
            findViewById<TextView>(R.id.tvContent).text=content;
        }
        // Both button labels are fixed here; the constructor provides no way to change them.
        findViewById<TextView>(R.id.tvPositive).text="\u53bb\u8ba4\u8bc1"
        findViewById<TextView>(R.id.tvNegative).text="\u53d6\u6d88"
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tvNegative)).subscribe {
            handleNegativeClick(it)
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tvPositive)).subscribe {
            handlePositiveClick(it)
        }
        ViewEvents.throttledClicks(findViewById<ImageView>(R.id.imgClose)).subscribe {
            handleCloseClick(it)
        }
    }

    /**
     * 处理点击"取消"按钮的逻辑
     * 当用户点击对话框中的取消按钮时调用此函数
     * 该函数会关闭对话框并触发取消事件的监听回调
     *
     * 参数说明：
     * @param unit 点击事件发出的 Unit，未使用
     */
    private fun handleNegativeClick(unit: Unit?) {
        // 关闭当前对话框
        dismiss()
        // 执行外部传入的取消事件监听回调
        negativeListener?.invoke(this)
    }

    /**
     * 处理确定按钮的点击事件
     * @param unit 点击事件发出的 Unit，未使用
     *
     * 功能说明：
     * 1. 核心功能：执行用户自定义的确定按钮回调
     * 2. 触发条件：当用户点击确定按钮时触发
     * 3. 回调处理：通过positiveListener委托对象执行具体业务逻辑
     */
    private fun handlePositiveClick(unit: Unit?) {
        // The listener receives this dialog, so it can call dismiss itself when it is finished.
        positiveListener?.invoke(this)
    }

    /**
     * 处理关闭点击事件
     * @param unit 点击事件发出的 Unit，未使用
     *
     * 功能说明：
     * 1. 关闭当前对话框
     * 2. 触发否定事件的监听回调
     */
    private fun handleCloseClick(unit: Unit?) {
        // 关闭当前对话框
        dismiss()
        // 执行否定事件监听回调
        negativeListener?.invoke(this)
    }

    /**
     * Before the layout exists, the safe call skips the view update and onCreate shows the stored
     * content later. An empty string hides the text view rather than leaving it blank.
     */
    fun setContent(str:String){
        this.content=str
        str.let {
            it.let {
                findViewById<TextView>(R.id.tvContent)?.let {
                    contentTv->
                    if(content.isNullOrEmpty()){
                        contentTv.visibility= View.GONE;
                    }else{
                        contentTv.visibility=View.VISIBLE;
                        contentTv.text=content;
                    }

                }
            }
        }

    }
}
