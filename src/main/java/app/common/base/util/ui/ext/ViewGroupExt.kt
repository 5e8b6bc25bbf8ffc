package app.common.base.util.ui.ext

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates a layout for this parent without attaching it, as the view type the caller expects. */
@Suppress("UNCHECKED_CAST")
fun <T : View> ViewGroup.inflate2(@LayoutRes layoutId: Int): T =
    LayoutInflater.from(context).inflate(layoutId, this, false) as T
