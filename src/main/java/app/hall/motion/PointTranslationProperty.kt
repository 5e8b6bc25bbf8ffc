package app.hall.motion

import android.graphics.PointF
import android.util.Property
import android.view.View

/**
 * Moves a view along a path: each point animated to is the view's translation, offset by [origin].
 */
class PointTranslationProperty(type: Class<PointF>, name: String, private val origin: PointF) :
    Property<View, PointF>(type, name) {

    override fun get(view: View): PointF = PointF(view.translationX - origin.x, view.translationY - origin.y)

    override fun set(view: View, value: PointF) {
        view.translationX = origin.x + value.x
        view.translationY = origin.y + value.y
    }
}
