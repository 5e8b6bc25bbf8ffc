/*
 * Shows a centered, fade-animated dialog that explains gift coins: a title and a vertical list of
 * content items taken from a GiftCoinExplainModel, closed by a throttled button or a tap outside.
 * setupWindow sizes and places the window, and onCreate inflates the layout and binds the model's
 * fields. Each method starts with a PatchProxy.proxy check; when its result reports isSupported, a
 * patch has handled the call and the method's own body is skipped.
 */
package app.config.image

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.decoration.GiveAwayCoinAdapter
import app.ui.dialog.BaseDialog
import app.view.click.ViewEvents
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.R
import com.garnevio.xiangyue.repository.source.api.GiftCoinExplainModel

class GiftCoinExplainDialog(context: Context, var explainModel: GiftCoinExplainModel?) : BaseDialog(context) {
    override fun setupWindow(context: Context?) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 5637, arrayOf(Context::class.java), Void::class.java).isSupported) {
            return
        }
        // Wrap-content width and height let the layout's own size decide the dialog's size, and y
        // = 0 with CENTER gravity keeps it in the middle of the screen.
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT

        window?.setWindowAnimations(R.style.dialog_fade)
        window?.attributes?.y = 0
        window?.setGravity(Gravity.CENTER)
        // Re-apply the modified layout params
        window?.attributes = window?.attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 5636, arrayOf(Bundle::class.java), Void::class.java).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(com.garnevio.xiangyue.finance.R.layout.dialog_give_away_coin)
        // A null model or null title shows an empty title instead of failing.
        findViewById<TextView>(com.garnevio.xiangyue.finance.R.id.tvDialogTitle).text = explainModel?.title ?: ""
        findViewById<RecyclerView>(com.garnevio.xiangyue.finance.R.id.rvDialogContent).apply {
            layoutManager = LinearLayoutManager(this@GiftCoinExplainDialog.context)
            // The !! makes content a precondition: if the model or its content is null, onCreate
            // throws a NullPointerException here.
            adapter = GiveAwayCoinAdapter(this@GiftCoinExplainDialog.context, explainModel?.content!!)
        }
        // Throttled clicks on the confirm view dismiss the dialog; an error from the click stream
        // is only printed, so it leaves the dialog open.
        ViewEvents.throttledClicks(findViewById<TextView>(com.garnevio.xiangyue.finance.R.id.tvDialogKnow)).subscribe(::onKnowClicked, ::logError)
    }

    private fun onKnowClicked(v: Unit) {
        if (PatchProxy.proxy(arrayOf(this, v), null, changeQuickRedirect, true, 5638, arrayOf(GiftCoinExplainDialog::class.java, Unit::class.java), Void::class.java).isSupported) {
            return
        }
        dismiss()
    }

    private fun logError(error: Throwable) {
        if (PatchProxy.proxy(arrayOf(error), null, changeQuickRedirect, true, 5639, arrayOf(Throwable::class.java), Void::class.java).isSupported) {
            return
        }
        error.printStackTrace()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
