/*
 * A RecyclerView that always passes each touch event to the standard handling first and then only
 * changes the value it reports. A down reports that value, a move reports it only when it is
 * horizontal measured from the down point, and every other action reports false. The down position
 * is the state kept between calls.
 */
package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.log.IkLog

class HorizontalRecycleView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var lastX2: Float = 0f
    private var lastY2: Float = 0f
    /**
     * This is a fixed 24 with no density scaling, compared against raw pixel distances from
     * MotionEvent.
     */
    private val mTouchSlop = 24
    /**
     * Set on down and never cleared in this class.
     */
    private var down = false


    // Moves are only kept once they go mostly horizontal past the slop.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This runs before the action is checked, so standard handling still happens when false is
        // returned below.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                down = true
                lastX = ev.x
                lastY = ev.y
                IkLog.error("down")
                return dispatchTouchEvent
            }
            MotionEvent.ACTION_MOVE -> {
                if (down) {

                    // Distances are measured from the down point: down at (100,100) then a move to
                    // (130,110) gives 30 and 10, which passes, while a move to (110,150) gives 10
                    // and fails.
                    val moveX = Math.abs(ev.x - lastX)
                    val moveY = Math.abs(ev.y - lastY)

                    if (moveX > mTouchSlop && moveX >= moveY) {
                        return dispatchTouchEvent
                    }
                }
                return false
            }

        }
        return false
    }
}
