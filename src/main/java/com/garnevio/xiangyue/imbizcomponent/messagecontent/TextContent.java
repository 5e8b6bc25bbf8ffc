/*
 * Carries flags for a text message: a guard mark, a common flag with its id and a peer-block flag,
 * behind getters and setters that pass values unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

@Keep
public class TextContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Boolean isGuard;// 是否是卫士标记
    public Boolean isCommon;
    public Long commonId;
    // 是否是被对方拉黑
    public Boolean isPeerBlack;

    /**
     * Accessors drop the is prefix, so the bean property is guard while the public field is
     * isGuard; the same holds for common and peerBlack.
     */
    public Boolean getGuard() {
        return isGuard;
    }

    public void setGuard(Boolean guard) {
        isGuard = guard;
    }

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
