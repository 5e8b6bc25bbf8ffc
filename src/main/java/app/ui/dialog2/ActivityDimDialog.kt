/*
 * Dialog subclass that, after the normal onCreate, turns its window grayscale when the isMainGray
 * config switch is on and the dialog's context resolves to the main activity class. Otherwise it
 * behaves like a plain Dialog.
 */
package app.ui.dialog2

import android.app.Dialog
import app.util.AppConfig
import app.util.GrayscaleHelper

/**
 * 首页置灰时，弹窗同样置灰
 */
open class ActivityDimDialog : Dialog {


    constructor(context: android.content.Context) : super(context)

    constructor(context: android.content.Context, themeResId: Int) : super(context, themeResId)

    constructor(context: android.content.Context, cancelable: Boolean, cancelListener: android.content.DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        //是否开启首页置灰的开关
        val rovDimEnabled = AppConfig.instance.getValue(AppConfig.ConfigValues.isMainGray, false)

        // The context is resolved to its activity, and an unresolvable context gives an empty
        // name, which never matches.
        val activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context)
        val classNme: String = activity?.javaClass?.name ?: ""
        val isMainActivity = (classNme == "com.garnevio.xiangyue.MainActivity")
        if (rovDimEnabled && isMainActivity) {
            // A null window or a null helper from obtain skips the effect without error.
            window?.let { window ->
                GrayscaleHelper.obtain()?.applyGrayscale(window.decorView, 0.0f)
            }
        }
    }
}
