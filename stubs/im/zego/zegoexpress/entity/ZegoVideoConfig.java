/*
 * Stand-in for Zego Express (im.zego.zegoexpress; its work is in native libraries and it is not
 * served by Maven Central): video capture and encode settings, from a preset.
 */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;

public class ZegoVideoConfig {
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps = 15;
    public int bitrate;

    public ZegoVideoConfig() {
        this(ZegoVideoConfigPreset.PRESET_360P);
    }

    public ZegoVideoConfig(ZegoVideoConfigPreset preset) {
        int[][] sizes = {{320, 180, 300}, {480, 270, 400}, {640, 360, 600}, {960, 540, 1200}, {1280, 720, 1500}, {1920, 1080, 3000}};
        int[] size = sizes[preset.ordinal()];
        captureWidth = encodeWidth = size[1];
        captureHeight = encodeHeight = size[0];
        bitrate = size[2];
    }
}
