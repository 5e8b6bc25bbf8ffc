/*
 * Inflates a layout using a ViewGroup as its parent.
 */
package app.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The parent supplies layout params, but attachToRoot is false, so the caller must add the view.
 * The cast to T is unchecked.
 */
fun <T : View> ViewGroup.inflate(layoutId: Int): T {
    return LayoutInflater.from(this.context).inflate(layoutId, this, false) as T
}
