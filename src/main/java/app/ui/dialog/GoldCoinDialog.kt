/*
 * Shows a small centered popup that displays a caller-supplied text and rotates a background
 * image, then closes itself. The constructor's count seeds text, onCreate inflates the layout and
 * copies text into its label, and show() calls the base show before starting a 0 to 60 degree
 * rotation whose end listener calls dismiss(). setupWindow sets the size, a fade window animation
 * and cancel on outside touch. Every overridden method, the text setter and each listener callback
 * first ask PatchProxy whether a patch handles the call and, when isSupported is true, return
 * without running their own body.
 */
package app.ui.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.garnevio.xiangyue.commoncomponent.R

class GoldCoinDialog(context: Context, val count: String) : BaseDialog(context) {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Starts as count. The setter only stores the value, and onCreate is the only place it is
     * copied into the view, so a value assigned after the dialog has been created does not reach
     * the already filled label.
     */
    var text = count
        set(value) {
            // When a patch reports the call as handled, the new value is dropped and field keeps
            // its previous value.
            if (PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    8375,
                    arrayOf<Class<*>>(String::class.java),
                    Void::class.java
                ).isSupported
            ) {
                return
            }
            field = value
        }

    override fun setupWindow(context: Context?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context),
                this,
                changeQuickRedirect,
                false,
                8378,
                arrayOf<Class<*>>(Context::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        //点击外部取消
        setCanceledOnTouchOutside(true)
        // getAttributes() hands back the window's own params object, so the width, height and y
        // edits made through attr take effect with the setAttributes call at the end; every step
        // is null-safe, so a null window leaves everything unchanged.
        val window = getWindow()
        var attr = window?.getAttributes()
        attr?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attr = window?.getAttributes()
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.setWindowAnimations(R.style.dialog_fade)
        attr = window?.getAttributes()
        attr?.y = 0
        window?.setGravity(17)
        window?.setAttributes(window?.getAttributes())

    }

    
    public override fun onCreate(bundle: Bundle?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(bundle),
                this,
                changeQuickRedirect,
                false,
                8376,
                arrayOf<Class<*>>(Bundle::class.java),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // The base onCreate runs before the layout is set; the label then shows whatever text
        // holds at this moment, for example count when text was never reassigned.
        super.onCreate(bundle)
        //设置界面
        setContentView(R.layout.dialog_get_gold_coin)
        findViewById<TextView>(R.id.tv_upload).text = text
    }

    
    override fun show() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                8377,
                arrayOf<Class<*>>(),
                Void::class.java
            ).isSupported
        ) {
            return
        }
        // The base show runs before the image lookup, so the animator targets a view from the
        // layout set in onCreate.
        super.show()
        // Animates the view's rotation property from 0 to 60 degrees in a single pass lasting 1200
        // ms.
        val animator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.iv_gold_coin_bg),
            "rotation",
            *floatArrayOf(0F, 60F)
        )
        animator.setDuration(1200)
        animator.start()
        // The listener's PatchProxy checks pass the anonymous listener as receiver but read
        // changeQuickRedirect from the dialog's companion.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        8554,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void::class.java
                    ).isSupported
                ) {
                    return
                }
                TODO("Not yet implemented")
            }

            override fun onAnimationEnd(animator: Animator?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        8552,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void::class.java
                    ).isSupported
                ) {
                    return
                }
                // Closing is tied to the end of the rotation, so the popup stays up for about 1.2
                // s unless the user taps outside it first, which setupWindow allows.
                dismiss()
            }

            override fun onAnimationCancel(animator: Animator?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        8553,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void::class.java
                    ).isSupported
                ) {
                    return
                }
                TODO("Not yet implemented")
            }

            override fun onAnimationRepeat(animator: Animator?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animator),
                        this,
                        changeQuickRedirect,
                        false,
                        8551,
                        arrayOf<Class<*>>(Animator::class.java),
                        Void::class.java
                    ).isSupported
                ) {
                    return
                }
                TODO("Not yet implemented")
            }
        })
    }
}
