/*
 * Shows a small centered waiting dialog with one line of text, which defaults to an
 * upload-in-progress message and can be changed before or after the dialog is shown. The message
 * field keeps the text so onCreate can apply whatever setMessage stored earlier.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.R

class UploadWaitDialog(context: Context) : BaseDialog(context) {

    private var message: String = "数据上传中..."

    /**
     * Keeps the dialog open on outside taps; y = 0 adds no vertical offset to the center gravity.
     */
    override fun setupWindow(context: Context?) {
        this.apply {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(context),
                    this,
                    changeQuickRedirect,
                    false, 8429, arrayOf(Context::class.java),
                    Void::class.java
                ).isSupported
            ) {
                return
            }
            setCanceledOnTouchOutside(false)
            window?.apply {
                val wl = this.attributes
                wl.width = ViewGroup.LayoutParams.WRAP_CONTENT
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
                wl.y = 0
                setGravity(Gravity.CENTER)
                this.attributes = wl
            }
        }
    }

    /**
     * Before onCreate the lookup may find no view, which the safe call tolerates; the stored
     * message is then written in onCreate, so setMessage("x") before show() still displays x.
     */
    fun setMessage(txt: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(txt),
                this,
                changeQuickRedirect,
                false, 8430, arrayOf(String::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        message = txt
        findViewById<TextView>(R.id.tv_upload)?.text = txt
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState),
                this,
                changeQuickRedirect,
                false, 8428, arrayOf(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)

        // The text is set after setContentView, so the latest value passed to setMessage is the
        // one shown.
        setContentView(R.layout.dialog_wait)
        (findViewById<TextView>(R.id.tv_upload)).text = message
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
