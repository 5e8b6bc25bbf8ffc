/*
 * A title bar view that inflates a fixed layout, fills its title and right-hand text from XML
 * attributes, and wires the back image to the hosting activity's back press. Later setters look
 * the child views up again through findViewById each time, so they rely on the layout keeping the
 * ids tvTitle, tvRightText and imgBack.
 */
package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.getActivity
import com.garnevio.xiangyue.commoncomponent.R

class RmTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.item_common_title_bar, this)
        // Every attribute is read before recycle below, because a typed array must not be read
        // after it is recycled.
        val styleable = context.obtainStyledAttributes(attrs, R.styleable.RmTitleBar)
        val title = styleable.getString(R.styleable.RmTitleBar_titleText)
        val rightText = styleable.getString(R.styleable.RmTitleBar_rightText)

        // Both colours fall back to the black colour resource when the attribute is absent.
        val rightTextColor = styleable.getColor(R.styleable.RmTitleBar_rightTextColor,resources.getColor(R.color.black))
        val titleColor = styleable.getColor(R.styleable.RmTitleBar_titleTextColor,resources.getColor(R.color.black))
        val imgBack = styleable.getDrawable(R.styleable.RmTitleBar_imgBack)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvTitle).setTextColor(titleColor)
        findViewById<TextView>(R.id.tvRightText).text = rightText
        findViewById<TextView>(R.id.tvRightText).setTextColor(rightTextColor)

        styleable.recycle()
        // Without an imgBack attribute, the image set in the layout stays.
        imgBack?.let {
            findViewById<ImageView>(R.id.imgBack).setImageDrawable(it)
        }
        // The listener is set whether or not the attribute exists, so the back image always tries
        // a back press.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            handleBackClick(context, it)
        }
    }

    /**
     * 返回按钮点击处理
     */
    private fun handleBackClick(context: Context, view: View) {
        // If getActivity gives null for this context, the click does nothing.
        val activity = getActivity(context)
        activity?.onBackPressed()
    }

    /**
     * Typed as View, so callers need a cast to reach the text; the setters below cover that.
     */
    val rightTv: View
        get() = findViewById<TextView>(R.id.tvRightText)

    /**
     * This also makes the right text visible, which init never does, so until a setter runs its
     * visibility comes from the layout.
     */
    fun setRightText(charSequence: CharSequence?) {
        findViewById<TextView>(R.id.tvRightText).text = charSequence
        findViewById<TextView>(R.id.tvRightText).visibility = View.VISIBLE
    }

    fun setTitle(charSequence: CharSequence?) {
        findViewById<TextView>(R.id.tvTitle).text = charSequence
    }


    /**
     * Resolves the string resource through TextView.setText, which throws
     * Resources.NotFoundException for an unknown id.
     */
    fun setTitle(@StringRes id: Int) {
        findViewById<TextView>(R.id.tvTitle).setText(id)
    }

    fun setRightText(@StringRes id: Int) {
        findViewById<TextView>(R.id.tvRightText).setText(id)
        findViewById<TextView>(R.id.tvRightText).visibility = View.VISIBLE
    }
}
