/*
 * Carries a message body with one text field, msg_content, which its getter and setter read and
 * replace unchanged; it is null until set.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

@Keep
public class StrikeContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String msg_content;

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }
}
