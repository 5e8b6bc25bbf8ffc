/*
 * Stand-in for Zego Express (im.zego.zegoexpress; its work is in native libraries and it is not
 * served by Maven Central): the view a stream is shown in.
 */
package im.zego.zegoexpress.entity;

public class ZegoCanvas {
    public Object view;
    public im.zego.zegoexpress.constants.ZegoViewMode viewMode = im.zego.zegoexpress.constants.ZegoViewMode.ASPECT_FIT;
    public int backgroundColor = 0xff000000;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
