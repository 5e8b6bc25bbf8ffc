/*
 * Clickable text span that draws its text with a set color, optional size, underline and bold
 * flag, and passes clicks to a lambda listener. Clicks closer than 400 ms to the last accepted one
 * are dropped. The last-click time lives in the companion object, so that interval is shared by
 * every instance of this span, not kept per span.
 */
package app.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class ThrottledClickSpan() : ClickableSpan() {

    @JvmField
    var listener: ((View) -> Unit)? = null

    @JvmField
    var color = -0x10000
    @JvmField
    var textSize = 0f
    @JvmField
    var isUnderline = false
    @JvmField
    var isBold = false

    fun setColor(color: Int) {
        this.color = color
    }

    fun setSize(size: Float) {
        textSize = size
    }

    fun setUnderline(underline: Boolean) {
        isUnderline = underline
    }

    fun setListener(listener: (View) -> Unit) {
        this.listener = listener
    }

    fun setOnSpanClick(listener: (View) -> Unit) = setListener(listener)

    /** The same setters under the names the system rows call. */
    fun setOnClick(listener: (View) -> Unit) = setListener(listener)

    fun isUnderline(underline: Boolean) = setUnderline(underline)


    override fun onClick(widget: View) {
        if (widget is TextView) {
            // A highlight color of 0 keeps the TextView from drawing a colored flash over the
            // tapped span.
            widget.setHighlightColor(0)
        }
        val currentClickTime = System.currentTimeMillis()
        // Example: last accepted tap at 1000 ms, a tap at 1300 is ignored and one at 1401 fires.
        // Ignored taps do not move lastClickTime, and it still moves when the listener is null.
        if (currentClickTime - lastClickTime > CLICK_INTERVAL) {
            listener?.invoke(widget)
            lastClickTime = currentClickTime
        }
    }

    override fun updateDrawState(paint: TextPaint) {
        super.updateDrawState(paint)
        paint.color = color
        if (textSize > 0) {
            paint.textSize = textSize
        }
        paint.isUnderlineText = isUnderline
        paint.isFakeBoldText = isBold
    }

    companion object {
        const val CLICK_INTERVAL = 400 // 点击间隔，毫秒
        var lastClickTime = 0L // 上一次点击的时间
    }
}
