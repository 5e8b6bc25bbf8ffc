/*
 * Draws one line of text that scrolls left in an endless loop. A Handler on the constructing
 * thread's Looper advances the shared scrollX offset by scrollLength and redraws, then posts
 * itself again after speed milliseconds. startScroll begins this chain and stopScroll ends it.
 * onDraw reads scrollX and draws one or two copies of the text, so a second copy enters from the
 * right, 120 pixels behind the first. Text bounds computed in the constructor, setText and
 * onMeasure drive both the wrap point and the measured size.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garnevio.xiangyue.commoncomponent.R;

import helper.core.app.base.device.utils.DensityUtils;

public class MarqueenView extends View {
    private Paint paint;
    private Rect textBounds;
    private String text;
    private int textColor;
    private int textSize;

    /**
     * view 滚动的x坐标
     */
    private int scrollX ;

    /**
     * handler 延迟发消息的时间
     */
    private int speed=20;

    /**
     * 每次滚动view 移动的距离
     */
    private int scrollLength=1;


    public MarqueenView(Context context) {
        this(context, null);
    }

    public MarqueenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the one- and two-argument constructors start the offset at one step; the
        // three-argument one leaves it at 0.
        scrollX = scrollLength;
    }

    public MarqueenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueenView);
        String mText = typedArray.getString(R.styleable.MarqueenView_marqueen_text);
        // The size attribute is read as a plain integer and converted with DensityUtils.toPx; it
        // defaults to 12.
        int mTextSize = typedArray.getInt(R.styleable.MarqueenView_marqueen_size, 12);
        int mTextColor = typedArray.getInt(R.styleable.MarqueenView_marqueen_color, Color.parseColor("#EEEEEE"));
        typedArray.recycle();

        if (TextUtils.isEmpty(mText)) {
            this.text="“安全规则：请遵守平台规则，通话中若包含色情、低俗等违规内容，将被封号；若遇到恶意用户，请及时举报，平台将及时帮助您解决问题”";

        }else {
            this.text = mText;
        }
        this.textSize = DensityUtils.toPx(mTextSize);
        this.textColor = mTextColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        textBounds = new Rect();
        // Bounds are measured here so that the width comparisons in the handler and onDraw work
        // before the first layout pass.
        paint.getTextBounds(text,0,text.length(),textBounds);

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (textBounds.width()<=getWidth()){
                // When the text fits, the offset wraps at the view width rounded down to a
                // multiple of the step, plus 120. For example, width 500 and step 3 wrap at
                // 498+120=618. It resets to one step rather than 0.
                if (scrollX >= (getWidth()/scrollLength)*scrollLength+120){
                    scrollX = scrollLength;
                }else {
                    scrollX += scrollLength;
                }
            }else {
                // When the text is wider than the view, it wraps after the whole text plus a
                // 120-pixel gap. For example, text width 800 wraps at 920.
                if (scrollX >= textBounds.width() + 120){
                    scrollX = scrollLength;
                }else {
                    scrollX += scrollLength;
                }
            }
            invalidate();

            // The message re-posts itself, so scrolling runs until stopScroll removes the pending
            // message.
            handler.sendEmptyMessageDelayed(0, speed);
        }
    };

    /**
     * 设置文本滚动的速度
     * @param speed  默认为20
     */
    public void setSpead(int speed) {
        // This is the delay between steps in milliseconds, so a larger value scrolls slower.
        this.speed = speed;
    }

    /**
     * 测量文本高度
     */
    public static int measureTextHeight(Integer textSize) {
        // A null size leaves the Paint's default text size in place.
        Paint p = new Paint();
        if (textSize != null){
            p.setTextSize(textSize);
        }

        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative, so this sum is the full line height.
        return (int) (fm.descent - fm.ascent);

    }

    /**
     * 设置文本滚动的间距
     * @param scrollLength 每次滚动view 移动的距离 默认为1.建议与speed 配合使用
     */
    public void setScrollLength(int scrollLength){
        this.scrollLength=scrollLength;
        // The offset restarts at the new step so the wrap arithmetic stays on multiples of it.
        scrollX = scrollLength;
    }

    public void startScroll() {
        // Clearing first keeps two message chains from running at once, which would double the
        // pace.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void stopScroll() {
        handler.removeMessages(0);
        // Offset 0 draws the text at the left padding.
        scrollX = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //设置文字的颜色
        paint.setColor(textColor);
        if (textBounds.width()<=getWidth()){
            if (scrollX < textBounds.width()) {
                canvas.drawText(text, getPaddingLeft() - scrollX, getHeight() - textBounds.bottom, paint);
            }
            // The second copy starts at the right edge when scrollX is 120. At the wrap point it
            // reaches x=0, for example 500-620+120, where the first copy takes over.
            if (scrollX >= 120) {
                canvas.drawText(text,getWidth() - scrollX+120,getHeight() - textBounds.bottom,paint);
            }
        }else {
            if (scrollX < textBounds.width()) {
                canvas.drawText(text, getPaddingLeft() - scrollX, getHeight() - textBounds.bottom, paint);
            }
            // The trailing copy enters at the right edge once scrollX reaches textWidth-width+120.
            // It lands at x=0 exactly when the handler wraps.
            if (scrollX >= textBounds.width() - getWidth()+120) {
                canvas.drawText(text,120 - scrollX+textBounds.width(),getHeight() - textBounds.bottom,paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, this holds the width mode, not a size.
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (width != MeasureSpec.EXACTLY){
            int textWidth;
            paint.setTextSize(textSize);
            //测量内容的宽
            paint.getTextBounds(this.text,0,this.text.length(),textBounds);
            textWidth = textBounds.width();
            measureWidth = (int) (getPaddingLeft() + textWidth + getPaddingRight());
        }

        if (height != MeasureSpec.EXACTLY){
            int textHeight;
            paint.setTextSize(textSize);
            //测量内容的高
            paint.getTextBounds(this.text,0,this.text.length(),textBounds);
            textHeight = textBounds.height();
            measureHeight = (int) (getPaddingTop() + textHeight + getPaddingBottom());
        }
        // textBounds.bottom plus one pixel is added below the content, which leaves room for
        // descenders under the baseline used in onDraw.
        setMeasuredDimension(measureWidth,measureHeight+textBounds.bottom+1);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        textBounds = new Rect();
        // The new bounds change the wrap thresholds from the next handler tick onward.
        paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
    }
}
