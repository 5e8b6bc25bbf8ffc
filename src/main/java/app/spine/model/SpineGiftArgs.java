/*
 * Holds the numeric ids for a spine gift as public int fields, each with a setter that assigns the
 * value and returns this so calls can be chained.
 */
package app.spine.model;

import com.meituan.robust.ChangeQuickRedirect;

public class SpineGiftArgs {

    public static ChangeQuickRedirect changeQuickRedirect;

    public int aid;
    public int giftId;//礼物id；
    public int giftType;
    public int receiverId;//接收人
    public int resId;
    public int senderId;//发送人
    public int spineGestureId;

    /**
     * Every setter returns the SpineGiftArgs type. A chain started on a subclass such as
     * SpineGiftEvent therefore yields the base type and needs a cast to reach the subclass fields.
     */
    public SpineGiftArgs setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public SpineGiftArgs setGiftId(int giftId) {
        this.giftId = giftId;
        return this;
    }

    public SpineGiftArgs setGiftType(int giftType) {
        this.giftType = giftType;
        return this;
    }

    public SpineGiftArgs setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public SpineGiftArgs setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public SpineGiftArgs setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public SpineGiftArgs setSpineGestureId(int spineGestureId) {
        this.spineGestureId = spineGestureId;
        return this;
    }

}
