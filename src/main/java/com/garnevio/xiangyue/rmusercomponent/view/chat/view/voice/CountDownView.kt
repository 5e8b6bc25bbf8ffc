/*
 * Draws a circular countdown: a full grey track, a gradient arc that grows clockwise from the top,
 * a gradient-filled inner disc, a small dot and a label in seconds. startCountDown builds a
 * ValueAnimator that runs from 0 to 100 over mCountdownTime seconds. Each update turns that value
 * into a sweep angle in mCurrentProgress and invalidates the view, and onDraw reads that angle for
 * both the arc and the label. Nothing is drawn until onLayout has built mRectF from the view size
 * and padding. When the animator ends, mListener.stop() is called.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.voice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.garnevio.xiangyue.rmusercomponent.R
import helper.core.app.base.device.utils.DensityUtils

/**
 * Attributes from the countDownView styleable override the default colors, sizes and starting
 * progress while the constructor runs.
 */
class CountDownView

@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * 圆环的颜色
     */
    var mRingColor: Int = context.resources.getColor(R.color.my_theme_pink)

    /**
     * 圆环的颜色
     */
    var mRingNormalColor: Int = context.resources.getColor(R.color.color_f2f2f2)

    /**
     * 内圆的颜色
     */
    var mRingInnerColor: Int = context.resources.getColor(R.color.my_theme_pink)
    /**
     * 头部圆点颜色
     */
    var mHeadRingColor: Int = context.resources.getColor(R.color.color_main)

    /**
     * 圆环的宽度
     */
    var mRingWidth: Float = 10f

    /**
     * 字体大小
     */
    var mTextSize: Float = 25f

    /**
     * 画圆环的画笔
     */
    var mPaint: Paint? = null

    /**
     * 画圆环的画笔
     */
    var mPaintNormal: Paint? = null

    /**
     * 画内圆的画笔
     */
    var mPaintInner: Paint? = null

    /**
     * 画头的画笔
     */
    var mHeadPaint: Paint? = null
    var mRectF: RectF? = null
    var mRectHead: RectF? = null

    // Sweep angle in degrees, from 0 to 360, shared by the arc and the label. It starts as the
    // time_length attribute and is then set by each animator update.
    var mCurrentProgress: Float = 0f

    var valueAnnotation: ValueAnimator? = null

    var colors: IntArray = intArrayOf(
        context.resources.getColor(R.color.color_ff8fcf),
        context.resources.getColor(R.color.color_db6ef5)
    )
        set(value) {
            field = value
        }

    var mListener: OnCountDownListener? = null

    //建立一个ValueAnimator
    private fun getValA(countdownTime: Int): ValueAnimator? {
        // The animator only supplies a linear 0..100 fraction. startCountDown scales it to
        // degrees, so the duration alone sets the speed.
        val animator = ValueAnimator.ofFloat(0f, 100f)
        animator.duration = countdownTime.toLong()
        animator.interpolator = LinearInterpolator() //匀速
        animator.repeatCount = 0 //设置循环次数 0 表示一次  -1表示无限循环
        return animator
    }

    var mWidth: Int = DensityUtils.dp2px(107f)
    var mHeight: Int = DensityUtils.dp2px(107f)
    var headWidth: Int = DensityUtils.dp2px(10f)
    var mTextColor: Int = context.resources.getColor(R.color.my_theme_pink)
    // Countdown length in seconds. startCountDown multiplies it by 1000 to get the animator
    // duration, and onDraw uses it to turn the sweep back into seconds.
    var mCountdownTime: Int = 10
    // Inset in px applied on every side when onLayout builds mRectF. onDraw also adds it back to
    // find the center.
    var padding: Int = DensityUtils.dp2px(10f)

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.countDownView)
        View.inflate(context, R.layout.layout_countdown, null)

        mRingColor = ta.getColor(R.styleable.countDownView_ring_color, mRingColor)
        mRingNormalColor = ta.getColor(R.styleable.countDownView_ring_normal_color, mRingNormalColor)
        mRingInnerColor = ta.getColor(R.styleable.countDownView_ring_inner_color, mRingInnerColor)
        mRingWidth = ta.getDimension(R.styleable.countDownView_ring_width, mRingWidth)
        mTextSize = ta.getDimension(R.styleable.countDownView_text_size, mTextSize)
        mTextColor = ta.getColor(R.styleable.countDownView_text_color, mTextColor)
        mHeadRingColor = ta.getColor(R.styleable.countDownView_ring_head_color, mHeadRingColor)

        // If time_length is absent, the default is the current progress, which is 0. The value is
        // stored as degrees with no conversion.
        val timeLength = ta.getInt(R.styleable.countDownView_time_length, mCurrentProgress.toInt())
        mCurrentProgress = timeLength.toFloat()

        mPaintNormal = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintNormal?.isAntiAlias = true
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint?.isAntiAlias = true
        mPaintInner = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintInner?.isAntiAlias = true
        mHeadPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mHeadPaint?.isAntiAlias = true

        ta.recycle()
        isClickable = false
    }

    fun resetCountDown() {
        // ValueAnimator.cancel() also delivers onAnimationEnd, so a registered mListener.stop()
        // runs here. mCurrentProgress keeps its last angle.
        valueAnnotation?.cancel()
    }

    fun startCountDown() {
        valueAnnotation = getValA(mCountdownTime * 1000)
        //更新进度的回调
        valueAnnotation?.addUpdateListener {
            // Example: animatedValue 25 gives 360 * 0.25 = 90 degrees, a quarter ring.
            mCurrentProgress = 360 * (it.animatedValue.toString().toFloat() / 100f)
            invalidate()
        }
        valueAnnotation?.start()
        // This listener is added after start(), but it still receives the end event, because the
        // end arrives after the duration has elapsed.
        valueAnnotation?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                mListener?.stop()
            }
        })
    }

    fun stopCountDown() {
        // Pausing freezes the animator and mCurrentProgress at their current values and does not
        // call the listener.
        valueAnnotation?.pause()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint!!.color = mRingColor //设置颜色
        mPaint!!.style = Paint.Style.STROKE //设置空心
        mPaintInner?.color = mRingInnerColor //设置内园颜色
        mHeadPaint?.color = mHeadRingColor //设置头部圆点颜色
        mPaint!!.strokeWidth = mRingWidth //设置圆环的宽度
        mPaintNormal?.color = mRingNormalColor //设置颜色
        mPaintNormal?.style = Paint.Style.STROKE //设置空心
        mPaintNormal?.strokeWidth = mRingWidth //设置圆环的宽度
        // mRectF stays null until the first onLayout, so earlier draws render nothing.
        if (mRectF != null) {
            canvas?.drawArc(mRectF!!, 360f, 360f, false, mPaintNormal!!)

            // Example: width 300 and padding 30 give rect 30..270, so centerx = 30 + 240 / 2 =
            // 150, the view center.
            val centerx = padding + (mRectF!!.right - mRectF!!.left) / 2
            val centery = padding + (mRectF!!.bottom - mRectF!!.top) / 2
            // This angle is a fixed constant and is not derived from mCurrentProgress, so the dot
            // drawn at x, y stays in one place.
            val radius = 1.8849555921538759 //弧度
            // The gradient runs horizontally from 0 to 2 * centerx, which is the full view width.
            // MIRROR only matters outside that span.
            val shader =
                LinearGradient(
                    0f,
                    centery.toFloat(),
                    (centerx * 2).toFloat(),
                    centery.toFloat(),
                    colors,
                    null,
                    Shader.TileMode.MIRROR
                )
            mPaint?.shader = shader

            //根据进度画圆弧
            canvas?.drawArc(mRectF!!, -90f, mCurrentProgress, false, mPaint!!)
            mPaintInner?.shader = shader
            //画园中心点
            canvas?.drawCircle(
                (mWidth * 0.5f),
                (mHeight * 0.5f),
                (mRectF!!.bottom - mRectF!!.top) / 2.0f - 40,
                mPaintInner!!
            )

            val diameter = 0.5f * (mRectF!!.bottom - mRectF!!.top)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.textAlign = Paint.Align.CENTER
            // Example: a sweep of 180 with mCountdownTime 10 gives 180 / 360 * 10 = 5, shown as
            // "5s". toInt truncates the fraction.
            val text =
                (mCurrentProgress / 360f * mCountdownTime).toInt().toString()
            paint.setTextSize(mTextSize)
            paint.setColor(mTextColor)

            // This is half the rect height, the ring radius. sin gives the x offset and -cos gives
            // the y offset, so the angle is measured clockwise from the top.
            val x = centerx + (diameter * Math.sin(radius)).toInt()
            val y = centery + (-diameter * Math.cos(radius)).toInt()
            canvas?.drawCircle(x, y, DensityUtils.dp2px(5f).toFloat(), mPaintInner!!)
            val fontMetrics = paint.fontMetricsInt
            // Subtracting the font's top and bottom metrics from the rect's vertical extent
            // centers the glyphs vertically on the rect.
            val textY =
                ((mRectF!!.bottom + mRectF!!.top - fontMetrics.bottom - fontMetrics.top) / 2).toInt()
            canvas?.drawText("${text}s", mRectF!!.centerX(), textY.toFloat(), paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // These overwrite the dp defaults with the real size. The inner disc is centered on these
        // values.
        mWidth = measuredWidth
        mHeight = measuredHeight
        mRectF = RectF(
            (0 + padding).toFloat(),
            (0 + padding).toFloat(),
            (width - padding).toFloat(),
            (height - padding).toFloat()
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This re-applies the size that super already computed, so wrap_content and exact specs
        // behave as in a plain View.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    // Within this view, only stop() is called, from onAnimationEnd.
    interface OnCountDownListener {
        fun onCountDownStart()
        fun onCountDownPause()
        fun stop()
    }
}
