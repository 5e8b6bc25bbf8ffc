package com.garnevio.xiangyue.rmbasecomponent.widget.emoji;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.rmbasecomponent.R;

import java.util.ArrayList;

/**
 * Row of page dots. Each dot is an ImageView centred in its own fixed-size square, and imageViews
 * holds the ImageViews in page order.
 */
public class EmojiIndicatorView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Edge of each dot's square in dp. It is converted to pixels once, in the constructor.
     */
    public int indicatorDp = 16;//dp 单位
    public int indicatorSize;
    public ArrayList<ImageView> imageViews;
    public int selectBmpId;
    public int normalBmpId;
    public Context context;

    public AnimatorSet nextAnimator;
    public AnimatorSet prevAnimator;
    public AnimatorSet selectAnimator;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before getIndicatorHeight, which passes it to dpToPx. indicatorDp
        // already holds 16 here because field initializers run before this body.
        this.context =context;
        setOrientation(LinearLayout.HORIZONTAL);
        indicatorSize = getIndicatorHeight();
        selectBmpId = getSelectBmpId();
        normalBmpId = getNormalBmpId();
    }

    public int getSelectBmpId() {
        return R.drawable.indicator_point_select;
    }

    public int getNormalBmpId() {
        return R.drawable.indicator_point_nomal;
    }

    public static int dpToPx(Context context, float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, null, changeQuickRedirect, true, 10360, new Class[]{Context.class, Float.class}, Integer.class);
        if (result.isSupported){
            return ((Number) result.result).intValue();
        }else {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel. 16dp at density 1.33 gives
            // 21.28 + 0.5, so 21; at density 2.75 it gives 44.
            return (int) (dp * density + 0.5f);
        }
    }

    public int getIndicatorHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10355, new Class[0], Integer.class);
        if (result.isSupported){
            return ((Number) result.result).intValue();
        }else {
            return dpToPx(context, indicatorDp);
        }
    }

    /**
     * Rebuilds every dot from scratch, and only dot 0 starts selected. With length 0 the list is
     * empty, so later calls to switchPoint or selectPoint throw on get.
     */
    public void createPoints(int length) {
        if (PatchProxy.proxy(new Object[]{new Integer(length)}, this, changeQuickRedirect, false, 10356, new Class[]{Integer.class}, Void.class).isSupported){
            return;
        }else {
            imageViews = new ArrayList<>();
            removeAllViews();   // 清空
            // 根据数据集动态创建点
            for (int i = 0; i < length; i++) {
                // The wrapper has a fixed size, so shrinking the centred image never moves its
                // neighbours.
                RelativeLayout linearLayout = new RelativeLayout(context);
                LinearLayout.LayoutParams selectParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                RelativeLayout.LayoutParams selectRelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                selectRelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView image = new ImageView(context);

                if (i == 0) {
                    image.setImageResource(selectBmpId);
                    linearLayout.addView(image, selectRelParams);
                } else {
                    image.setImageResource(normalBmpId);
                    linearLayout.addView(image, selectRelParams);
                }
                addView(linearLayout, selectParams);
                imageViews.add(image);
            }
        }
    }


    /**
     * Moves the selection from lastPos to newPos. The old dot shrinks to a quarter, takes the
     * normal drawable and returns to full size. The new dot then takes the selected drawable and
     * grows back from a quarter. Both positions must be valid indexes into imageViews.
     */
    public void switchPoint(int lastPos, int newPos) {
        if (PatchProxy.proxy(new Object[]{new Integer(lastPos), new Integer(newPos)}, this, changeQuickRedirect, false, 10359, new Class[]{Integer.class, Integer.class}, Void.class).isSupported){
            return;
        }else {
            int pre = lastPos;
            int next = newPos;
            boolean adjust = true;
            // A negative or unchanged position falls back to dot 0, which then shrinks and regrows
            // in place.
            if (pre < 0 || next < 0 || next == pre) {
                pre = 0;
                next = 0;
            }
            if (pre < 0) {
                pre = 0;
                next = 0;
            } else {
                adjust = false;
            }
            final ImageView prePoint = imageViews.get(pre);
            final ImageView nextPoint = imageViews.get(next);
            ObjectAnimator preSx = ObjectAnimator
                    .ofFloat(prePoint, "scaleX", 1.f, 0.25f);
            ObjectAnimator preSy = ObjectAnimator
                    .ofFloat(prePoint, "scaleY", 1.f, 0.25f);
            // An unfinished transition is cancelled before its replacement is built.
            if (prevAnimator != null && prevAnimator.isRunning()) {
                prevAnimator.cancel();
                prevAnimator = null;
            }
            prevAnimator = new AnimatorSet();
            prevAnimator.play(preSx).with(preSy);
            prevAnimator.setDuration(100);

            // next state
            ObjectAnimator nextSx = ObjectAnimator
                    .ofFloat(nextPoint, "scaleX", 0.25f, 1.f);
            ObjectAnimator nextSy = ObjectAnimator
                    .ofFloat(nextPoint, "scaleY", 0.25f, 1.f);
            if (nextAnimator != null && nextAnimator.isRunning()) {
                nextAnimator.cancel();
                nextAnimator = null;
            }
            nextAnimator = new AnimatorSet();
            nextAnimator.play(nextSx).with(nextSy);
            nextAnimator.setDuration(100);
            if(adjust) {
                nextAnimator.start();
                return;
            }
            // Only the scaleX animator carries the listener. Both axes run for the same 100 ms, so
            // its end marks the end of the shrink.
            preSx.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 9701, new Class[]{Animator.class}, Void.class).isSupported){
                        return;
                    }else {
                        prePoint.setImageResource(normalBmpId);
                        ObjectAnimator sx = ObjectAnimator
                                .ofFloat(prePoint, "scaleX", 1.f);
                        ObjectAnimator sy = ObjectAnimator
                                .ofFloat(prePoint, "scaleY", 1.f);
                        AnimatorSet set = new AnimatorSet();
                        set.play(sx).with(sy);
                        set.start();

                        nextPoint.setImageResource(selectBmpId);
                        // This reads the field, not a local, so it starts whichever next set is
                        // current when the callback fires.
                        nextAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            prevAnimator.start();
        }
    }

    /**
     * Jumps straight to pos with no shrink step. Every dot goes normal, then pos is marked and
     * grows from a quarter. pos must be in range.
     */
    public void selectPoint(int pos) {
        if (PatchProxy.proxy(new Object[]{new Integer(pos)}, this, changeQuickRedirect, false, 10358, new Class[]{Integer.class}, Void.class).isSupported){
            return;
        }else {
            for(ImageView v : imageViews) {
                v.setImageResource(normalBmpId);
            }
            imageViews.get(pos).setImageResource(selectBmpId);
            ImageView nextPoint = imageViews.get(pos);
            ObjectAnimator nextSx = ObjectAnimator
                    .ofFloat(nextPoint, "scaleX", 0.25f, 1.f);
            ObjectAnimator nextSy = ObjectAnimator
                    .ofFloat(nextPoint, "scaleY", 0.25f, 1.f);
            if (selectAnimator != null && selectAnimator.isRunning()) {
                selectAnimator.cancel();
                selectAnimator = null;
            }
            selectAnimator = new AnimatorSet();
            selectAnimator.play(nextSx).with(nextSy);
            selectAnimator.setDuration(100);
            selectAnimator.start();
        }
    }

    /**
     * Shows the first num dots and hides the rest without rebuilding. The call is ignored when no
     * points exist or num exceeds them; zero or a negative num hides every dot.
     */
    public void setIndicatorCount(int num) {
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, changeQuickRedirect, false, 10357, new Class[]{Integer.class}, Void.class).isSupported){
            return;
        }else {
            if(imageViews == null || num > imageViews.size()) {
                return;
            }
            for(int i=0;i<imageViews.size();i++) {
                if(i >= num) {
                    // The wrapper is hidden too, since its fixed-size square would otherwise still
                    // take space in the row.
                    imageViews.get(i).setVisibility(GONE);
                    ((View)imageViews.get(i).getParent()).setVisibility(GONE);
                }else {
                    imageViews.get(i).setVisibility(VISIBLE);
                    ((View)imageViews.get(i).getParent()).setVisibility(VISIBLE);
                }
            }
        }
    }
}
