/*
 * A process-wide mutable map from string keys to views, shared through a singleton.
 */
package h.h0.a.q0.i.k4.actions

import android.view.View
import androidx.collection.ArrayMap

object ViewMapHolder {
    var viewMap: MutableMap<String, View> = ArrayMap()
}
