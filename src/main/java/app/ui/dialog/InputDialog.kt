/*
 * Shows a centered dialog with an optional title, a text field capped at ten characters, an
 * optional close icon and two optional buttons, and hands the accepted text to positiveListener.
 * The constructor styles the window. onCreate inflates the layout, shows or hides each part
 * depending on which texts and listeners were passed, opens the keyboard and starts watching the
 * field. handleTextChanged keeps the last accepted text in inputText, which the positive button
 * passes on. None of the click handlers dismiss, so each listener gets the Dialog to close it
 * itself.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.util.CommonToast
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R
import java.util.Timer
import java.util.TimerTask

class InputDialog(
    context: Context,
    var title: String? = null,
    @JvmField var content: String? = null,
    var closeListener: ((Dialog) -> Unit)? = null,
    var negativeText: String? = null,
    @JvmField var negativeListener: ((Dialog) -> Unit)? = null,
    var positiveText: String? = null,
    var positiveListener: (Dialog, String) -> Unit) :
    Dialog(context) {

    companion object {
        /**
         * Calls create(), which runs onCreate and binds the views without showing anything, so the
         * caller can reach views such as getPositiveButton before calling show.
         */
        fun createDialog(
            context: Context, title: String? = null, content: String? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            negativeText: String? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: String? = null,
            positiveListener: (Dialog, String) -> Unit
        ): InputDialog {
            val dialog =
                InputDialog(
                    context,
                    title,
                    content,
                    closeListener,
                    negativeText,
                    negativeListener,
                    positiveText,
                    positiveListener
                )
            dialog.create()
            return dialog
        }

        /**
         * Same as createDialog, except that it calls show(), which creates the dialog and displays
         * it at once.
         */
        fun showDialog(
            context: Context, title: String? = null, content: String? = null,
            closeListener: ((Dialog) -> Unit)? = null,
            negativeText: String? = null,
            negativeListener: ((Dialog) -> Unit)? = null,
            positiveText: String? = null,
            positiveListener: (Dialog, String) -> Unit
        ): InputDialog {
            val dialog =
                InputDialog(
                    context,
                    title,
                    content,
                    closeListener,
                    negativeText,
                    negativeListener,
                    positiveText,
                    positiveListener
                )
            dialog.show()
            return dialog
        }
    }

    /**
     * Last text that passed the length check. It is set to the empty string in init and is what
     * handlePositiveClick passes to the listener.
     */
    private var inputText: String;

    /**
     * Relies on findViewById, so it only finds the button after onCreate has set the layout.
     */
    fun getPositiveButton():TextView{
        return findViewById<TextView>(R.id.tvPositive);
    }

    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = attributes
            attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setAttributes(attributes)
        }
        inputText = ""
    }


    private fun handleCloseClick(it: View?) {
        closeListener?.invoke(this);
    }

    private fun handleNegativeClick(it: View?) {
        negativeListener?.invoke(this);
    }

    private fun handlePositiveClick(it: View?) {
        positiveListener?.invoke(this, inputText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_eidt);
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE;
        } else {
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE;
            findViewById<TextView>(R.id.tvTitle).text = title;
        }
        if (content.isNullOrEmpty()) {
            // With no preset content, only a hint is set and the field keeps the visibility given
            // by the layout.
            findViewById<EditText>(R.id.etContent).hint="\u6700\u591a\u8f93\u516510\u4e2a\u5b57";
        } else {
            findViewById<EditText>(R.id.etContent).visibility = View.VISIBLE;
            findViewById<EditText>(R.id.etContent).setText(content);
            // Puts the cursor after the preset text, so a five-character content leaves the cursor
            // at index 5.
            findViewById<EditText>(R.id.etContent)
                .setSelection(content?.length ?: 0);
        }

        if (closeListener == null) {
            findViewById<ImageView>(R.id.imgClose).visibility = View.GONE;
        } else {
            findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE;
            findViewById<ImageView>(R.id.imgClose).setOnClickListener { handleCloseClick(it) }
        }

        // The button shows when either a listener or a label is given. With only a label, a tap
        // does nothing, because handleNegativeClick uses a safe call.
        if (negativeListener == null && negativeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvNegative).visibility = View.GONE;
        } else {
            findViewById<TextView>(R.id.tvNegative).visibility = View.VISIBLE;
            findViewById<TextView>(R.id.tvNegative).text = negativeText;
            findViewById<TextView>(R.id.tvNegative).setOnClickListener { handleNegativeClick(it) }
        }

        if (positiveListener == null && positiveText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvPositive).visibility = View.GONE;
        } else {
            findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE;
            findViewById<TextView>(R.id.tvPositive).text = positiveText;
            findViewById<TextView>(R.id.tvPositive).setOnClickListener { handlePositiveClick(it) }
        }
        showKeyboard()
        // Every text the field emits goes through handleTextChanged, which applies the length
        // rule.
        ViewEvents.textChanges(findViewById<EditText>(R.id.etContent))
            .subscribe { handleTextChanged(it) }
    }

    /**
     * 处理文本变化事件
     * @param p 文本变化事件参数，包含当前输入框的文本内容
     *
     * 功能特性：
     * 1. 限制输入长度不超过10个字符
     * 2. 超过限制时显示提示并恢复上一次的文本
     * 3. 恢复后将光标移动到文本末尾
     */
    private fun handleTextChanged(p: CharSequence?) {
        p?.let {
            // Above the limit, a toast is shown and the field is reset to inputText. For example,
            // typing an eleventh character restores the previous ten-character text.
            if (it.length > 10) {
                CommonToast.showShort("\u5b57\u6570\u8d85\u51fa\u9650\u5236");
                findViewById<EditText>(R.id.etContent).setText(inputText);
                // Moves the cursor to the end of the restored text, so typing carries on from
                // there.
                findViewById<EditText>(R.id.etContent)
                    .setSelection(findViewById<EditText>(R.id.etContent).text.length);
            } else {
                inputText = it.toString();
            }
        }

    }

    //显示键盘函数，外部进行调用显示键盘
    fun showKeyboard() {
        findViewById<EditText>(R.id.etContent).setFocusable(true)
        findViewById<EditText>(R.id.etContent).setFocusableInTouchMode(true)
        findViewById<EditText>(R.id.etContent).requestFocus()
        // The keyboard request is delayed by 200 ms on a Timer so that the focus request above has
        // taken effect. The timer cancels itself after that single run.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                val inputManager =
                    findViewById<EditText>(R.id.etContent).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.showSoftInput(findViewById<EditText>(R.id.etContent), 0)
            }
        }, 200)
    }

    /**
     * Can be called before or after onCreate, and content is stored either way. Before the layout
     * exists, the safe call skips the view update, and onCreate reads the stored content later.
     */
    fun setContent(str: String) {
        this.content = str
        str.let {
            it.let {
                findViewById<EditText>(R.id.etContent)?.let { contentEt ->
                    if (content.isNullOrEmpty()) {
                        findViewById<EditText>(R.id.etContent).hint = "\u6700\u591a\u8f93\u516510\u4e2a\u5b57"
                    } else {
                        contentEt.visibility = View.VISIBLE
                        contentEt.setText(content);
                    }

                }
            }
        }

    }

    /**
     * Setting the listener after onCreate does not show a hidden negative button. An already bound
     * click handler reads this field on each tap, so it uses the new listener from then on.
     */
    fun setNegativeListener(listener: (Dialog) -> Unit) {
        this.negativeListener = listener
    }

}
