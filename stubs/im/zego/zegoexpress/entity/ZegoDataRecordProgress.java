/*
 * Stand-in for Zego Express (im.zego.zegoexpress; its work is in native libraries and it is not
 * served by Maven Central): how far a local recording is.
 */
package im.zego.zegoexpress.entity;

public class ZegoDataRecordProgress {
    public long duration;
    public long currentFileSize;
}
