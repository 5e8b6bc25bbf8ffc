/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served by Maven Central): a parsed
 * animation; this stand-in keeps what the player needs to time it (view box, fps, frame count) and
 * the file's bytes.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final double width;
    private final double height;
    private final int fps;
    private final int frames;
    private final byte[] data;

    public SVGAVideoEntity(double width, double height, int fps, int frames, byte[] data) {
        this.width = width;
        this.height = height;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 0);
        this.data = data;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public byte[] getData() {
        return data;
    }
}
