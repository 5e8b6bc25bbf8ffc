/*
 * Extends ImageContent with a common flag, a common id and a peer-block flag, passing each through
 * its getter and setter unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.ImageContent;

@Keep
public class ImgContent extends ImageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Boolean isCommon;
    /**
     * A Long rather than long, so it is null when unset, and unboxing getCommonId() into a long
     * then throws NullPointerException.
     */
    public Long commonId;
    public Boolean isPeerBlack;

    public Boolean getCommon() {
        return isCommon;
    }

    public void setCommon(Boolean common) {
        isCommon = common;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    public Boolean getPeerBlack() {
        return isPeerBlack;
    }

    public void setPeerBlack(Boolean peerBlack) {
        isPeerBlack = peerBlack;
    }
}
