/*
 * Shows a non-cancelable dialog that asks the user to type the code displayed by code_view, then
 * checks the entry against it. Factory.create and its alias show both build the dialog and display
 * it at once. Each text change clears any earlier error state and switches the confirm button's
 * background between its empty and non-empty looks. A confirm click with text either calls
 * successListener and dismisses on an exact match, or sets hasError, sends code_view a touch event
 * and highlights the input.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.util.CommonToast
import app.view.click.textChanges
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.R

class VerificationCodeDialog private constructor(
    context: Context, private var title: CharSequence? = null, private var successListener: ((Dialog) -> Unit)? = null
) : Dialog(context) {

    companion object Factory {
        fun create(
            context: Context, titleText: CharSequence, positiveListener: (Dialog) -> Unit
        ): VerificationCodeDialog =
            VerificationCodeDialog(context, titleText, positiveListener).apply {
                show()
            }

        fun show(context: Context, titleText: CharSequence, positiveListener: (Dialog) -> Unit) =
            create(context, titleText, positiveListener)
    }

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            //设置dialog的宽高
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Set by a failed check and cleared by the next edit, so the error background and message are
     * reset once per mistake rather than on every keystroke.
     */
    private var hasError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_verificationcode)
        findViewById<TextView>(R.id.tv_title).setText(title)
        tv_edit.textChanges().subscribe {
            if (hasError) {
                hasError = false
                tv_edit.background = context.getDrawable(R.drawable.shape_corner10_colorf5f5f5)
                tv_error.visibility = View.GONE
            }
            // Only the background changes here. The button stays clickable when the input is
            // empty, and the click handler ignores empty input on its own.
            if (it.isNotEmpty()) {
                tv_positive.background = context.getDrawable(R.drawable.bg_rm_button)
            } else {
                tv_positive.background = context.getDrawable(R.drawable.bg_dialog_negative_botton)
            }
        }

        tv_positive.throttledClicks().subscribe {

            if (!tv_edit.text.isNullOrEmpty()) {
                // The match is exact string equality against getVerificationCode, so case and
                // surrounding spaces count: with a code of "AB12", typing "ab12" fails.
                if (code_view.getVerificationCode() == tv_edit.text.toString()) {
                    CommonToast.showLong("验证成功")
                    successListener?.invoke(this)
                    dismiss()
                } else {
                    hasError = true
                    // 触发验证码视图刷新
                    val down = MotionEvent.obtain(
                        System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        MotionEvent.ACTION_UP,
                        240f,
                        400f,
                        0
                    )
                    // The synthetic ACTION_UP event goes straight to code_view's onTouchEvent,
                    // with no view dispatch in between.
                    code_view.onTouchEvent(down)
                    tv_error.visibility = View.VISIBLE
                    tv_edit.background = context.getDrawable(R.drawable.shape_corner10_colorf5f5f5_stroke)
                }
            }
        }
    }
}

// views of R.layout.dialog_verificationcode (were kotlinx.android.synthetic)
private val VerificationCodeDialog.tv_edit: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.tv_edit)!!
/**
 * Like tv_edit, each of these looks up its view on every access and throws via !! if the content
 * is not set yet or the layout lacks the id.
 */
private val VerificationCodeDialog.tv_error: TextView get() = findViewById<TextView>(R.id.tv_error)!!
private val VerificationCodeDialog.tv_positive: TextView get() = findViewById<TextView>(R.id.tv_positive)!!
private val VerificationCodeDialog.code_view: VerificationCodeView get() = findViewById<VerificationCodeView>(R.id.code_view)!!
