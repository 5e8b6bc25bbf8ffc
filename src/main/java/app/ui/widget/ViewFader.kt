/*
 * Fades views out to GONE and in to VISIBLE by animating alpha, by default over 300 ms. fadeOut
 * records its animator in a weak map keyed by the view, and the view is hidden only if that
 * animator is still recorded when it ends. fadeIn first removes and cancels any pending fade-out.
 * So a fade-in that starts partway through a fade-out leaves the view visible.
 */
package app.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import java.util.WeakHashMap

// Fade-out animations still running, by view, so that a later fade-in can take over.
private val fadeOuts = WeakHashMap<View, Animator>()

/**
 * A view that is already GONE is not animated. An INVISIBLE or VISIBLE view fades from full alpha.
 */
fun fadeOut(view: View, duration: Long = 300) {
    if (view.visibility == View.GONE) {
        return
    }
    val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f)
    animator.duration = duration
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // The identity check keeps a fade-out that fadeIn cancelled, or that a newer fadeOut
            // replaced, from hiding the view when it ends.
            if (fadeOuts[view] === animator) {
                fadeOuts.remove(view)
                view.visibility = View.GONE
            }
            animator.removeAllListeners()
        }

        override fun onAnimationCancel(animation: Animator) {}
    })
    animator.interpolator = AccelerateInterpolator(1.0f)
    fadeOuts[view] = animator
    animator.start()
}

fun fadeIn(view: View, duration: Long = 300) {
    // Only a view that is not VISIBLE (GONE or INVISIBLE), or is still fading out, is faded in.
    val pendingFadeOut = fadeOuts.remove(view)
    pendingFadeOut?.cancel()
    if (view.visibility == View.VISIBLE && pendingFadeOut == null) {
        return
    }
    // Alpha is set to 0 before the view is shown, so it does not flash at full opacity even if a
    // fade-out left it partly faded.
    view.alpha = 0f
    view.visibility = View.VISIBLE
    val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
    animator.duration = duration
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.VISIBLE
            animator.removeAllListeners()
        }

        override fun onAnimationCancel(animation: Animator) {}
    })
    animator.interpolator = AccelerateInterpolator(1.0f)
    animator.start()
}
