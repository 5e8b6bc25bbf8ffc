package app.im.base;

import com.meituan.robust.ChangeQuickRedirect;

import im.model.BaseUserInfo;
import im.model.ImMessage;
import app.riskcheck.ResponseData;

/**
 * Adds no fields to ImMessage over BaseUserInfo. It only marks the type as ResponseData.
 */
public class ConversationListBean extends ImMessage<BaseUserInfo> implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
}
