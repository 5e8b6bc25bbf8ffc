/*
 * Stand-in for SVGAPlayer's SVGACallback (SVGAPlayer is not served by Maven Central): what an
 * SVGAImageView reports while it plays.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
