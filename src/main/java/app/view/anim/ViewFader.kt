/*
 * Toggles a view with a 300 ms linear alpha fade: a visible view fades to 0 and is set GONE when
 * the animation ends, and any other view is made VISIBLE and fades in from 0.
 */
package app.view.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.animation.LinearInterpolator

object ViewFader {
    fun toggleFade( view: View ) {
        if (view.getVisibility() == View.VISIBLE) {
            val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
            val animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha)
            animator.interpolator = LinearInterpolator()
            animator.duration = 300
            animator.start()
            animator.addListener(FadeOutListener( view))
        } else {
            // INVISIBLE and GONE views both take this branch.
            val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha)
            animator.interpolator = LinearInterpolator()
            animator.duration = 300
            animator.start()
            view.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Hides the view in onAnimationEnd, which Android also calls after a cancel, so an interrupted
     * fade-out still leaves the view GONE.
     */
    class FadeOutListener(val view: View) : Animator.AnimatorListener{

        override fun onAnimationStart(animation: Animator?) {
            //NOP
        }

        override fun onAnimationEnd(animation: Animator?) {
            view.setVisibility(View.GONE)
        }

        override fun onAnimationCancel(animation: Animator?) {
            //NOP
        }

        override fun onAnimationRepeat(animation: Animator?) {
            //NOP
        }

    }


}
