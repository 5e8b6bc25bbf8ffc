/*
 * Shows a centered, wrap-content dialog reminding the user that diamonds are waiting to be
 * collected, created only through show(), which builds and displays it in one step. onCreate
 * inflates the layout, styles the go button and top image from ProfilePresenter's isNotFemale(),
 * shows an optional configured tip, and routes the go and close buttons to the two callbacks. Each
 * method first asks PatchProxy.proxy and skips its own body when that reports isSupported.
 */
package app.ui.dialog

import android.content.Context
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog2.ActivityDimDialog
import app.user.profile.ProfilePresenter
import app.util.AppConfig
import app.util.StringUtils
import app.view.click.throttledClicks
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.R

/**
 * 用户还有钻石要去领取提示
 */
class DiamondNotReceiveDialog private constructor(context: Context,
                              private var onGoListener: ((Dialog) -> Unit)? = null,
                              private var onCloseListener: ((Dialog) -> Unit)? = null) : ActivityDimDialog(context) {

    /**
     * Runs during construction, before onCreate adds any content, which keeps requestFeature ahead
     * of setContentView as Android requires; the transparent background leaves only the layout's
     * own drawing visible.
     */
    init {
        window?.apply {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = attributes
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setAttributes(attributes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                8448,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) return
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_diamond_not_receive)

        // Both branches set the same three views: true picks the male go image and the diamond top
        // image, false picks the female go image and the crystal top image, so a view styled in
        // one branch also needs setting in the other.
        if(ProfilePresenter.getInstance().isNotFemale()){
            findViewById<TextView>(R.id.tv_not_receive_go).setTextColor(Color.parseColor("#793B0E"))
            findViewById<ImageView>(R.id.iv_not_receive_go).setImageDrawable(context.getDrawable(R.drawable.ic_not_receive_go_male))
            findViewById<ImageView>(R.id.iv_not_receive_top).setImageDrawable(context.getDrawable(R.drawable.ic_not_receive_diamond))
        }else{
            findViewById<TextView>(R.id.tv_not_receive_go).setTextColor(Color.parseColor("#790E48"))
            findViewById<ImageView>(R.id.iv_not_receive_go).setImageDrawable(context.getDrawable(R.drawable.ic_not_receive_go_female))
            findViewById<ImageView>(R.id.iv_not_receive_top).setImageDrawable(context.getDrawable(R.drawable.ic_not_receive_crystal))
        }

        // A missing key falls back to the empty default, so the tip view is hidden when no tip is
        // configured or the stored one is empty, and is shown with the stored text otherwise.
        val tips = AppConfig.instance.getCommonStore().getString(AppConfig.ConfigValues.notReceiveTip, "")
        if(StringUtils.isNullOrEmpty(tips)){
            findViewById<TextView>(R.id.tv_not_receive_tip).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_not_receive_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_not_receive_tip).text = tips
        }

        // 设置确认按钮点击事件
        findViewById<ImageView>(R.id.iv_not_receive_go).throttledClicks().subscribe {
            // Neither button dismisses the dialog; the callback receives it and decides, so with a
            // null callback a tap has no effect.
            onGoListener?.invoke(this)
        }

        findViewById<ImageView>(R.id.iv_close).throttledClicks().subscribe {
            onCloseListener?.invoke(this)
        }

    }


    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The private constructor makes this the only way to build the dialog; l becomes the go
         * callback and l1 the close callback, and unless the proxy supplies a dialog, the one
         * returned is already showing.
         */
        fun show(
            context: Context,
            l: ((Dialog) -> Unit)? = null,
            l1: ((Dialog) -> Unit)? = null
        ): DiamondNotReceiveDialog =
            PatchProxy.proxy(
                arrayOf(
                    context ,
                    l,
                    l1
                ), this, changeQuickRedirect, false, 8667, arrayOf<Class<*>>(
                    Context::class.java,
                    Function1::class.java, Function1::class.java
                ), DiamondNotReceiveDialog::class.java
            ).run {
                if (isSupported) {
                    result as DiamondNotReceiveDialog
                } else DiamondNotReceiveDialog(context,l,l1).also { it.show() }
            }
    }

}
