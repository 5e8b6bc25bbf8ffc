/*
 * Carries a system-service message body of seven Strings: title, link, image URL, system text,
 * nickname, the peer's first photo and the peer's logo image URL. Each is stored and returned
 * unchanged by its getter and setter, and all are null until set.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

@Keep
public class SystemServiceContent extends MessageContent {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String title;//消息标题
    public String content_url;
    public String image_url;
    public String system_content;//系统提示
    public String nick_name;//昵称
    /**
     * Like every field here it is public, so callers can also bypass the setter and write it
     * directly.
     */
    public String peer_first_photo;//对方头像
    public String peer_logo;//对方logo的imgurl

    /**
     * Getters are grouped first and setters after, in alphabetical order of field; none of them
     * trims, defaults or checks for null.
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

    public String getPeer_first_photo() {
        return peer_first_photo;
    }

    public String getPeer_logo() {
        return peer_logo;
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

    public void setPeer_first_photo(String peer_first_photo) {
        this.peer_first_photo = peer_first_photo;
    }

    public void setPeer_logo(String peer_logo) {
        this.peer_logo = peer_logo;
    }

    public void setSystem_content(String system_content) {
        this.system_content = system_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
