/*
 * Shows a centered login-ban notice whose text comes from content, with a link that opens a
 * configured web page and a button that closes it. updateContent lets a caller change the text
 * after the dialog is built.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.navigation.NavigationRouter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import org.koin.java.KoinJavaComponent

class LoginForbidDialog constructor(
    context: Context,
    var content: String?,
) : BaseDialog(context) {
    override fun setupWindow(context: Context?) {
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setWindowAnimations(R.style.dialog_fade)
        window?.attributes?.y = 0
        window?.setGravity(Gravity.CENTER)
        // The fields above are changed in place, and this call pushes them back to the window so
        // they take effect.
        window?.setAttributes(window?.attributes)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_forbid)
        findViewById<TextView>(R.id.tv_content).text = content ?: ""
        ViewEvents.clicks(findViewById<TextView>(R.id.tv_link)).subscribe {
            webNavigator.jumpToLocation(context, SGConfig.H5.loginForbidLinkUrl())
        }
        ViewEvents.clicks(findViewById<TextView>(R.id.tvDialogKnow)).subscribe {
            dismiss()
        }
    }

    fun updateContent(content: String?) {
        this.content = content
        // Writes straight into the inflated view, so onCreate must already have run; null is shown
        // as empty text.
        findViewById<TextView>(R.id.tv_content).text = this.content ?: ""
    }

    /**
     * Resolved lazily through Koin, so the lookup happens on the first link click.
     */
    private val webNavigator: NavigationRouter by KoinJavaComponent.inject(NavigationRouter::class.java)
}
