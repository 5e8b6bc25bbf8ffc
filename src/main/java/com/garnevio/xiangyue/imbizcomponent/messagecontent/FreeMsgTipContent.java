/*
 * Marks a distinct message type that adds no instance fields beyond those inherited from
 * MessageContent.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 自由通信提示消息
 */
@Keep
public class FreeMsgTipContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
}
