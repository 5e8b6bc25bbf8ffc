/*
 * Shared helper that recolors a view through a hardware layer whose paint carries a saturation
 * color matrix; 0 gives grayscale and 1 leaves colors as they are.
 */
package app.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View

/**
 * 提供置灰功能的工具类
 */
class GrayscaleHelper private constructor() {
    /**
     * One paint and matrix serve every call, and each call replaces the filter before setting the
     * layer.
     */
    private val paint: Paint = Paint()
    private val colorMatrix: ColorMatrix = ColorMatrix()
    fun applyGrayscale(view: View, saturation: Float) {
        colorMatrix.setSaturation(saturation)
        paint.setColorFilter(ColorMatrixColorFilter(colorMatrix))
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    companion object {
        private var instance: GrayscaleHelper? = null

        @JvmStatic
        fun obtain(): GrayscaleHelper? {
            // Lazy creation under the class lock means concurrent first calls still create one
            // instance.
            synchronized(GrayscaleHelper::class.java) { if (instance == null) instance = GrayscaleHelper() }
            return instance
        }
    }
}
