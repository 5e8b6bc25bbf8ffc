/*
 * Carries a gift message body: a resource object from the gift API model, a name, an icon URL, a
 * worth and a peer-block flag, each stored and returned unchanged through getters and setters.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.garnevio.xiangyue.repository.source.api.GSGiftAPIModel;

import app.im.model.MessageContent;

/**
 * 礼物消息
 */
@Keep
public class GiftContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public GSGiftAPIModel.ResourceResponse resource;
    public String name;
    public String iconUrl;
    public Boolean isPeerBlack; //是否是对方拉黑
    /**
     * A primitive int, so an unset worth reads 0 and cannot be told apart from a real worth of 0;
     * isPeerBlack, by contrast, is null until set.
     */
    public int worth;

    public Boolean getPeerBlack() {
        return isPeerBlack;
    }

    public void setPeerBlack(Boolean peerBlack) {
        isPeerBlack = peerBlack;
    }

    public GSGiftAPIModel.ResourceResponse getResource() {
        return resource;
    }

    public void setResource(GSGiftAPIModel.ResourceResponse resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getWorth() {
        return worth;
    }

    public void setWorth(int worth) {
        this.worth = worth;
    }
}
