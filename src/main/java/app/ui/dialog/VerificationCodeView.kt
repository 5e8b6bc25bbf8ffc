/*
 * Custom view that keeps one code at a time, and getVerificationCode returns the code currently
 * drawn.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.random.Random

/** Shows a random four-digit code to be typed back; a tap draws a new one. */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var code = newCode()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    }

    /**
     * Each digit is 0 to 9, so leading zeros occur, e.g. "0472", and the code is always four
     * characters.
     */
    private fun newCode(): String = (1..4).map { Random.nextInt(10) }.joinToString("")

    fun getVerificationCode(): String = code

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            code = newCode()
            invalidate()
        }
        // Claiming every touch lets the view receive the ACTION_UP.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 100 px tall view draws 60 px text on a baseline at 70 px.
        paint.textSize = height * 0.6f
        canvas.drawText(code, width / 2f, height * 0.7f, paint)
    }
}
