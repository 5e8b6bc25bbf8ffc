package com.garnevio.xiangyue.commoncomponent.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.Switch

class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Switch(context, attrs, defStyleAttr) {
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * true -> false 不触发回调
     * false -> true 不触发回调
     */
    private var isInterceptCallbackOnce = false

    init {
        super.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isInterceptCallbackOnce) {
                onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
            // Reset after every change, so interception covers only one toggle.
            isInterceptCallbackOnce = false
        }
        isClickable = true
        textOff = ""
        textOn = ""
    }

    /**
     * Only stores the listener; the wrapper registered in init stays in place and forwards to it.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    /**
     * @param shouldInterceptCallback 是否拦截此次回调 true 不触发回调 false 触发回调
     */
    fun reset(checked: Boolean, shouldInterceptCallback: Boolean) = setChecked(checked, shouldInterceptCallback)

    fun setChecked(checked: Boolean, shouldInterceptCallback: Boolean = false) {
        // Returning on no change matters: no change event fires then, so a set flag would stay and
        // swallow the next real toggle.
        if (isChecked == checked) {
            return
        }
        isInterceptCallbackOnce = shouldInterceptCallback
        super.setChecked(checked)
    }
}
