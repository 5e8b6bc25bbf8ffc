/*
 * Zooms a thumbnail up to the content view's width as a transition, with helpers for
 * corner-rounded image views and dp-to-pixel conversion. startActivityWithAnimation copies the
 * thumbnail into an overlay in the activity's content frame. It moves the overlay and the content
 * view along one curved path, scales both by the same factor and fades the content view out. When
 * the 250 ms set ends, onEnd gets the root frame and the overlay. A job kept in the R.id.container
 * tag restores everything a second later. An ON_STOP observer restores at once and cancels that
 * job.
 */
package com.garnevio.xiangyue.hallcomponent.tools

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.hall.motion.PointTranslationProperty
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.TriangleEdgeTreatment
import com.garnevio.xiangyue.hallcomponent.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun startActivityWithAnimation(
    activity: FragmentActivity,
    contentView: View,
    itemView: ImageView,
    onEnd: (contentView: View, insertView: View) -> Unit
) {
    //放大过程中需要隐藏的view，执行恢复时需要clear
    val location = IntArray(2)
    // The overlay's margins and the path's end point both come from these screen coordinates, so
    // the overlay starts right over the thumbnail.
    itemView.getLocationOnScreen(location)
    val startImageViewHeight = itemView.height
    val startImageViewWidth = itemView.width
    val rootView = activity.findViewById<FrameLayout>(android.R.id.content)
    //手动在一个公共布局上创建和初始化另外一个activity的view
    val radius = dp2px(activity, 12F).toFloat()
    // Only the top two corners get the 12dp radius, and the bottom corners stay square.
    val destinationView = createRadiusImageView(activity, radius, radius, 0f, 0f).apply {
        scaleType = itemView.scaleType
        pivotX = 0f
        // With the pivot at the bottom-left corner, that corner stays fixed during scaling, so the
        // overlay grows upward and to the right.
        pivotY = startImageViewHeight + 0f
        setImageDrawable(itemView.drawable)//TODO 这里只适合整图跳转，如果想局部region跳转，这里还需要裁剪一下，比如route等场景，用canvas剪个图就好了
    }
    val layoutParams =
        FrameLayout.LayoutParams(startImageViewWidth, startImageViewHeight).apply {
            leftMargin = location[0]
            topMargin = location[1]
        }
    rootView.addView(destinationView, layoutParams)

    // This factor makes the thumbnail as wide as contentView. Both axes use it, so the aspect
    // ratio is kept.
    val scaleValue = contentView.width.toFloat() / startImageViewWidth.toFloat()
    val endX = -location[0]
    // Scaling about the bottom-left pivot raises the top by height*(scale-1), so endY subtracts
    // that rise from the start top. Example: a 300x200 thumbnail at (100, 600) with a content
    // width of 1080 gives a scale of 3.6 and a rise of 520. That makes endX -100 and endY -80, so
    // the scaled view ends at x 0, y 0 and is 1080 wide.
    val endY = -(location[1] - (startImageViewHeight * scaleValue - startImageViewHeight))

    val distribute = Path().apply {
        moveTo(0f, 0f)
        // The control point sits at a third of the x distance and half of the y distance, which
        // bends the move into a curve. In the example above it is (-33.3, -40).
        quadTo((0f + endX) / 3, (0f + endY) / 2, endX.toFloat(), endY.toFloat())
    }

    val backY1: Animator =
        ObjectAnimator.ofObject(
            contentView,
            PointTranslationProperty(PointF::class.java, "position", PointF(0f, 0f)),
            null,
            distribute
        ).apply {
            interpolator = AccelerateInterpolator()
        }

    val backY2: Animator =
        ObjectAnimator.ofFloat(
            contentView,
            "alpha", 1f, 0f
        ).apply {
            interpolator = AccelerateInterpolator()
        }

    // The content view's pivot is set to the thumbnail's bottom-left in screen coordinates, so it
    // scales about the same point as the overlay.
    contentView.pivotX = location[0].toFloat()
    contentView.pivotY = location[1].toFloat() + startImageViewHeight
    val backX3: Animator =
        ObjectAnimator.ofFloat(
            contentView,
            "scaleX", 1f, scaleValue
        ).apply {
            interpolator = AccelerateInterpolator()
        }
    val backY3: Animator =
        ObjectAnimator.ofFloat(
            contentView,
            "scaleY", 1f, scaleValue
        ).apply {
            interpolator = AccelerateInterpolator()
        }


    val backY11: Animator =
        ObjectAnimator.ofObject(
            destinationView,
            PointTranslationProperty(PointF::class.java, "position", PointF(0f, 0f)),
            null,
            distribute
        ).apply {
            interpolator = AccelerateInterpolator()
        }

    val backX33: Animator =
        ObjectAnimator.ofFloat(
            destinationView,
            "scaleX", 1f, scaleValue
        ).apply {
            interpolator = AccelerateInterpolator()
        }
    val backY33: Animator =
        ObjectAnimator.ofFloat(
            destinationView,
            "scaleY", 1f, scaleValue
        ).apply {
            interpolator = AccelerateInterpolator()
        }
    // All seven animators share an accelerate interpolator and this 250 ms duration, so the
    // overlay and the content view stay in step along the path.
    val backAnimator = AnimatorSet().apply {
        playTogether(backY1, backY2, backX3, backY3, backY11, backX33, backY33)
        duration = 250
    }


    //移除插入的view，并把contentView的位移、透明度和缩放还原
    fun resetContentView() {
        Log.e("siy", "resetContentView")
        rootView.removeView(destinationView)
        contentView.translationX = 0f
        contentView.translationY = 0f
        contentView.alpha = 1f
        contentView.scaleX = 1f
        contentView.scaleY = 1f
    }

    val activityObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // When the activity stops, the content view is restored at once and a pending delayed
            // reset is cancelled. The observer also removes itself, so this runs only once.
            if (event == Lifecycle.Event.ON_STOP) {
                Log.e("siy", "需要重置动画了:$activity,$event")
                activity.lifecycle.removeObserver(this)
                resetContentView()
                (contentView.getTag(R.id.container) as? Job)?.run {
                    if (isActive) {
                        cancel()
                    }
                }
            }
        }

    }
    activity.lifecycle.addObserver(activityObserver)

    backAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
           }

        override fun onAnimationEnd(animation: Animator) {
            // The first argument passed here is the root content frame, not contentView.
            onEnd(rootView, destinationView)
            // Clearing the listeners right after the first end means a later end of this set does
            // not call onEnd or schedule another reset.
            backAnimator.removeAllListeners()
            //延迟一秒钟重置
            val job = activity.lifecycleScope.launch {
                delay(1000)
                resetContentView()
            }
            (contentView.getTag(R.id.container) as? Job)?.run {
                if (isActive) {
                    cancel()
                }
            }
            // The tag holds only the latest reset job. An older job that is still active is
            // cancelled first, so two resets never overlap.
            contentView.setTag(R.id.container, job)

        }

        override fun onAnimationCancel(animation: Animator) {
          }

        override fun onAnimationRepeat(animation: Animator) {
         }
    })
    backAnimator.start()
}



/**
 * Corner sizes are in pixels and apply to rounded corners. Every edge also gets a triangle edge
 * treatment of size 50 with inside set to false.
 */
fun createRadiusImageView(
    context: Context,
    leftTopRadius: Float,
    rightTopRadius: Float,
    leftBottomRadius: Float,
    rightBottomRadius: Float
): ImageView = ShapeAppearanceModel.builder().setAllCorners(RoundedCornerTreatment())
    .setTopLeftCornerSize(leftTopRadius)
    .setTopRightCornerSize(rightTopRadius)
    .setBottomLeftCornerSize(leftBottomRadius)
    .setBottomRightCornerSize(rightBottomRadius).setAllEdges(TriangleEdgeTreatment(50f, false)).build().run {
        ShapeableImageView(context).apply {
            shapeAppearanceModel = this@run
        }
    }

fun dp2px(context: Context, dp: Float): Int {
    // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 12dp
    // at density 2.625 is 31.5, and adding 0.5 gives 32.
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
