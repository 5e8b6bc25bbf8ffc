/*
 * Stand-in for SVGAPlayer's SVGADynamicEntity (SVGAPlayer is not served by Maven Central): the
 * images that replace named layers of an animation.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, Bitmap> dynamicImage = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public Map<String, Bitmap> getDynamicImage() {
        return dynamicImage;
    }

    public void clearDynamicObjects() {
        dynamicImage.clear();
    }
}
