/*
 * Image view that turns touch input into zoom, pan, fling and tap actions on an image drawn by the
 * base class. onTouchEvent passes each event to the scale detector first. It passes the event to
 * the gesture detector only while no pinch is in progress, so pinches and the other gestures do
 * not overlap. It also sets whether parentView may intercept: a move claims the stream, and up or
 * cancel releases it. hasScaled is set by a pinch and cleared on up or cancel, and while set a
 * long press does not report a long click.
 */
package com.garnevio.xiangyue.commoncomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MultiTouchZoomableImageView extends BaseZoomableImageView {

    /**
     * Static and shared by every instance and both inner listeners; each PatchProxy.proxy call
     * gets it, and when that call reports supported its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, drags pan even at base scale and a downward fling never reports onSwipeDown.
     */
    public boolean isScaleLocked = false;
    public boolean hasScaled = false;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;


    public MultiTouchZoomableImageView(Context context) {
        super(context);
        initDetectors(context);
    }

    public MultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    /**
     * Both constructors call this after super, so the detectors exist before the first touch
     * reaches onTouchEvent.
     */
    public void initDetectors(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 9163, new Class[]{Context.class}, Void.class).isSupported)
            return;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning true tells ScaleGestureDetector the factor was consumed, so the next
            // factor is measured from this event.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{detector}, this, changeQuickRedirect, false, 9341, new Class[]{ScaleGestureDetector.class}, Boolean.class);
            if (proxy.isSupported) return (Boolean) proxy.result;
            if (detector == null) return false;
            if (!detector.isInProgress()) return false;
            boolean isScaling = true;
            try {
                float scaleFactor = detector.getScaleFactor();
                // The result is clamped between a fixed floor of 1.0 and getMaxScale(), not
                // getBaseScale(). For example, scale 2.0 with factor 0.4 gives 0.8, raised to 1.0;
                // with a max of 4, factor 2.5 gives 5.0, cut to 4.0.
                float scale = getScale() * scaleFactor;
                if (scaleFactor < 1) {
                    scale = Math.min(getMaxScale(), Math.max(scale, 1.0f));
                } else {
                    scale = Math.min(getMaxScale(), Math.max(scale, 1.0f));
                }
                zoomTo(scale, detector.getFocusX(), detector.getFocusY());
                invalidate();
                // Stays true until the next ACTION_UP or ACTION_CANCEL, which blocks onLongClick
                // for the rest of this gesture.
                hasScaled = true;
                isScaling = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                isScaling = false;
            }
            return isScaling;

        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 9430, new Class[]{MotionEvent.class}, Boolean.class);
            if (proxy.isSupported) return (Boolean) proxy.result;
            // Exact float comparison: any scale other than base animates back to base. Only at
            // exactly base does it zoom to three times base at the tap point. With base 1.0, the
            // first tap goes to 3.0 and the next returns to 1.0.
            float scale = getScale();
            float target = getBaseScale();
            if (scale != target) {
                animateZoom(getBaseScale(), 200);
            } else {
                animateZoomAt(getBaseScale() * 3, e.getX(), e.getY(), 200f);
            }
            return true;
        }

        //双击时不回调单击提动
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 9427, new Class[]{MotionEvent.class}, Boolean.class);
            if (proxy.isSupported) return (Boolean) proxy.result;
            // With a callback, onTap fires and false is returned; without one, the default
            // listener result is used.
            if (gestureCallback != null) {
                gestureCallback.onTap();
                return false;
            } else {
                return super.onSingleTapConfirmed(e);
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 9428, new Class[]{MotionEvent.class}, Void.class);
            if (proxy.isSupported) return;
            if (gestureCallback != null) {
                if (!hasScaled) {
                    gestureCallback.onLongClick();
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this, changeQuickRedirect, false, 9431, new Class[]{MotionEvent.class, MotionEvent.class, Float.class, Float.class}, Boolean.class);
            if (proxy.isSupported) return (Boolean) proxy.result;
            float deltaX, deltaY;
            // A multi-finger fling or an active pinch is ignored, so it neither swipes nor
            // scrolls.
            if ((e1 != null && e1.getPointerCount() > 1) || (e2 != null && e2.getPointerCount() > 1)) {
                return false;
            }

            if (getScaleDetector(MultiTouchZoomableImageView.this).isInProgress()) {
                return false;
            }

            //向下滑动
            if (!(e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200)
                    && !(e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200)
                    && !(e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200)
                    && e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
                // Reached only when the downward motion is over 100 px with vertical speed over
                // 200 and no left, right or upward motion passes the same limits. A diagonal fling
                // with 150 px sideways at speed 300 therefore never counts as a swipe down.
                if (!isScaleLocked && getScale() <= getBaseScale()) {
                    gestureCallback.onSwipeDown();
                    return true;
                }
            }
            try {
                // Scrolls by half the finger travel, and only for fast flings. A fling from x=100
                // to x=500 at speed 900 scrolls 200 px over 300.
                deltaX = (e2.getX() - e1.getX()) / 2;
                deltaY = (e2.getY() - e1.getY()) / 2;
                if ((Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800)) {
                    scrollByAnimated(deltaX, deltaY, 300f);
                    invalidate();
                }
            } catch (NullPointerException exception) {

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // SimpleOnGestureListener returns false here, so the fling result comes from the base
            // listener even after scrolling.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, changeQuickRedirect, false, 9429, new Class[]{MotionEvent.class, MotionEvent.class, Float.class, Float.class}, Boolean.class);
            if (proxy.isSupported) return (Boolean) proxy.result;
            try {
                // The same guard as onFling: multi-touch or an ongoing pinch stops panning.
                if ((e1 != null && e1.getPointerCount() > 1)
                        || (e2 != null && e2.getPointerCount() > 1)
                        || (getScaleDetector(MultiTouchZoomableImageView.this) != null && getScaleDetector(MultiTouchZoomableImageView.this).isInProgress())) {
                    return false;
                }
                if (isScaleLocked || getScale() > getBaseScale()) {
                    prepareForPan();
                    // GestureDetector gives distance as previous minus current position, so
                    // negating it makes the image follow the finger.
                    panBy(-distanceX, -distanceY);
                    // At a horizontal edge the parent may intercept and take the drag over;
                    // otherwise this view keeps the stream.
                    if (isAtHorizontalEdge(distanceX)) {
                        if (parentView != null) {
                            parentView.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (parentView != null) {
                            parentView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    center(true, true, false);
                } else {
                    // At base scale and not locked, the drag belongs to the parent.
                    if (parentView != null) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Returns true even after an exception, so the gesture detector keeps sending scroll
            // events.
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9164, new Class[]{MotionEvent.class}, Boolean.class);
        if (proxy.isSupported) return (Boolean) proxy.result;
        try {
            if (parentView != null) {

                // getAction() is not masked, so only these unindexed actions match; ACTION_DOWN
                // and pointer actions leave interception unchanged.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        //多图移动
                        parentView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        parentView.requestDisallowInterceptTouchEvent(false);
                        hasScaled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        parentView.requestDisallowInterceptTouchEvent(false);
                        hasScaled = false;
                        break;
                }
            }

            // With no image, each event reports onTap and returns false. For ACTION_DOWN, false
            // means the rest of that gesture is not delivered here.
            if (image == null) {
                gestureCallback.onTap();
                return false;
            } else {
                scaleDetector.onTouchEvent(event);
                // isInProgress is checked after the event has been fed, so the event that starts a
                // pinch already skips the gesture detector.
                if (!scaleDetector.isInProgress())
                    gestureDetector.onTouchEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above is only printed, and the event is still reported as handled.
        return true;
    }

    public static boolean getHasScaled(MultiTouchZoomableImageView detector) {
        return detector.hasScaled;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setHasScaled(MultiTouchZoomableImageView detector, boolean hasScaled) {
        return detector.hasScaled = hasScaled;
    }

    /**
     * The inner listeners use this to check for an ongoing pinch.
     */
    public static ScaleGestureDetector getScaleDetector(MultiTouchZoomableImageView detector) {
        return detector.scaleDetector;
    }


}
