/*
 * Shows a full-width popup near the top of an activity that prompts the user to open notification
 * settings. Tapping the open button posts a click event of type 1 and opens the settings screen. A
 * mostly vertical swipe on the popup posts type 2, dismisses it and blocks this instance from
 * showing again. show() needs a live activity and a popup that is not already up, and posts an
 * exposure event once the popup is placed.
 */
package com.garnevio.xiangyue.imbizcomponent.popupwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import app.event.bus.EventPoster
import app.time.format.TimeFormatter
import app.floatwindow.permission.NotificationHelper
import com.garnevio.xiangyue.commoncomponent.track.code.NotificationBarShowNum
import com.garnevio.xiangyue.commoncomponent.track.code.TrackNotificationClick
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.rmbasecomponent.popupwindow.BasePopupWindow
import app.util.DisplayUtils
import com.blankj.utilcode.util.ActivityUtils
import kotlin.math.abs

class NotificationPopupWindow(val context: Activity) : BasePopupWindow(context) {
    private val mContentView: View =
        LayoutInflater.from(context).inflate(R.layout.notification_popupwindow_layout, null, false)

    /**
     * Cleared by a swipe dismissal and never set back, so later show() calls on this instance do
     * nothing.
     */
    private var isShowNotificationPopupWindow = true

    private val tvToOpen by lazy {
        mContentView.findViewById<TextView>(R.id.tv_to_open)
    }

    init {
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        contentView = mContentView
        animationStyle = R.style.popwindow_anim_style
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        setTouchEventListener()
    }

    private fun initView() {
        tvToOpen
            .throttledClicks()
            .subscribe {
                // An empty time string is sent when formatting returns null.
                val nowDate: String = TimeFormatter.formatNow() ?: ""
                EventPoster.post(
                    TrackNotificationClick(
                        notificationClickType = 1,
                        clickTime = nowDate
                    )
                )
                NotificationHelper.openNotificationSettings(context)
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchEventListener() {
        // DOWN stores the start point, and MOVE and UP store the latest point. The listener
        // returns true, so it consumes every touch on the content view, and exceptions are
        // silently dropped.
        mContentView.setOnTouchListener { v, event ->
            try {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mPosY = event.y
                        mPosX = event.x
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mCurPosX = event.x
                        mCurPosY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        mCurPosX = event.x
                        mCurPosY = event.y
                        // Vertical travel must exceed horizontal travel, in either direction. Down
                        // at (100, 50) and up at (110, 10) gives 40 > 10, which dismisses. A tap
                        // without movement gives 0 > 0, which does not.
                        if (abs(mCurPosY!! - mPosY!!) >
                            abs(mCurPosX!! - mPosX!!)) {
                            this.isShowNotificationPopupWindow = false
                            val nowDate: String = TimeFormatter.formatNow() ?: ""
                            EventPoster.post(
                                TrackNotificationClick(
                                    notificationClickType = 2,
                                    clickTime = nowDate
                                )
                            )
                            dismiss()
                        }
                    }
                }
            } catch (e: Exception) {
            }
            true
        }
    }

    /**
     * These stay null until a touch event on the content view sets them.
     */
    private var mPosX: Float?=null
    private var mCurPosX: Float?=null
    private var mPosY: Float?=null
    private var mCurPosY: Float?=null

    fun show() {
        try {
            // Placed with NO_GRAVITY at x 0 and a 13dp y offset. The exposure event is posted only
            // when the decor view exists and the popup is actually shown.
            if (ActivityUtils.isActivityAlive(context) && !isShowing && isShowNotificationPopupWindow) {
                context.window?.decorView?.let { parentView ->
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, DisplayUtils.dpToPx(context, 13f))
                    //曝光
                    EventPoster.post(NotificationBarShowNum(ProfilePresenter.getInstance().uid.toString()))
                }
            }
        } catch (e: Exception) {
        }
    }
}
