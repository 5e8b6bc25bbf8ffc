/*
 * Carries an online-reminder body of an HTML text and a link, both plain Strings stored unchanged.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 上线提醒内容
 */
@Keep
public class OnlineReminderContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stored as raw markup; this class neither parses nor escapes it, so rendering is left to
     * whoever reads it.
     */
    public String msg_html_content ;//HTML文本
    public String content_url ;//点击之后的连接

    public String getContent_url() {
        return content_url;
    }

    public String getMsg_html_content() {
        return msg_html_content;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setMsg_html_content(String msg_html_content) {
        this.msg_html_content = msg_html_content;
    }
}
