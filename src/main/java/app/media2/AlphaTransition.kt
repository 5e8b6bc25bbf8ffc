/*
 * Fades one given view in when it appears during a transition. Every other target returns null
 * from onAppear, so it gets no animator. Start values record 0 and end values record 1 under a
 * private key, and onAppear reads them back to build an accelerating animator from 0 to 1. Each
 * frame writes the current value to transitionAlpha on API 29 and later, and to plain alpha before
 * that.
 */
package app.media2

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Build
import android.transition.TransitionValues
import android.transition.Visibility
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

class AlphaTransition(
    private val contentView: View
) : Visibility() {

    private val transitionKey = "CustomerAlphaTransition:transitionAlpha"

    override fun captureEndValues(transitionValues: TransitionValues?) {
        super.captureEndValues(transitionValues)
        transitionValues?.values?.put(transitionKey, 1.0f)
    }

    override fun captureStartValues(transitionValues: TransitionValues?) {
        super.captureStartValues(transitionValues)
        transitionValues?.values?.put(transitionKey, 0.0f)
    }

    override fun onAppear(
        sceneRoot: ViewGroup?,
        view: View?,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Returns null, so no animation runs, for any view other than contentView, or when a
        // captured value is missing or both values are equal.
        if (view != null && contentView == view) {
            val start = startValues?.values?.get(transitionKey) as? Float
            val end = endValues?.values?.get(transitionKey) as? Float
            if (start != null && end != null && start != end) {
                val anim = ValueAnimator.ofFloat(start, end)
                anim.interpolator = AccelerateInterpolator()
                anim.addUpdateListener {
                    updateAlpha(view, it)
                }
                return anim
            }
        }
        return null
    }

    private fun updateAlpha(view: View, anim: ValueAnimator) {
        // A frame whose animated value is not a Float is skipped and leaves the view unchanged.
        when (val transitionAlpha = anim.animatedValue as? Float) {
            null -> {

            }
            else -> {
                if (Build.VERSION.SDK_INT >= 29) {
                    view.transitionAlpha = transitionAlpha
                } else {
                    view.alpha = transitionAlpha
                }
            }
        }
    }
}
