package com.garnevio.xiangyue.commoncomponent.widget.tab

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One tab of MainTabHost: selected or not; a tab chosen by the user may turn its icon once. */
class TabButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    fun setCheckedState(checked: Boolean, byUser: Boolean, rotate: Boolean) {
        isSelected = checked
        if (checked && byUser && rotate) {
            startRotate()
        }
    }

    /** One full turn of the tab, 300 ms. */
    fun startRotate() {
        animate().rotationBy(360f).setDuration(300).start()
    }
}
