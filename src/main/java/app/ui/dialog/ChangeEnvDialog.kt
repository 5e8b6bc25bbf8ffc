/*
 * Shows a bottom-anchored, full-width dialog with three choices. The public and test options run
 * their callback and then close the dialog, while cancel only closes it. The window is set up in
 * init, before onCreate inflates the layout and wires the clicks.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.R

class ChangeEnvDialog(context: Context, var changePublic: () -> Unit, val changeTest: () -> Unit) :
    Dialog(context) {

    init {
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // requestFeature must run before any content is set on the window, which is why it
            // sits in init rather than after setContentView in onCreate.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setDimAmount(0.5f)
            it.setWindowAnimations(R.style.AnimationDialogBottomShow)
            it.attributes.let { lp ->
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Writing the edited params back is what makes the window apply the new size.
                it.attributes = lp
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_change_ev)
        initConfig()
        bindClicks()
    }

    private fun initConfig() {
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tv_public).throttledClicks().subscribe {
            changePublic()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_test).throttledClicks().subscribe {
            changeTest()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).throttledClicks().subscribe {
            dismiss()
        }
    }
}
