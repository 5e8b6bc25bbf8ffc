/*
 * Hosts a single square error icon pinned to the right edge and vertically centered, starting
 * hidden and shown only when setError is called.
 */
package com.garnevio.xiangyue.imbizcomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.DisplayUtils
import com.garnevio.xiangyue.imbizcomponent.R

class ImMsgStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

  val errorView: ImageView = ImageView(context)

  init {

    errorView.scaleType = ImageView.ScaleType.FIT_CENTER
    errorView.setImageResource(R.drawable.ic_im_msg_error)
    val size = DisplayUtils.dpToPx(context, 18f)
    // The same size is used for width and height, so FIT_CENTER scales the drawable evenly inside
    // a square.
    val errorParams = FrameLayout.LayoutParams(size, size)
    errorParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    addView(errorView, errorParams)
    // GONE rather than INVISIBLE, so the hidden icon takes up no layout space until it is shown.
    errorView.visibility = View.GONE
  }

  fun reset() {

  }

  fun setError() {

    errorView.visibility = View.VISIBLE
  }

  override fun onDetachedFromWindow() {

    super.onDetachedFromWindow()
  }
}
