/*
 * Adds no instance fields; its only own member is the static changeQuickRedirect field, whose type
 * comes from the Robust library.
 */
package com.garnevio.xiangyue.imbizcomponent.messagecontent;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

import app.im.model.MessageContent;

/**
 * 卫士消息提示
 */
@Keep
public class GuardMsgTipContent extends MessageContent {
    public static ChangeQuickRedirect changeQuickRedirect;
}
