/*
 * A bottom-anchored dialog offering conversation actions: read all, delete, pin or unpin, toggle
 * invisibility toward the other party, and cancel. The constructor takes one callback per action
 * plus the current pin and invisibility flags. The init block configures the window. onCreate then
 * inflates the layout, labels the pin and invisibility rows from those flags, decides whether the
 * invisibility row is shown, and subscribes each row's clicks. Every action row except cancel runs
 * its callback before dismissing. The companion show builds and displays an instance in one call.
 */
package h.h0.a.q0.recorder

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.util.AppConfig
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.imbizcomponent.R

/**
 * 对话选项弹窗
 */
class ConversationOptionsDialog(
        context: Context,
        private val onReadAll: () -> Unit,
        private val onDelete: () -> Unit,
        private val onTop: () -> Unit,
        private val onBecomeInvisible: () -> Unit,
        private val invisible: Boolean,
        private val top: Boolean,
        private val showInvisible:Boolean = true,
) : ActivityDimDialog(context) {

    /**
     * Window setup runs in the constructor, so it is already in place when onCreate later inflates
     * the layout.
     */
    init {
        window?.apply {
            setGravity(Gravity.BOTTOM) // 对话框位于底部
            // requestFeature must be called before any content is added to the window; that holds
            // here because setContentView only happens later, in onCreate.
            requestFeature(Window.FEATURE_NO_TITLE) // 去除标题
            setBackgroundDrawableResource(android.R.color.transparent) // 透明背景
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.3f) // 设置黑暗度
            setWindowAnimations(R.style.CommonBottomDialogAnim) // 添加动画
            // The attributes are edited and then assigned back to the window, so it applies the
            // full-width, content-height size.
            val attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT // 宽度填满屏幕
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            this.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_conversation)
        // The pin label names the opposite of the current state, so an already pinned conversation
        // offers unpinning.
        if (top) {
            findViewById<TextView>(R.id.tv_top).text = "取消置顶"
        } else {
            findViewById<TextView>(R.id.tv_top).text = "置顶对话"
        }
        // Likewise, the invisibility label offers to turn invisibility off when it is already on.
        if (invisible) {
            findViewById<TextView>(R.id.tv_become_invisible).text = "取消在线对Ta隐身"
        } else {
            findViewById<TextView>(R.id.tv_become_invisible).text = "在线对Ta隐身"
        }
        // Male users are checked against isMaleOpenHideToShe and all others against
        // isFemaleOpenHideToHe, with true passed as the getBoolean default. A false showInvisible
        // hides both the row and its v_become_invisible view either way. Example: a male user
        // whose flag reads true and with showInvisible true gets both views VISIBLE.
        if(ProfilePresenter.getInstance().isMale) {
            if (AppConfig.instance.getCommonStore().getBoolean(AppConfig.ConfigValues.keys.isMaleOpenHideToShe, true) && showInvisible) {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.VISIBLE
                findViewById<View>(R.id.v_become_invisible).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.GONE
                findViewById<View>(R.id.v_become_invisible).visibility = View.GONE
            }
        }else{
            if (AppConfig.instance.getCommonStore().getBoolean(AppConfig.ConfigValues.keys.isFemaleOpenHideToHe, true) && showInvisible) {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.VISIBLE
                findViewById<View>(R.id.v_become_invisible).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_become_invisible).visibility = View.GONE
                findViewById<View>(R.id.v_become_invisible).visibility = View.GONE
            }
        }
        // Each row subscribes to its throttledClicks stream. The handlers take Unit because that
        // is what the stream emits.
        findViewById<TextView>(R.id.tv_cancel).throttledClicks().subscribe { onCancelClick(it) }
        findViewById<TextView>(R.id.tv_delete).throttledClicks().subscribe { onDeleteClick(it) }
        findViewById<TextView>(R.id.tv_read_all).throttledClicks().subscribe { onReadAllClick(it) }
        findViewById<TextView>(R.id.tv_top).throttledClicks().subscribe { onTopClick(it) }
        findViewById<TextView>(R.id.tv_become_invisible).throttledClicks().subscribe { onInvisibleClick(it) }
    }

    /**
     * Cancel only closes the dialog, without running any callback.
     */
    private fun onCancelClick(v: Unit) {
        dismiss()
    }

    /**
     * The callback runs first and the dialog is dismissed afterwards; the read-all, pin and
     * invisibility handlers below follow the same order.
     */
    private fun onDeleteClick(v: Unit) {
        onDelete.invoke()
        dismiss()
    }

    private fun onReadAllClick(v: Unit) {
        onReadAll.invoke()
        dismiss()
    }

    private fun onTopClick(v: Unit) {
        onTop.invoke()
        dismiss()
    }

    private fun onInvisibleClick(v: Unit) {
        onBecomeInvisible.invoke()
        dismiss()
    }

    /**
     * 静态方法
     */
    companion object {

        /**
         * showInvisible defaults to true, as in the constructor, so callers that omit it get the
         * invisibility row whenever the config flag allows it.
         */
        fun show(
                context: Context,
                onDelete: () -> Unit,
                onReadAll: () -> Unit,
                onTop: () -> Unit,
                onBecomeInvisible: () -> Unit,
                invisible: Boolean,
                top: Boolean,
                showInvisible: Boolean = true,
        ) {
            ConversationOptionsDialog(context,
                    onDelete, onReadAll, onTop, onBecomeInvisible, invisible, top ,showInvisible
            ).show()
        }

    }

}
