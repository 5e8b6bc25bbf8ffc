package com.app.common.image.gesture;

/** Taps on a zoomable image (BaseZoomableImageView.setImageGestureListener). */
public interface ImageGestureListener {
    void onTap();

    void onLongPress();

    void onDoubleTap();
}
