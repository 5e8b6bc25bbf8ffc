/*
 * Popup window that, whenever its content view is set, shows that view in grayscale, but only when
 * the stored main-gray flag is on and the top activity has the exact class name checked below; a
 * null view is left untouched.
 */
package app.popup

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import com.blankj.utilcode.util.ActivityUtils as ActivityTracker
import app.util.AppConfig
import app.util.GrayscaleHelper

open class DimPopupWindow(context: Context) : PopupWindow(context) {

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // 置灰

        val isAppGreys = AppConfig.getInstance().get(AppConfig.ConfigValues.isMainGray, false)
        var clsName: String? = ActivityTracker.getTopActivity()?.javaClass?.name
        // clsName is null when no activity is tracked, and Kotlin's equals on a null String? then
        // returns false, so the view keeps its colors.
        var isMainActivity:Boolean =  clsName.equals("com.garnevio.xiangyue.MainActivity");
        if(isAppGreys && isMainActivity) {
            if (view != null) {
                val grayscaleHelper: GrayscaleHelper? = GrayscaleHelper.obtain()
                // A saturation of 0 removes all color from the view's layer.
                grayscaleHelper?.applyGrayscale(view, 0.0f)
            }
        }
        // 置灰
    }
}
