/*
 * Carries a system message body whose only own data is a button text string, read and replaced
 * unchanged through its getter and setter.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 系统消息
 */
@Keep
public class NormalSystemContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String button_content;

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }
}
