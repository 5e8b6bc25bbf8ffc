package app.im.base;

import com.meituan.robust.ChangeQuickRedirect;

import im.model.BaseUserInfo;
import im.model.Message2;
import app.riskcheck.ResponseData;

/**
 * Adds no fields to Message2 over BaseUserInfo. It only marks the type as ResponseData.
 */
public class ConversationListBean extends Message2<BaseUserInfo> implements ResponseData {
    public static ChangeQuickRedirect changeQuickRedirect;
}
