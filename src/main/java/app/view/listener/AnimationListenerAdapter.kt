/*
 * Gives every AnimationListener callback an empty body, so subclasses override only what they
 * need.
 */
package app.view.listener

import android.view.animation.Animation

abstract class AnimationListenerAdapter: Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
