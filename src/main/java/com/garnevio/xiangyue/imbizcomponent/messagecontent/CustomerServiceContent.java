/*
 * Carries a customer-service message body of title, link, image URL, nickname and system text,
 * each a nullable String stored and returned unchanged by its getter and setter.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 客服消息
 */
@Keep
public class CustomerServiceContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String content_url; //文字连接点击之后的链接地址
    public String title;  //消息体标题
    public String image_url;
    public String nick_name;//昵称
    public String system_content;

    /**
     * Getters come first and setters after, each a plain field read or write with no trimming,
     * defaulting or null check, so any field never set yields null.
     */
    public String getContent_url() {
        return content_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getSystem_content() {
        return system_content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSystem_content(String system_content) {
        this.system_content = system_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
