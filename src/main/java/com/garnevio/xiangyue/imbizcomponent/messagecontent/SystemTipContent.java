/*
 * Marks a distinct system-tip message type that declares no instance fields beyond those inherited
 * from MessageContent.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 系统提示消息
 */
@Keep
public class SystemTipContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
}
