/*
 * Hands the window insets to every child, unlike a plain FrameLayout, and asks for insets again on
 * attach and, on API 20 and up, whenever a child is added. Each child gets the same insets object,
 * and this layout passes them on unchanged.
 */
package com.garnevio.xiangyue.commoncomponent.user.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

class SGWindowInsetsFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        this.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View, child: View) {
            }

            override fun onChildViewAdded(parent: View, child: View) {
                // A newly added child needs the insets dispatched again
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    this@SGWindowInsetsFrameLayout.requestApplyInsets()
                }
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        var i = 0
        val size = getChildCount()
        // On an empty layout nothing is dispatched. Each child's own return value is ignored, so
        // one child consuming the insets does not hide them from the next.
        if (size > 0) {
            do {
                getChildAt(i++).dispatchApplyWindowInsets(insets)
            } while (i < size)
        }
        return insets
    }

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The ViewCompat call has no API check here, unlike the one in the hierarchy listener.
        ViewCompat.requestApplyInsets(this)
    }
}
